/*
 * Tells the user whether alcohol or gasoline is the better buy. The click handler parses both
 * prices and takes 70% of the gasoline price as the limit. It then shows either the alcohol
 * message view or the gasoline one and hides the other. The banner view is created with the
 * fragment's view and destroyed with it.
 */
package dw3.acheiumposto.View;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dw3.acheiumposto.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import dw3.acheiumposto.Core.Funcoes;

public class CalculadoraFragment extends Fragment implements View.OnClickListener {
    private EditText etAlcool, etGasolina;
    private TextView tvAlcool, tvGasolina;
    private Button btnCalcular;
    private AdView adView;
    private RelativeLayout llAds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_calculadora, container, false);

        /* Banner */
        llAds = (RelativeLayout)rootView.findViewById(R.id.llAds);
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Funcoes.codBannerAdmob());
        llAds.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        tvAlcool = (TextView)rootView.findViewById(R.id.tvAlcool);
        tvGasolina = (TextView)rootView.findViewById(R.id.tvGasolina);
        etAlcool = (EditText)rootView.findViewById(R.id.etAlcool);
        etGasolina = (EditText)rootView.findViewById(R.id.etGasolina);
        // In activity_calculadora the calculate button carries the id btnLogin.
        btnCalcular = (Button) rootView.findViewById(R.id.btnLogin);
        btnCalcular.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases the banner made in onCreateView, with the view that holds it.
        adView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v == btnCalcular) {
            // Both prices are required; a comma, the Brazilian decimal separator, is read as a dot.
            if(!etAlcool.getText().toString().equals("")&&!etGasolina.getText().toString().equals("")) {
                double vlrGasolina = Double.parseDouble(etGasolina.getText().toString().replace(",", "."));
                double vlrAlcool = Double.parseDouble(etAlcool.getText().toString().replace(",", "."));
                // álcool compensa quando custa menos de 70% do preço da gasolina
                double conta = vlrGasolina*0.7;
                if(vlrAlcool<conta) {
                    // Each branch hides the other view, so only one answer is visible after
                    // repeated clicks with different prices.
                    tvGasolina.setVisibility(View.GONE);
                    tvAlcool.setVisibility(View.VISIBLE);
                } else {
                    tvAlcool.setVisibility(View.GONE);
                    tvGasolina.setVisibility(View.VISIBLE);
                }
            } else {
                // When a field is empty the result views are not touched, so any earlier answer
                // stays on screen.
                Snackbar.make(v, "Preencha todos os campos!!!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }
    }

}
