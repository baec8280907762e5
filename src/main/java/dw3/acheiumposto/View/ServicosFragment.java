/*
 * Shows companies from the local database, each with its distance from the user and its alcohol
 * and gasoline prices, and lets the user reorder the list or search it by name, city or category.
 * Every list reload runs listEmpresaServicos with three shared fields: campoOrder picks the order,
 * and campo and valor pick the filter, so a search also changes what a later reorder shows. Name
 * and city searches start a background service whose reports come back through onReceiveResult.
 * The category search and reordering read only local tables. Tapping a row opens EmpresaActivity
 * for the company at that position of listEmpresas, so that list must always match the current
 * adapter.
 */
package dw3.acheiumposto.View;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import br.com.dw3.acheiumposto.R;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import dw3.acheiumposto.Controller.AtualizacoesDao;
import dw3.acheiumposto.Controller.CategoriasDao;
import dw3.acheiumposto.Controller.CategoriasEmpresasDao;
import dw3.acheiumposto.Controller.CidadesDao;
import dw3.acheiumposto.Controller.EmpresasCombustiveisDao;
import dw3.acheiumposto.Controller.EmpresasDao;
import dw3.acheiumposto.Controller.UsuariosDao;
import dw3.acheiumposto.Core.Funcoes;
import dw3.acheiumposto.Model.Atualizacoes;
import dw3.acheiumposto.Model.Categorias;
import dw3.acheiumposto.Model.CategoriasEmpresas;
import dw3.acheiumposto.Model.Cidade;
import dw3.acheiumposto.Model.Empresas;
import dw3.acheiumposto.Model.EmpresasCombustiveis;
import dw3.acheiumposto.Model.Usuarios;
import dw3.acheiumposto.Service.CidadesReceiver;
import dw3.acheiumposto.Service.CidadesService;
import dw3.acheiumposto.Service.EmpresasReceiver;
import dw3.acheiumposto.Service.EmpresasService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for row taps, both buttons and both service receivers. Each
 * receiver is given ServicosFragment.this, so service reports reach onReceiveResult on this
 * instance.
 */
public class ServicosFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, EmpresasReceiver.Receiver, CidadesReceiver.Receiver {
    private AdapterPostos adapterPostos;
    /**
     * Rows currently bound to lvPostos. onItemClick looks up a tap position in this list, so each
     * path that builds a new AdapterPostos first assigns that adapter's list to this field.
     */
    private List<Empresas> listEmpresas;
    private ListView lvPostos;
    private LinearLayout llNodata;
    /**
     * Built once at the end of onCreateView and reused for every tap; putExtras replaces the
     * idEmpresa value each time, so only the last tapped id is sent.
     */
    private Intent empresaActivity;
    private UsuariosDao usuariosDao;
    private EmpresasDao empresasDao;
    private Usuarios usuarios;
    private EmpresasCombustiveisDao empresasCombustiveisDao;
    private EmpresasCombustiveis empresasCombustiveis;
    /**
     * Column that listEmpresaServicos filters on. It starts on the user's city by name; the name
     * search switches it to "nome" and a city pick to "idCidade", and it keeps that value for
     * later reorders.
     */
    private String campo = "nomeCidade";
    /**
     * Value matched against campo: the user's city from onCreate, a typed name wrapped in % signs,
     * or a city id as text.
     */
    private String valor;
    /**
     * Sort column for listEmpresaServicos, either "distancia" or "nome"; searches leave it
     * unchanged.
     */
    private String campoOrder = "distancia";
    private FloatingActionButton btOrdenar;
    private FloatingActionButton btPesquisar;
    private AlertDialog.Builder builderPesquisar;
    /**
     * Kept in a field so the OK listener of the name dialog can read the typed text after the user
     * confirms.
     */
    private EditText input;
    private LinearLayout.LayoutParams lp;
    private CidadesDao cidadesDao;
    private List<Cidade> listCidade;
    private CidadesReceiver cidadesReceiver;
    private Intent cidadesService;
    /**
     * Loading dialog shared by every load here; each ProgressDialog.show call replaces the
     * reference, and the finally blocks and result branches dismiss whichever one is current.
     */
    protected ProgressDialog progressDialog;
    private AtualizacoesDao atualizacoesDao;
    private Atualizacoes atualizacoes;
    private CategoriasDao categoriasDao;
    private List<Categorias> listCategorias;
    private CategoriasEmpresasDao categoriasEmpresasDao;
    /**
     * Links from the chosen category to company ids, read from CategoriasEmpresasDao.
     */
    private List<CategoriasEmpresas> listCatEmpresas;
    private EmpresasReceiver empresasReceiver;
    private Intent empresaService;
    /**
     * Banner created in onCreateView inside llAds and destroyed in onDestroyView.
     */
    private AdView adView;
    private RelativeLayout llAds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, where the fragment has its activity; a field initializer runs before that.
        valor = Funcoes.usuarios(getActivity()).getCidade();
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(android.os.Bundle)} and {@link #onActivityCreated(android.os.Bundle)}.
     * <p/>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.activity_postos, container, false);

        llNodata = (LinearLayout) rootView.findViewById(R.id.llNodata);
        btOrdenar = (FloatingActionButton) rootView.findViewById(R.id.btOrdenar);
        btPesquisar = (FloatingActionButton) rootView.findViewById(R.id.btPesquisar);
        // Both buttons share onClick, which tells them apart by comparing the clicked view with
        // these fields.
        btPesquisar.setOnClickListener(this);
        btOrdenar.setOnClickListener(this);
        llAds = (RelativeLayout) rootView.findViewById(R.id.llAds);

        lvPostos = (ListView) rootView.findViewById(R.id.lvPostos);
        lvPostos.setOnItemClickListener(this);

        // The banner is built in code and added to llAds rather than declared in the layout;
        // SMART_BANNER sizes it to the screen width.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Funcoes.codBannerAdmob());

        llAds.addView(adView);

        // A plain request with no targeting options; loadAd returns at once and the banner fills
        // in when an ad arrives.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        try {
            // The stored user supplies the latitude and longitude used as the starting point of
            // every distance below. A SQLException here is only printed.
            usuariosDao = new UsuariosDao(getActivity());
            usuarios = usuariosDao.getUsuarios();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Indeterminate and not cancelable, so the user cannot close it; the finally block below
        // closes it.
        progressDialog = ProgressDialog.show(getActivity(), Funcoes.nomeApp, getString(R.string.carregando), true, false);

        try {
            empresasDao = new EmpresasDao(getActivity());
            // Loads the stored companies, passing 0, so their derived values can be refreshed
            // before anything is shown; an empty result shows the no-data panel instead of the
            // list.
            listEmpresas = empresasDao.listEmpresa(0);
            if (listEmpresas.size() > 0) {
                llNodata.setVisibility(View.GONE);
                lvPostos.setVisibility(View.VISIBLE);
                // For each company this loop writes distance and today's prices back to the
                // database, so the query after it can sort on distancia and return the prices with
                // each row.
                for (Empresas emp : listEmpresas) {
                    // The user's point is rebuilt for each company from the same stored
                    // coordinates; the strings given to Location are only provider labels.
                    Location locationA = new Location("Meu Local");
                    locationA.setLatitude(usuarios.getLatitude());
                    locationA.setLongitude(usuarios.getLongitude());

                    Location locationB = new Location(emp.getNome());
                    // Company coordinates are stored as text and parsed here; "-23.5" becomes the
                    // double -23.5.
                    locationB.setLatitude(Double.parseDouble(emp.getLatitude()));
                    locationB.setLongitude(Double.parseDouble(emp.getLongitude()));

                    // distanceTo gives meters over the Earth's surface, so a company about 1.2 km
                    // away gets a value near 1200.
                    float distance = locationA.distanceTo(locationB);
                    emp.setDistancia(distance);

                    // Prices are looked up by company id, a fuel code and today's date from
                    // Funcoes.getDate; "A" fills the alcohol price and "G" the gasoline price.
                    // When a lookup returns null, the company keeps the price it was loaded with.
                    empresasCombustiveisDao = new EmpresasCombustiveisDao(getActivity());
                    empresasCombustiveis = empresasCombustiveisDao.getEmpCombustivel(emp.getIdEmpresa(), "A", Funcoes.getDate());
                    if (empresasCombustiveis != null) {
                        emp.setValorAlcool(empresasCombustiveis.getValor());
                    }
                    empresasCombustiveis = empresasCombustiveisDao.getEmpCombustivel(emp.getIdEmpresa(), "G", Funcoes.getDate());
                    if (empresasCombustiveis != null) {
                        emp.setValorGasolina(empresasCombustiveis.getValor());
                    }
                    // Saving stores the new distance and prices so listEmpresaServicos reads them
                    // back.
                    empresasDao.saveEmpresa(emp);
                }
                // Rows are fetched again, now filtered by campo and valor and ordered by
                // campoOrder. This filtered list, not the full one from listEmpresa, is what the
                // adapter and onItemClick use; with the defaults it holds the user's city, nearest
                // first.
                listEmpresas = empresasDao.listEmpresaServicos(campoOrder, campo, valor);
                adapterPostos = new AdapterPostos(getActivity(), listEmpresas);
                lvPostos.setAdapter(adapterPostos);
            } else {
                // With no stored companies at all, the list is hidden and no filtered query runs.
                llNodata.setVisibility(View.VISIBLE);
                lvPostos.setVisibility(View.GONE);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on any exception, so the non-cancelable dialog does not stay up
            // after a failed query.
            progressDialog.dismiss();
        }
        // Created after the list is set up; rows cannot be tapped before the view is returned, so
        // onItemClick always finds this Intent.
        empresaActivity = new Intent(getActivity(), EmpresaActivity.class);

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
        // Only taps on lvPostos are handled; position indexes listEmpresas, the list given to the
        // current adapter, and that company's id goes out as the idEmpresa extra.
        if (parent == lvPostos) {
            Bundle bd = new Bundle();
            bd.putInt("idEmpresa", listEmpresas.get(position).getIdEmpresa());
            empresaActivity.putExtras(bd);
            startActivity(empresaActivity);
        }
    }

    /**
     * Handles both buttons by opening a chooser; the work happens in the item handlers, so nothing
     * reloads until the user picks an entry.
     */
    @Override
    public void onClick(View v) {
        if (v == btOrdenar) {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
            builderSingle.setTitle("Selecione a Ordem");

            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
            arrayAdapter.add("Nome");
            arrayAdapter.add("Distância");

            builderSingle.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // Picking an entry reloads with the new order but the same campo and valor, so an
            // active name or city filter stays. A list shown by the category search is replaced,
            // since that search does not change campo or valor. Distances are not recomputed; the
            // sort uses the values last saved.
            builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressDialog = ProgressDialog.show(getActivity(), Funcoes.nomeApp, getString(R.string.carregando), true, false);
                    // which is the position in arrayAdapter: 0 is Nome, 1 is Distância, and any
                    // other value leaves campoOrder unchanged.
                    switch (which) {
                        case 0:
                            campoOrder = "nome";
                            break;
                        case 1:
                            campoOrder = "distancia";
                            break;
                    }
                    try {
                        empresasDao = new EmpresasDao(getActivity());
                        // The reload replaces listEmpresas and the adapter together, keeping tap
                        // positions in step with the rows shown; an empty result hides the list
                        // and shows llNodata.
                        listEmpresas = empresasDao.listEmpresaServicos(campoOrder, campo, valor);
                        if (listEmpresas.size() > 0) {
                            llNodata.setVisibility(View.GONE);
                            lvPostos.setVisibility(View.VISIBLE);
                            adapterPostos = new AdapterPostos(getActivity(), listEmpresas);
                            lvPostos.setAdapter(adapterPostos);
                        } else {
                            llNodata.setVisibility(View.VISIBLE);
                            lvPostos.setVisibility(View.GONE);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
                    }
                }
            });
            builderSingle.show();

        } else if (v == btPesquisar) {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
            builderSingle.setTitle("Pesquisar por");

            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
            arrayAdapter.add("Nome");
            arrayAdapter.add("Cidade");
            arrayAdapter.add("Serviços");

            builderSingle.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 0 asks for a name and queries the server, 1 fetches the city list from the
                    // server, and 2 picks a category from the local table with no network call.
                    switch (which) {
                        case 0:
                            builderPesquisar = new AlertDialog.Builder(getActivity());
                            builderPesquisar.setTitle("Digite o Nome");

                            // The text box is made in code, given full width and height, and
                            // stored in input for the OK listener.
                            input = new EditText(getActivity());
                            lp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT
                            );
                            input.setLayoutParams(lp);
                            builderPesquisar.setView(input);

                            builderPesquisar.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builderPesquisar.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // campo and valor change before the network check, so even
                                    // offline a later reorder filters by this name. The typed text
                                    // is wrapped in % on both sides: "centro" becomes "%centro%",
                                    // and an empty box gives "%%".
                                    campo = "nome";
                                    valor = "%" + input.getText().toString() + "%";
                                    try {
                                        // Funcoes.network chooses between starting the service and
                                        // showing the no-connection message; the offline path
                                        // queries nothing, so the list stays as it was.
                                        if(Funcoes.network(getActivity())) {
                                            // Shown before the service starts; the EmpresasService
                                            // branches of onReceiveResult close it on code 0 or 1.
                                            progressDialog = ProgressDialog.show(getActivity(), Funcoes.nomeApp, getString(R.string.carregando), true, false);
                                            // A new receiver for each search, bound to a Handler
                                            // made on the main thread, so reports are delivered
                                            // there; the service gets it in the receiver extra
                                            // with the user hash and the URL.
                                            empresasReceiver = new EmpresasReceiver(new Handler());
                                            empresasReceiver.setReceiver(ServicosFragment.this);
                                            empresaService = new Intent(getActivity(), EmpresasService.class);
                                            empresaService.putExtra("hash", Funcoes.hashUser(getActivity()));
                                            // The name is encoded as one path segment: "Posto
                                            // Central" becomes "Posto%20Central". The local list is
                                            // not refreshed here; that happens when EmpresasService
                                            // reports result code 1 to onReceiveResult.
                                            empresaService.putExtra("url", Funcoes.RAIZ + "api/v1/getempresaswhere/c.nome/" + Uri.encode(input.getText().toString()));
                                            empresaService.putExtra("receiver", empresasReceiver);
                                            getActivity().startService(empresaService);
                                        }else{
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            builder.setMessage(getString(R.string.net))
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            });
                            builderPesquisar.show();

                            break;
                        case 1:
                            // The city search first reads the last recorded update of the cidades
                            // table from the local updates table, and that time goes into the
                            // request URL.
                            try {
                                atualizacoesDao = new AtualizacoesDao(getActivity());
                                atualizacoes = atualizacoesDao.getAtualizacao("tabela", "cidades");
                                if (atualizacoes != null) {
                                    if(Funcoes.network(getActivity())) {
                                        cidadesReceiver = new CidadesReceiver(new Handler());
                                        cidadesReceiver.setReceiver(ServicosFragment.this);
                                        cidadesService = new Intent(getActivity(), CidadesService.class);
                                        cidadesService.putExtra("hash", Funcoes.hashUser(getActivity()));
                                        // The stored time becomes one path segment with each space
                                        // replaced by %20; no other character is changed.
                                        cidadesService.putExtra("url", Funcoes.RAIZ + "api/v1/getcidades/" + atualizacoes.getDate().replaceAll(" ", "%20"));
                                        cidadesService.putExtra("receiver", cidadesReceiver);
                                        // No loading dialog is shown here; one appears only when
                                        // the service reports a code other than 0 or 1, through
                                        // the default branch of onReceiveResult.
                                        getActivity().startService(cidadesService);
                                    }else{
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setMessage(getString(R.string.net))
                                                .setCancelable(false)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(final DialogInterface dialog, final int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }
                                } else {
                                    // no update recorded yet: fetch every city since a fixed early date
                                    if(Funcoes.network(getActivity())) {
                                        cidadesReceiver = new CidadesReceiver(new Handler());
                                        cidadesReceiver.setReceiver(ServicosFragment.this);
                                        cidadesService = new Intent(getActivity(), CidadesService.class);
                                        cidadesService.putExtra("hash", Funcoes.hashUser(getActivity()));
                                        cidadesService.putExtra("url", Funcoes.RAIZ + "api/v1/getcidades/1991-04-04%2000:00:00");
                                        cidadesService.putExtra("receiver", cidadesReceiver);
                                        getActivity().startService(cidadesService);
                                    }else{
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setMessage(getString(R.string.net))
                                                .setCancelable(false)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(final DialogInterface dialog, final int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case 2:
                            // The categories are read at once and the chooser is built from them;
                            // listCategorias and arrayAdapter hold the same order, so which in the
                            // click handler indexes listCategorias.
                            builderPesquisar = new AlertDialog.Builder(getActivity());
                            builderPesquisar.setTitle("Selecione a Categoria");

                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);

                            // An exception while reading is only printed, and the chooser opens
                            // with whatever names were added before it.
                            try {
                                categoriasDao = new CategoriasDao(getActivity());
                                listCategorias = categoriasDao.listCategorias();
                                for (Categorias c : listCategorias) {
                                    arrayAdapter.add(c.getNome());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            builderPesquisar.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            builderPesquisar.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The id is taken from the category at the tapped position
                                    // before any query runs.
                                    final int idCategoria = listCategorias.get(which).getIdCategoria();
                                    progressDialog = ProgressDialog.show(getActivity(), Funcoes.nomeApp, getString(R.string.carregando), true, false);
                                    try {
                                        categoriasEmpresasDao = new CategoriasEmpresasDao(getActivity());
                                        // Each link is resolved with getEmpresa, and a null result
                                        // is skipped. This path leaves campo and valor unchanged
                                        // and does not refresh distances or prices.
                                        listCatEmpresas = categoriasEmpresasDao.listTodasCategorias(idCategoria);
                                        // A fresh list so listEmpresas matches the adapter built
                                        // below; with no links it stays empty and llNodata is
                                        // shown.
                                        listEmpresas = new ArrayList<Empresas>();
                                        if(listCatEmpresas.size() > 0) {
                                            empresasDao = new EmpresasDao(getActivity());
                                            for (CategoriasEmpresas catE : listCatEmpresas) {
                                                // The user's city is read again from
                                                // Funcoes.usuarios rather than from valor, so this
                                                // filter still applies after a name or city search
                                                // has changed valor.
                                                Empresas emp = empresasDao.getEmpresa(catE.getIdEmpresa(), Funcoes.usuarios(getActivity()).getCidade(), 0);
                                                if(emp != null){
                                                    listEmpresas.add(emp);
                                                }
                                            }
                                            if(listEmpresas.size() > 0){
                                                llNodata.setVisibility(View.GONE);
                                                lvPostos.setVisibility(View.VISIBLE);
                                                adapterPostos = new AdapterPostos(getActivity(), listEmpresas);
                                                lvPostos.setAdapter(adapterPostos);
                                            }else{
                                                llNodata.setVisibility(View.VISIBLE);
                                                lvPostos.setVisibility(View.GONE);
                                            }
                                        }else{
                                            llNodata.setVisibility(View.VISIBLE);
                                            lvPostos.setVisibility(View.GONE);
                                        }
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    } finally {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                            builderPesquisar.show();
                            break;
                    }
                }
            });
            builderSingle.show();
        }
    }

    /**
     * Handles reports from both services on the main thread. Code 0 closes the loading dialog and
     * shows the error message, code 1 loads the outcome, and any other code shows the loading
     * dialog.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // A result that arrives after the user has left this screen has no screen to show on.
        if (!isAdded()) {
            return;
        }
        // Only a true EmpresasService value marks a company report; any other bundle, including
        // one without that key, since getBoolean then returns false, is handled as a city report.
        if (resultData.getBoolean("EmpresasService")) {
            switch (resultCode) {
                case 0:
                    // Closes the dialog shown by the name search or by the default branch before
                    // the error message appears.
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.error))
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                case 1:
                    // The company service is done; this branch repeats the distance and price
                    // refresh of onCreateView, but only for the rows matching the current campo
                    // and valor.
                    progressDialog.dismiss();
                    try {
                        empresasDao = new EmpresasDao(getActivity());
                        listEmpresas = empresasDao.listEmpresaServicos(campoOrder, campo, valor);
                        if (listEmpresas.size() > 0) {
                            llNodata.setVisibility(View.GONE);
                            lvPostos.setVisibility(View.VISIBLE);
                            for (Empresas emp : listEmpresas) {
                                Location locationA = new Location("Meu Local");
                                // usuarios is the user loaded in onCreateView; its coordinates are
                                // not read again from the database here.
                                locationA.setLatitude(usuarios.getLatitude());
                                locationA.setLongitude(usuarios.getLongitude());

                                Location locationB = new Location(emp.getNome());
                                locationB.setLatitude(Double.parseDouble(emp.getLatitude()));
                                locationB.setLongitude(Double.parseDouble(emp.getLongitude()));

                                float distance = locationA.distanceTo(locationB);
                                emp.setDistancia(distance);

                                empresasCombustiveisDao = new EmpresasCombustiveisDao(getActivity());
                                empresasCombustiveis = empresasCombustiveisDao.getEmpCombustivel(emp.getIdEmpresa(), "A", Funcoes.getDate());
                                if (empresasCombustiveis != null) {
                                    emp.setValorAlcool(empresasCombustiveis.getValor());
                                }
                                empresasCombustiveis = empresasCombustiveisDao.getEmpCombustivel(emp.getIdEmpresa(), "G", Funcoes.getDate());
                                if (empresasCombustiveis != null) {
                                    emp.setValorGasolina(empresasCombustiveis.getValor());
                                }
                                empresasDao.saveEmpresa(emp);
                            }
                            // Queried again after the saves so an order by distancia uses the new
                            // distances; the result replaces listEmpresas and the adapter
                            // together.
                            listEmpresas = empresasDao.listEmpresaServicos(campoOrder, campo, valor);
                            adapterPostos = new AdapterPostos(getActivity(), listEmpresas);
                            lvPostos.setAdapter(adapterPostos);
                        } else {
                            llNodata.setVisibility(View.VISIBLE);
                            lvPostos.setVisibility(View.GONE);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
                    }
                    break;
                default:
                    // service still running: show the loading dialog, unless the name search
                    // already shows one, which would then stay up with no reference to it
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        progressDialog = ProgressDialog.show(getActivity(), Funcoes.nomeApp, getString(R.string.carregando), true, false);
                    }
                    break;
            }
        } else {
            switch (resultCode) {
                case 0:
                    // Closes the dialog shown by the name search or by the default branch before
                    // the error message appears.
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.error))
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                case 1:
                    // The city service is done; the chooser is filled from the local CidadesDao
                    // table in the same order as listCidade, so which in the click handler indexes
                    // listCidade.
                    progressDialog.dismiss();
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                    builderSingle.setTitle("Selecione a Cidade");

                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);

                    try {
                        cidadesDao = new CidadesDao(getActivity());
                        // A read error is only printed, and the chooser then opens with the cities
                        // added so far.
                        listCidade = cidadesDao.listCidade();
                        for (Cidade c : listCidade) {
                            arrayAdapter.add(c.getNomeCidade());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    builderSingle.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // Choosing a city switches the filter to its id and asks the server for that
                    // city's companies; the list refreshes only when EmpresasService reports code
                    // 1. For id 12 the URL ends in getempresaswhere/cid.id/12, campo becomes
                    // "idCidade" and valor becomes "12".
                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final int idCity = listCidade.get(which).getIdCidade();
                            try {
                                // Set before the network check, so the filter changes even when
                                // there is no connection.
                                campo = "idCidade";
                                valor = String.valueOf(idCity);
                                if (Funcoes.network(getActivity())) {
                                    empresasReceiver = new EmpresasReceiver(new Handler());
                                    empresasReceiver.setReceiver(ServicosFragment.this);
                                    empresaService = new Intent(getActivity(), EmpresasService.class);
                                    empresaService.putExtra("hash", Funcoes.hashUser(getActivity()));
                                    empresaService.putExtra("url", Funcoes.RAIZ + "api/v1/getempresaswhere/cid.id/" + String.valueOf(idCity));
                                    empresaService.putExtra("receiver", empresasReceiver);
                                    // No loading dialog is shown here; the EmpresasService default
                                    // branch shows one while the service reports that it is
                                    // running.
                                    getActivity().startService(empresaService);
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage(getString(R.string.net))
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builderSingle.show();
                    break;
                default:
                    // service still running: show the loading dialog, unless the name search
                    // already shows one, which would then stay up with no reference to it. The
                    // running code comes with no "EmpresasService" flag, so it arrives here.
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        progressDialog = ProgressDialog.show(getActivity(), Funcoes.nomeApp, getString(R.string.carregando), true, false);
                    }
                    break;
            }
        }
    }
}
