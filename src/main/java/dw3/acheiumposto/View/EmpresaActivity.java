/*
 * Shows the detail screen of one company, picked by the idEmpresa extra and read from the local
 * DAOs during onCreate. In that one pass it loads the company, its phones, its flag (bandeira), up
 * to four current fuel prices, its service categories and its favorite row. The flag and the
 * prices fill their own cards, which stay hidden when nothing is found. Phones, address, site,
 * e-mail, opening status and services become "kind#text" strings in listDetails, and each string
 * becomes a row with an icon and, for some kinds, a tap action. The options menu shows and toggles
 * the favorite row, and the floating button and the address row open map directions to the
 * company's coordinates.
 */
package dw3.acheiumposto.View;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dw3.acheiumposto.R;

import com.bluejamesbond.text.DocumentView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import dw3.acheiumposto.Controller.BandeirasDao;
import dw3.acheiumposto.Controller.CategoriasEmpresasDao;
import dw3.acheiumposto.Controller.EmpresasCombustiveisDao;
import dw3.acheiumposto.Controller.EmpresasDao;
import dw3.acheiumposto.Controller.EmpresasTelefonesDao;
import dw3.acheiumposto.Controller.FavoritosDao;
import dw3.acheiumposto.Core.Funcoes;
import dw3.acheiumposto.Model.Bandeiras;
import dw3.acheiumposto.Model.CategoriasEmpresas;
import dw3.acheiumposto.Model.Empresas;
import dw3.acheiumposto.Model.EmpresasCombustiveis;
import dw3.acheiumposto.Model.EmpresasTelefones;
import dw3.acheiumposto.Model.Favoritos;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EmpresaActivity extends AppCompatActivity implements View.OnClickListener {
    private Intent intent;

    private EmpresasDao empresasDao;
    private int idEmpresa;
    private Empresas empresas;
    private EmpresasTelefones empresasTelefones;

    private Bundle params;
    private EmpresasTelefonesDao empresasTelefonesDao;
    private List<EmpresasTelefones> listTelefones;

    private EmpresasCombustiveisDao empresasCombustiveisDao;
    private List<EmpresasCombustiveis> listCombustiveis;

    private CategoriasEmpresasDao categoriasEmpresasDao;
    private List<CategoriasEmpresas> listCatEmpresas;

    private FavoritosDao favoritosDao;
    private Favoritos favoritos;

    private BandeirasDao bandeirasDao;
    private Bandeiras bandeiras;

    private LinearLayout llDetails;
    private ImageView ivIconDetails, ivEmpresa;
    private TextView tvTextDetails;

    /**
     * Each entry is "kind#text": the part before the '#' picks the icon and tap action, and the
     * part after it is the text shown.
     */
    private List<String> listDetails;

    private CardView cvValores, cvBandeira;
    private LinearLayout lvValores, lvBandeira, lvItens;

    private FloatingActionButton faCar;

    // Ads
    private AdView adView;
    private RelativeLayout llAds;

    public static final String inputFormat = "HH:mm";
    Locale BRASIL = new Locale("pt", "BR");
    /**
     * Parses bare times such as "14:30"; the result falls on the epoch day, so comparisons between
     * parsed values depend only on hour and minute.
     */
    SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat);

    /**
     * Tells whether the current time from Funcoes.getHora() lies strictly between the opening and
     * closing times. Example: aberto "06:00", fechado "22:00" and now "13:30" give true; now
     * exactly "06:00" gives false because before() is strict.
     */
    private Boolean compareDates(String aberto, String fechado){
        Date date = parseDate(Funcoes.getHora());
        Date dateCompareOne = parseDate(aberto);
        Date dateCompareTwo = parseDate(fechado);

        if (dateCompareOne.before(date) && dateCompareTwo.after(date)) {
            return true;
        } else{
            return false;
        }
    }

    /**
     * Text that does not parse as HH:mm yields Date(0) instead of an exception, so compareDates
     * always has three dates to compare.
     */
    private Date parseDate(String date) {
        try {
            return inputParser.parse(date);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empresas);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Google ADS
        llAds = (RelativeLayout) findViewById(R.id.llAds);

        adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Funcoes.codBannerAdmob());
        llAds.addView(adView);

        // Initiate a generic request to load it with an ad
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        intent = getIntent();
        params = intent.getExtras();

        // getInt returns 0 when the key is missing, and the DAOs are then queried with id 0.
        idEmpresa = params.getInt("idEmpresa");

        // The rest of onCreate reads empresas and listTelefones, so the screen can only be built
        // when both lookups succeed.
        try {
            empresasDao = new EmpresasDao(getApplicationContext());
            empresas = empresasDao.getEmpresa(idEmpresa);

            empresasTelefonesDao = new EmpresasTelefonesDao(getApplicationContext());
            listTelefones = empresasTelefonesDao.listEmpresasTelefones(idEmpresa);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(empresas.getNome());

        cvValores = (CardView) findViewById(R.id.cvValores);
        lvValores = (LinearLayout) findViewById(R.id.lvValores);

        // Bandeira
        lvBandeira = (LinearLayout) findViewById(R.id.lvBandeira);
        cvBandeira = (CardView) findViewById(R.id.cvBandeira);
        // Itens
        lvItens = (LinearLayout) findViewById(R.id.lvItens);
        // Imagem em Destaque
        ivEmpresa = (ImageView) findViewById(R.id.ivEmpresa);
        // Ação dos botões
        faCar = (FloatingActionButton) findViewById(R.id.faCar);
        faCar.setOnClickListener(this);

        listDetails = new ArrayList<String>();
        try {
            bandeirasDao = new BandeirasDao(getApplicationContext());

            // The flag card stays hidden unless getBandeiras finds a row for the company's flag
            // id. When a row is found, the card gets a header row and one row with the flag name
            // and an icon fetched at 192x192 from the server.
            bandeiras = bandeirasDao.getBandeiras(empresas.getIdBandeira());
            if (bandeiras != null) {
                // Aparece o header da bandeira
                cvBandeira.setVisibility(View.VISIBLE);
                View vText = getLayoutInflater().inflate(R.layout.item_valor_combustivel, null);
                TextView tvText = (TextView) vText.findViewById(R.id.tvText);
                // Cabeçalho da bandeira
                tvText.setText("Bandeira");
                lvBandeira.addView(vText);

                View v = getLayoutInflater().inflate(R.layout.item_details_empresa, null);

                llDetails = (LinearLayout) v.findViewById(R.id.llDetails);
                tvTextDetails = (TextView) v.findViewById(R.id.tvText);
                ivIconDetails = (ImageView) v.findViewById(R.id.ivIcon);

                tvTextDetails.setText(bandeiras.getNome());

                // Imagem da bandeira
                Picasso.with(getApplicationContext())
                        .load(Funcoes.RAIZ + "adm/file.php?w=192&h=192&f=" + bandeiras.getFoto())
                        .into(ivIconDetails);

                lvBandeira.addView(v);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            empresasCombustiveisDao = new EmpresasCombustiveisDao(getApplicationContext());
            listCombustiveis = new ArrayList<EmpresasCombustiveis>();
            // Prices are looked up one type at a time, in the fixed order A, G, GA, D, for the
            // date from Funcoes.getDate(). Types with no row are skipped, so the card lists zero
            // to four prices in that order.
            EmpresasCombustiveis empresasCombustiveis = empresasCombustiveisDao.getEmpCombustivel(idEmpresa,"A", Funcoes.getDate());

            if (empresasCombustiveis != null ) {
                listCombustiveis.add(empresasCombustiveis);
            }
            empresasCombustiveis = empresasCombustiveisDao.getEmpCombustivel(idEmpresa, "G", Funcoes.getDate());
            if (empresasCombustiveis != null ) {
                listCombustiveis.add(empresasCombustiveis);
            }
            empresasCombustiveis = empresasCombustiveisDao.getEmpCombustivel(idEmpresa, "GA", Funcoes.getDate());
            if (empresasCombustiveis != null ) {
                listCombustiveis.add(empresasCombustiveis);
            }
            empresasCombustiveis = empresasCombustiveisDao.getEmpCombustivel(idEmpresa, "D", Funcoes.getDate());
            if (empresasCombustiveis != null ) {
                listCombustiveis.add(empresasCombustiveis);
            }

            // With no prices, the card stays hidden and no rows are added.
            if(listCombustiveis.size()>0) {
                // Aparece o header do valor dos combustíveis
                cvValores.setVisibility(View.VISIBLE);
                // Valor do Combustíveis
                View vText = getLayoutInflater().inflate(R.layout.item_valor_combustivel, null);
                TextView tvText = (TextView) vText.findViewById(R.id.tvText);
                // Cabeçalho de Valores
                tvText.setText("Preço Combustível");
                lvValores.addView(vText);
                // Ends up holding the creation text of the last listed price whose text is
                // non-empty. Example: if the A and D rows both have one, the D text is shown.
                String update = "";
                // Valores dos Combustíveis
                for (EmpresasCombustiveis ec : listCombustiveis) {
                    View v = getLayoutInflater().inflate(R.layout.item_details_empresa, null);

                    tvTextDetails = (TextView) v.findViewById(R.id.tvText);
                    ivIconDetails = (ImageView) v.findViewById(R.id.ivIcon);

                    // Seta os valores na tela
                    if (ec.getTipo().equals("A")) {
                        ivIconDetails.setBackgroundResource(R.mipmap.ic_etanol);
                    } else if (ec.getTipo().equals("G")) {
                        ivIconDetails.setBackgroundResource(R.mipmap.ic_gasolina_comum);
                    } else if (ec.getTipo().equals("GA")) {
                        ivIconDetails.setBackgroundResource(R.mipmap.ic_gasolina_aditivada);
                    } else if (ec.getTipo().equals("D")) {
                        ivIconDetails.setBackgroundResource(R.mipmap.ic_diesel);
                    }

                    tvTextDetails.setText(Funcoes.formataPreco(ec.getValor()));

                    if (!ec.getCreated().equals("")) {
                        update = "Atualizado em " + ec.getCreated();
                    }

                    lvValores.addView(v);
                }
                // Modificado em
                View v = getLayoutInflater().inflate(R.layout.item_details_empresa, null);

                tvTextDetails = (TextView) v.findViewById(R.id.tvText);

                tvTextDetails.setText(update);

                lvValores.addView(v);

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Phones come first in listDetails, one row per phone, followed by the address, site,
        // e-mail, opening status and services in that order.
        if (listTelefones.size()>0) {
            for (EmpresasTelefones et : listTelefones){
                listDetails.add("telefone#" + et.getTelefone());
            }
        }

        // The address row is always added, joined as street, number and then district after " - ".
        listDetails.add("endereco#" + empresas.getEndereco() + ", " + empresas.getNumeroCasa() + " - " + empresas.getNomeBairro());

        // Site and e-mail rows are added only when the stored text is not empty.
        if (!empresas.getSite().equals("")) {
            listDetails.add("site#" + empresas.getSite());
        }

        if (!empresas.getEmail().equals("")) {
            listDetails.add("email#" + empresas.getEmail());
        }

        // Exactly one of the open and closed rows is added; both show the same hours text, and
        // only the kind and icon differ.
        if(compareDates(empresas.getAberto(), empresas.getFechado())){
            listDetails.add("aberto#" + empresas.getAberto() + " - " + empresas.getFechado());
        }else{
            listDetails.add("fechado#" + empresas.getAberto() + " - " + empresas.getFechado());
        }

        try {
            categoriasEmpresasDao = new CategoriasEmpresasDao(getApplicationContext());
            listCatEmpresas = categoriasEmpresasDao.listCategoriasEmpresas(idEmpresa);
            // Names are joined with ", " before each one except the first. Example: categories "A"
            // and "B" give "servicos#A, B". No services row is added when the company has no
            // categories.
            int totalCat = listCatEmpresas.size();
            if (totalCat > 0) {
                String serv = "";
                int j=0;
                for (CategoriasEmpresas ce : listCatEmpresas) {
                    String s = "";
                    if (j < totalCat && j != 0) {
                        s = ", ";
                    }
                    serv += s + ce.getNome();
                    j++;
                }
                listDetails.add("servicos#" + serv);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Descrição
        View vText = getLayoutInflater().inflate(R.layout.item_valor_combustivel, null);

        TextView tvText = (TextView) vText.findViewById(R.id.tvText);
        tvText.setText("Informações");
        lvItens.addView(vText);

        View vDesc = getLayoutInflater().inflate(R.layout.item_description_posto, null);

        DocumentView tvDescricao = (DocumentView) vDesc.findViewById(R.id.tvDescricao);
        tvDescricao.setText(empresas.getDescricao());
        lvItens.addView(vDesc);
        // Informações

        for (String d : listDetails) {

            View v = getLayoutInflater().inflate(R.layout.item_details_empresa, null);

            llDetails = (LinearLayout) v.findViewById(R.id.llDetails);
            tvTextDetails = (TextView) v.findViewById(R.id.tvText);
            ivIconDetails = (ImageView) v.findViewById(R.id.ivIcon);

            // recort[0] is the kind and recort[1] is the text shown; the array is final so the
            // click listener below can read it.
            final String[] recort = d.split("#");
            tvTextDetails.setText(recort[1]);

            llDetails.setTag(d);

            // Only telefone, endereco, site and email rows act on a tap; taps on the
            // opening-status and services rows do nothing.
            llDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recort[0].equals("telefone")) {
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which Android allows only with the phone-call permission.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + recort[1]));
                        startActivity(intent);
                    } else if (recort[0].equals("endereco")) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?daddr=" + empresas.getLatitude() + "," + empresas.getLongitude()));
                        startActivity(intent);
                    } else if (recort[0].equals("site")) {
                        String url = recort[1];
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    } else if (recort[0].equals("email")) {
                        // Building the mailto URI from parts encodes the address; the chooser lets
                        // the user pick a mail app, with the subject already filled in.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", recort[1], null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Aplicativo Achei Um Posto");
                        startActivity(Intent.createChooser(emailIntent, ""));
                    }

                }
            });
            // Seta os ícones na frente dos itens de informação
            if (recort[0].equals("telefone")) {
                ivIconDetails.setBackgroundResource(R.mipmap.ic_call);
            } else if (recort[0].equals("endereco")) {
                ivIconDetails.setBackgroundResource(R.mipmap.ic_place);
            } else if (recort[0].equals("site")) {
                ivIconDetails.setBackgroundResource(R.mipmap.ic_site);
            } else if (recort[0].equals("email")) {
                ivIconDetails.setBackgroundResource(R.mipmap.ic_email);
            } else if (recort[0].equals("aberto")) {
                ivIconDetails.setBackgroundResource(R.mipmap.ic_open);
            } else if (recort[0].equals("fechado")) {
                ivIconDetails.setBackgroundResource(R.mipmap.ic_close);
            } else if (recort[0].equals("servicos")) {
                ivIconDetails.setBackgroundResource(R.mipmap.ic_maps_servicos);
            }

            lvItens.addView(v);
        }
        // Foto em Destaque
        Picasso.with(this).load(Funcoes.RAIZ + "adm/img/fotos/" + empresas.getFoto()).fit().centerCrop().into(ivEmpresa);
        // Loaded last in onCreate; onCreateOptionsMenu runs after onCreate and reads favoritos to
        // pick the star icon.
        try {
            favoritosDao = new FavoritosDao(getApplicationContext());
            favoritos = favoritosDao.getFavorito(idEmpresa);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner made in onCreate.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.favorite:
                // Se o Item já estiver marcado como favorito, então ao clicar será desmarcado
                if (favoritos != null) {
                    try {
                        // Deleting by the stored row id and then clearing the field makes the next
                        // tap take the save branch.
                        favoritosDao.deleteFavorito(favoritos.getId());
                        favoritos = null;
                        // A green star marks a company that is not a favorite and a yellow one
                        // marks a favorite, matching the icon chosen in onCreateOptionsMenu.
                        item.setIcon(R.mipmap.ic_favorite_star_green);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // A new row is made for this company and saved; the field keeps it, so the
                        // next tap takes the delete branch.
                        favoritos = new Favoritos();
                        favoritos.setIdEmpresa(idEmpresa);
                        favoritosDao.saveFavorito(favoritos);
                        item.setIcon(R.mipmap.ic_favorite_star_yellow);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Both handled items report the event as consumed.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empresa, menu);

        // Without a favorite row, the icon stays as declared in the menu resource.
        if (favoritos != null) {
            menu.findItem(R.id.favorite).setIcon(R.mipmap.ic_favorite_star_yellow);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Pops the platform fragment back stack from getFragmentManager, not the support manager,
        // and leaves the screen only when that stack is empty.
        if (getFragmentManager().getBackStackEntryCount() > 0)
            getFragmentManager().popBackStack();
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Uses the same directions URI as the address row: Google Maps with the company's latitude
        // and longitude as the destination.
        if (view == faCar) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr=" + empresas.getLatitude() + "," + empresas.getLongitude()));
            startActivity(intent);
        }
    }
}
