/*
 * Logs a station user in and opens the price editing screen on success. A click on the login
 * button with both fields filled shows a blocking progress dialog and starts LoginService. The
 * intent carries the user, the password and a ServicesReceiver that calls back onReceiveResult.
 * Code 0 shows the service's result number and message and clears the password; code 1 opens
 * AdmValoresActivity. The static idPostoLogin is what AdmValoresActivity reads to choose whose
 * prices it loads and saves.
 */
package dw3.acheiumposto.View;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import br.com.dw3.acheiumposto.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import dw3.acheiumposto.Core.Funcoes;
import dw3.acheiumposto.Service.LoginService;
import dw3.acheiumposto.Service.ServicesReceiver;

public class AdmFragment extends Fragment implements View.OnClickListener, ServicesReceiver.Receiver {
    /* Fragment utilizado, para login e acesso as funções*/
    private EditText etLogin, etPassword;
    private Button btnLogin;
    private ServicesReceiver servicesReceiver;
    private Intent loginService, admValores;
    /**
     * Belongs to the class, not to an instance, so it outlives this fragment; AdmValoresActivity
     * reads it in both onCreate and onClick.
     */
    public static int idPostoLogin = 0;
    protected ProgressDialog progressDialog;
    private RelativeLayout llAds;
    private AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_adm, container, false);

        llAds = (RelativeLayout)rootView.findViewById(R.id.llAds);
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Funcoes.codBannerAdmob());
        llAds.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        etLogin = (EditText) rootView.findViewById(R.id.etLogin);
        etPassword = (EditText) rootView.findViewById(R.id.etPassword);
        btnLogin = (Button) rootView.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);

        // Built on each view creation and started from onReceiveResult after a successful login,
        // so onCreateView must have run before a result arrives.
        admValores = new Intent(getActivity(), AdmValoresActivity.class);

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
        if (v == btnLogin) {
            // Empty fields only show a snackbar and start no service; text made only of spaces
            // counts as filled.
            if (!etLogin.getText().toString().equals("") && !etPassword.getText().toString().equals("")) {
                progressDialog = ProgressDialog.show(getActivity(), Funcoes.nomeApp, getString(R.string.carregando), true, false);
                // A Handler made without a looper uses the current thread's, here the main thread,
                // so results arrive where the dialogs and text fields may be touched.
                servicesReceiver = new ServicesReceiver(new Handler());
                servicesReceiver.setReceiver(this);
                loginService = new Intent(getActivity(), LoginService.class);
                loginService.putExtra("receiver", servicesReceiver);
                loginService.putExtra("user", etLogin.getText().toString());
                loginService.putExtra("password", etPassword.getText().toString());
                getActivity().startService(loginService);
            } else {
                Snackbar.make(v, "Preencha todos os campos!!!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }
    }

    /**
     * Only codes 0 and 1 are acted on, and each dismisses the progress dialog opened in onClick.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 0: {
                progressDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The message joins the int "result" and string "msg" extras, for example 3 and
                // "erro" give "3 - erro"; the dialog can only be closed through its OK button.
                builder.setMessage(resultData.getInt("result") + " - " + resultData.getString("msg")).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only the password is cleared, so the user name stays filled for another
                        // attempt.
                        dialog.cancel();
                        etPassword.setText("");
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                break;
            }
            case 1:
                progressDialog.dismiss();
                startActivity(admValores);
                break;
        }
    }
}
