/*
 * Lists promotions read through PromocoesDao in a ListView, with an ad banner in llAds, and opens
 * PromocoesActivity for a tapped row. onCreateView inflates the layout, starts the banner, runs
 * the query and shows either the list or the llNodata placeholder according to the result size.
 * The same listPromocoes instance backs both the adapter and the click lookup, so a row position
 * indexes it directly. The banner made in onCreateView is destroyed in onDestroyView.
 */
package dw3.acheiumposto.View;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import br.com.dw3.acheiumposto.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import dw3.acheiumposto.Controller.AtualizacoesDao;
import dw3.acheiumposto.Controller.PromocoesDao;
import dw3.acheiumposto.Core.Funcoes;
import dw3.acheiumposto.Model.Atualizacoes;
import dw3.acheiumposto.Model.Promocoes;

import java.sql.SQLException;
import java.util.List;

public class PromocoesFragments extends Fragment implements AdapterView.OnItemClickListener {

    protected ProgressDialog progressDialog;
    private ListView lvPromocoes;
    private Intent promocoesActivity;
    private AdView adView;
    private LinearLayout llNodata;
    private List<Promocoes> listPromocoes;
    private PromocoesDao promocoesDao;
    private AdapterPromocoes adapterPromocoes;
    private Atualizacoes atualizacoes;
    private AtualizacoesDao atualizacoesDao;
    private RelativeLayout llAds;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public PromocoesFragments() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_promocoes, container, false);

        lvPromocoes = (ListView) rootView.findViewById(R.id.lvPromocoes);
        llNodata = (LinearLayout) rootView.findViewById(R.id.llNodata);

        //admod
        llAds = (RelativeLayout) rootView.findViewById(R.id.llAds);

        // getActivity() as the context ties the banner to the host activity.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Funcoes.codBannerAdmob());
        llAds.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);



        try {
            // Both the DAO creation and the query sit in the try because a SQLException aborts the
            // whole list setup.
            promocoesDao = new PromocoesDao(getActivity());
            listPromocoes = promocoesDao.listPromocoes();

            // An empty result shows llNodata, hides the list and registers no click listener.
            if (listPromocoes.size() > 0) {
                llNodata.setVisibility(View.GONE);
                lvPromocoes.setVisibility(View.VISIBLE);


                adapterPromocoes = new AdapterPromocoes(getActivity(), listPromocoes);
                lvPromocoes.setAdapter(adapterPromocoes);
                lvPromocoes.setOnItemClickListener(this);


            } else {
                llNodata.setVisibility(View.VISIBLE);
                lvPromocoes.setVisibility(View.GONE);

            }
        } catch (SQLException e) {
            // On a query failure neither view's visibility is changed, so the layout keeps its XML
            // defaults and no adapter or listener is set.
            e.printStackTrace();
        }
        // One Intent is reused for every row; each tap puts the tapped promotion's id in it.
        promocoesActivity = new Intent(getActivity(), PromocoesActivity.class);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases the banner made in onCreateView, with the view that holds it.
        adView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are only acted on when they come from the promotions list.
        if (parent == lvPromocoes) {
            // The position maps straight into listPromocoes because the adapter was built from the
            // same list; tapping the third row gives position 2 and listPromocoes.get(2).
            promocoesActivity.putExtra("idPromocao", listPromocoes.get(position).getIdPromocoes());
            startActivity(promocoesActivity);

        }
    }
}
