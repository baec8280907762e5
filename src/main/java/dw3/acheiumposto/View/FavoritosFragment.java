/*
 * Shows the user's favorite fuel stations in a list under a banner ad. When the view is built, it
 * reads the favorite ids and loads each station. It then stores on each station a fresh distance
 * from the user and today's alcohol and gasoline prices, reloads the rows and hands them to
 * AdapterPostos. The sort button instead queries the stations of the user's city in a chosen
 * order, and EmpresasReceiver results either run that same query or show an error. Every load and
 * every item tap share listEmpresas, so a tapped position indexes the list last loaded, and a
 * blocking progress dialog covers each load.
 */
package dw3.acheiumposto.View;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import br.com.dw3.acheiumposto.R;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import dw3.acheiumposto.Controller.EmpresasCombustiveisDao;
import dw3.acheiumposto.Controller.EmpresasDao;
import dw3.acheiumposto.Controller.FavoritosDao;
import dw3.acheiumposto.Core.Funcoes;
import dw3.acheiumposto.Model.Empresas;
import dw3.acheiumposto.Model.EmpresasCombustiveis;
import dw3.acheiumposto.Model.Favoritos;
import dw3.acheiumposto.Service.EmpresasReceiver;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for list taps, button clicks and EmpresasReceiver results, so each
 * handler first checks which view or result fired it.
 */
public class FavoritosFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, EmpresasReceiver.Receiver {

    private ListView lvPostos;
    private EmpresasDao empresasDao;
    private AdapterPostos adapterPostos;
    private List<Empresas> listEmpresas;
    private FloatingActionButton btPesquisar, btOrdenar;
    private EmpresasCombustiveis empresasCombustiveis;
    private EmpresasCombustiveisDao empresasCombustiveisDao;
    private FloatingActionsMenu multiple_actions;


    //usuario
    private String campo = "nomeCidade";
    private String valor;

    /**
     * Sort key passed to listEmpresaPosto; starts at distancia, is changed by the sort dialog, and
     * later receiver reloads reuse the last choice.
     */
    private String campoOrder = "distancia";

    private LinearLayout llNodata;
    private RelativeLayout llAds;
    protected ProgressDialog progressDialog;
    private AdView adView;

    /**
     * Built once per view and reused; each tap overwrites its idEmpresa extra before starting
     * EmpresaActivity.
     */
    private Intent empresaActivity;

    private FavoritosDao favoritosDao;
    private List<Favoritos> listFavoritos;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, where the fragment has its activity; a field initializer runs before that.
        valor = Funcoes.usuarios(getActivity()).getCidade();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_postos, container, false);

        llNodata = (LinearLayout) rootView.findViewById(R.id.llNodata);
        multiple_actions = (FloatingActionsMenu) rootView.findViewById(R.id.multiple_actions);
        // The floating menu is hidden from the start, although its two buttons are still given
        // this fragment as click listener below.
        multiple_actions.setVisibility(View.GONE);
        btOrdenar = (FloatingActionButton) rootView.findViewById(R.id.btOrdenar);
        btPesquisar = (FloatingActionButton) rootView.findViewById(R.id.btPesquisar);
        btPesquisar.setOnClickListener(this);
        btOrdenar.setOnClickListener(this);
        llAds = (RelativeLayout) rootView.findViewById(R.id.llAds);
        lvPostos = (ListView) rootView.findViewById(R.id.lvPostos);
        lvPostos.setOnItemClickListener(this);


        // The banner is created in code and placed inside llAds; its unit id comes from Funcoes
        // and it is released in onDestroyView.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Funcoes.codBannerAdmob());
        llAds.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);



        // Indeterminate and not cancelable, so the user waits until the finally block below
        // dismisses it, which also happens when a query throws SQLException.
        progressDialog = ProgressDialog.show(getActivity(), Funcoes.nomeApp, getString(R.string.carregando), true, false);

        try {


            // busca favoritos
            empresasDao = new EmpresasDao(getActivity());
            favoritosDao = new FavoritosDao(getActivity());
            // Each favorite holds only a station id, so one station is fetched per favorite and
            // the list follows the order of listFavoritos.
            listFavoritos = favoritosDao.listFavoritos();

            listEmpresas = new ArrayList<>();

            for (Favoritos f: listFavoritos){
                Empresas emp = empresasDao.getEmpresa(f.getIdEmpresa());

                listEmpresas.add(emp);
            }


            // With no favorites nothing is written, no adapter is set and the no-data panel
            // replaces the list.
            if(listEmpresas.size() >0){
//                insere no bd o valor do combustivel na tabela de empresas
                for (Empresas emp :listEmpresas){
                    // Distance starts from the user's stored coordinates, read again for every
                    // station; distanceTo returns meters as a float.
                    Location locationA = new Location("Meu Local");
                    locationA.setLatitude(Funcoes.usuarios(getActivity()).getLatitude() );
                    locationA.setLongitude(Funcoes.usuarios(getActivity()).getLongitude());

                    Location locationB = new Location(emp.getNome());
                    // Station coordinates are stored as text; parseDouble throws
                    // NumberFormatException for non-numeric text, and the handler below catches
                    // only SQLException.
                    locationB.setLatitude(Double.parseDouble(emp.getLatitude()));
                    locationB.setLongitude(Double.parseDouble(emp.getLongitude()));

                    float distance = locationA.distanceTo(locationB);

                    emp.setDistancia(distance);


                    empresasCombustiveisDao = new EmpresasCombustiveisDao(getActivity());

                    // A price is copied only when a row exists for this station, fuel code and
                    // Funcoes.getDate(); otherwise the station keeps the value it already had.
                    empresasCombustiveis = empresasCombustiveisDao.getEmpCombustivel(emp.getIdEmpresa(), "A", Funcoes.getDate());
                    if(empresasCombustiveis != null){
                        emp.setValorAlcool(empresasCombustiveis.getValor());
                    }

                    empresasCombustiveis = empresasCombustiveisDao.getEmpCombustivel(emp.getIdEmpresa(), "G", Funcoes.getDate());
                    if(empresasCombustiveis != null){
                        emp.setValorGasolina(empresasCombustiveis.getValor());
                    }

                    // Persists the distance and prices just set; the sort keys distancia,
                    // valorAlcool and valorGasolina name these same values.
                    empresasDao.saveEmpresa(emp);
                }

                llNodata.setVisibility(View.GONE);
                lvPostos.setVisibility(View.VISIBLE);
                // Favorites and stations are read again after saving, so the adapter gets the
                // stored rows rather than the objects changed in the loop above.
                listFavoritos = favoritosDao.listFavoritos();

                listEmpresas = new ArrayList<>();

                for (Favoritos f: listFavoritos){
                    Empresas emp = empresasDao.getEmpresa(f.getIdEmpresa());

                    listEmpresas.add(emp);
                }

                adapterPostos = new AdapterPostos(getActivity(), listEmpresas);
                lvPostos.setAdapter(adapterPostos);
            }else{
                llNodata.setVisibility(View.VISIBLE);
                lvPostos.setVisibility(View.GONE);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            progressDialog.dismiss();
        }


        // Created after the list is filled and before any tap can reach onItemClick, which reuses
        // it.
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

        if (parent == lvPostos) {
            Bundle bd = new Bundle();
            // position indexes listEmpresas, the list last handed to the adapter; for example,
            // tapping the third row sends the id of listEmpresas.get(2).
            bd.putInt("idEmpresa", listEmpresas.get(position).getIdEmpresa());
            empresaActivity.putExtras(bd);
            startActivity(empresaActivity);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btOrdenar) {
            final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
            builderSingle.setTitle("Selecione a Ordem");

            // Order matters: the index the dialog passes as which is the position of the label in
            // this adapter.
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_singlechoice);
            arrayAdapter.add("Nome");
            arrayAdapter.add("Distância");
            arrayAdapter.add("Valor menor Alcool");
            arrayAdapter.add("Valor menor Gasolina");

            builderSingle.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });


            builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Shown before the query and closed in the finally block below, whatever the
                    // outcome.
                    progressDialog = ProgressDialog.show(getActivity(), Funcoes.nomeApp, getString(R.string.carregando), true, false);

                    // Example: tapping Valor menor Gasolina gives which = 3 and campoOrder
                    // valorGasolina; an index outside 0 to 3 keeps the previous key.
                    switch (which) {
                        case 0:
                            campoOrder = "nome";
                            break;

                        case 1:
                            campoOrder = "distancia";
                            break;

                        case 2:
                            campoOrder = "valorAlcool";
                            break;

                        case 3:
                            campoOrder = "valorGasolina";
                            break;
                    }

                    try {
                        empresasDao = new EmpresasDao(getActivity());

                        // busca os postos da cidade na ordem escolhida
                        listEmpresas = empresasDao.listEmpresaPosto(campoOrder, campo, valor);

                        // The rows come from listEmpresaPosto for the user's city, so the
                        // favorites loaded in onCreateView are replaced both in listEmpresas and
                        // on screen.
                        if(listEmpresas.size() > 0){
                            llNodata.setVisibility(View.GONE);
                            lvPostos.setVisibility(View.VISIBLE);
                            adapterPostos = new AdapterPostos(getActivity(), listEmpresas);
                            lvPostos.setAdapter(adapterPostos);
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
            builderSingle.show();
        }

    }



    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Only results whose EmpresasService flag is true are handled. Code 0 reports an error, 1
        // means data is ready, and any other code opens the progress dialog that a later 0 or 1
        // closes.
        if (resultData.getBoolean("EmpresasService")) {
            switch (resultCode) {
                case 0:
                    // Closes the dialog opened by an earlier default-code result before the error
                    // alert appears.
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.error))
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;

                case 1:
                    progressDialog.dismiss();
                    try {
                        // Runs the same city query as the sort dialog with the current campoOrder,
                        // so a refresh keeps the order the user last chose.
                        empresasDao = new EmpresasDao(getActivity());

                        // busca os postos da cidade na ordem escolhida
                        listEmpresas = empresasDao.listEmpresaPosto(campoOrder, campo, valor);

                        if(listEmpresas.size() > 0){
                            llNodata.setVisibility(View.GONE);
                            lvPostos.setVisibility(View.VISIBLE);
                            adapterPostos = new AdapterPostos(getActivity(), listEmpresas);
                            lvPostos.setAdapter(adapterPostos);
                        }else{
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
                    // Replaces progressDialog with a new one, so the next dismiss in case 0 or 1
                    // closes this dialog.
                    progressDialog = ProgressDialog.show(getActivity(), Funcoes.nomeApp, getString(R.string.carregando), true, false);
                    break;
            }
        }
    }
}
