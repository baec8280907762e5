/*
 * Shows the detail screen for a promotion: a collapsing toolbar title, a subtitle, a date,
 * justified body text and a header image, with a Google Mobile Ads banner placed in the llAds
 * container. onCreate sets everything up in order: layout, toolbar with an up arrow, banner, view
 * lookups, then the literal texts and the image. onDestroy releases the banner. The toolbar's up
 * arrow closes the screen, and Back first pops any framework fragment back-stack entry before
 * closing.
 */
package dw3.acheiumposto.View;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dw3.acheiumposto.R;

import com.bluejamesbond.text.DocumentView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import dw3.acheiumposto.Core.Funcoes;

public class PromocoesActivity extends AppCompatActivity {


    private TextView tvSubtitulo;
    private TextView tvData;
    private DocumentView tvMateria;
    private ImageView ivNoticia;


    private Intent intent;
    private Bundle params;
    private int idPromocao;
    private AdView adView;
    private RelativeLayout llAds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to run before any findViewById, or every lookup below returns null.
        setContentView(R.layout.activity_promocoes_interna);

        //ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null after setSupportActionBar; this shows the up arrow,
        // whose click reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //ADMOD
        llAds = (RelativeLayout) findViewById(R.id.llAds);

        // The banner is built in code from the application context; SMART_BANNER lets its width
        // follow the screen, and the unit id from Funcoes must be set before loadAd.
        adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Funcoes.codBannerAdmob());
        llAds.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; the ad appears inside llAds once it arrives.
        adView.loadAd(adRequest);


        tvSubtitulo = (TextView) findViewById(R.id.tvSubtitulo);
        tvMateria = (DocumentView) findViewById(R.id.tvMateria);
        tvData = (TextView) findViewById(R.id.tvData);
        ivNoticia = (ImageView) findViewById(R.id.ivNoticia);


        intent = getIntent();
        // The extras Bundle is null when the activity was started with no extras.
        params = intent.getExtras();


        CollapsingToolbarLayout collapsingToolbarLayout
                = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The title goes on the collapsing layout rather than the toolbar, so it shrinks as the
        // header collapses.
        collapsingToolbarLayout.setTitle("Quer fazer economia? Abasteça Aqui!");
        tvSubtitulo.setText("Somente essa semana no posto Horizonte você abastece e concorre a 1 carro 0 KM.");
        tvMateria.setText("Quem faz e acontece, merece ser contemplado a todo momento. Nesse sentido, o Auto Posto Horizonte, foi reconhecido como um dos 400 melhores de 7000 postos de combustível a nível Brasil. Reconhecimento, fruto de atendimento e qualidade, resultou de uma viagem para a Europa, passando por Madrid, Barcelona, França e Itália. Na foto, os gerentes da Ipiranga, Carlos Mendes e Paulo em momento de entrega do prêmio para o empresário barretense Roberto Lima e Fernanda, representantes do Horizonte Auto Posto, na cerimônia realizada em Madrid. Pode aplaudir Barretos, afinal, é o nosso Auto Posto favorito ocupando lugar de destaque no cenário nacional!!!! Sucesso! Que venha as novas redes e muito mais premiações.");
        tvData.setText("3/09/2015");
        // fit() waits for ivNoticia to be measured and scales the drawable to that size, and
        // centerCrop fills the view, cropping whatever overflows.
        Picasso.with(this).load(R.drawable.bak_promo).fit().centerCrop().into(ivNoticia);


    }

    @Override
    protected void onDestroy() {
        // Releases the banner made in onCreate.
        adView.destroy();
        // The banner is destroyed before super.onDestroy tears down the activity.
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish returns to the activity beneath, and returning true marks the item as
                // handled.
                finish();
                return true;
        }
        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // This queries the framework fragment manager, not the support one, so fragments added
        // through the support library are not counted here.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
