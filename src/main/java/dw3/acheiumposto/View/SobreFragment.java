/*
 * Shows the static about layout with an ad banner added in code to its llAds container. The banner
 * is created and loaded in onCreateView and destroyed in onDestroyView, so it lives as long as the
 * fragment's view.
 */
package dw3.acheiumposto.View;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import br.com.dw3.acheiumposto.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import dw3.acheiumposto.Core.Funcoes;

public class SobreFragment extends Fragment {


    private AdView adView;
    private RelativeLayout llAds;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public SobreFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_sobre, container, false);


        //admod
        llAds = (RelativeLayout) rootView.findViewById(R.id.llAds);

        // The banner is sized as SMART_BANNER to follow the screen width, and its unit id must be
        // set before loadAd.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Funcoes.codBannerAdmob());
        llAds.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);




        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases the banner made in onCreateView, with the view that holds it.
        adView.destroy();
        // The banner is destroyed before the superclass tears the view down.
        super.onDestroyView();
    }

}
