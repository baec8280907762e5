/*
 * Lets a logged-in station edit its four fuel prices. onCreate fills the gasoline, additive
 * gasoline, alcohol and diesel fields from the local EmpresasCombustiveis rows of the station in
 * AdmFragment.idPostoLogin, matching each row by its type code "G", "GA", "A" or "D". Saving
 * replaces those rows: it deletes every row of the station, then inserts one row per non-empty
 * field stamped with today's date text. It then starts CombustivelService with a ServicesReceiver
 * and shows the service's reply in a dialog. The banner is built in onCreate and destroyed in
 * onDestroy.
 */
package dw3.acheiumposto.View;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import br.com.dw3.acheiumposto.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import dw3.acheiumposto.Controller.EmpresasCombustiveisDao;
import dw3.acheiumposto.Core.Funcoes;
import dw3.acheiumposto.Model.EmpresasCombustiveis;
import dw3.acheiumposto.Service.CombustivelService;
import dw3.acheiumposto.Service.ServicesReceiver;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AdmValoresActivity extends AppCompatActivity implements View.OnClickListener, ServicesReceiver.Receiver {
    private EditText etGasolina, etAlcool, etGasolinaAditivada, etDiesel;
    private Button btSalvar;
    /**
     * Rows of the logged-in station as loaded in onCreate; they are only used to fill the fields.
     */
    private List<EmpresasCombustiveis> listCombustiveis;
    private EmpresasCombustiveis empresasCombustiveis;
    /**
     * Opened in onCreate and kept because onClick uses it again for the delete and the inserts.
     */
    private EmpresasCombustiveisDao empresasCombustiveisDao;
    private ServicesReceiver servicesReceiver;
    private Intent combustivelService;
    protected ProgressDialog progressDialog;
    private RelativeLayout llAds;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adm_valores);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Tints the toolbar's back arrow white; SRC_ATOP keeps the arrow's shape and replaces only
        // its color.
        final Drawable upArrow = getResources().getDrawable(android.support.design.R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        // With home-as-up enabled the arrow sends android.R.id.home, which onOptionsItemSelected
        // turns into finish.
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        llAds = (RelativeLayout)findViewById(R.id.llAds);
        adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Funcoes.codBannerAdmob());
        llAds.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        etGasolina = (EditText)findViewById(R.id.etGasolina);
        etAlcool = (EditText)findViewById(R.id.etAlcool);
        etGasolinaAditivada = (EditText)findViewById(R.id.etGasolinaAditivada);
        etDiesel = (EditText)findViewById(R.id.etDiesel);
        btSalvar = (Button)findViewById(R.id.btSalvar);
        btSalvar.setOnClickListener(this);
        try {
            listCombustiveis = new ArrayList<>();
            empresasCombustiveisDao = new EmpresasCombustiveisDao(getApplicationContext());
            listCombustiveis = empresasCombustiveisDao.listEmpresasCombustiveis(AdmFragment.idPostoLogin);
            // No rows leave every field empty; if two rows share a type, the later one in the list
            // sets the field, and unknown type codes are ignored.
            if(listCombustiveis.size()>0) {
                for (EmpresasCombustiveis ec : listCombustiveis) {
                    // String.valueOf writes a dot decimal, so 4.59 appears as "4.59", which
                    // onClick parses back unchanged; a comma typed by the user is accepted there
                    // as well.
                    if (ec.getTipo().equals("G"))
                        etGasolina.setText(String.valueOf(ec.getValor()));
                    else if (ec.getTipo().equals("GA"))
                        etGasolinaAditivada.setText(String.valueOf(ec.getValor()));
                    else if (ec.getTipo().equals("A"))
                        etAlcool.setText(String.valueOf(ec.getValor()));
                    else if (ec.getTipo().equals("D"))
                        etDiesel.setText(String.valueOf(ec.getValor()));
                }
            }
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
    public void onClick(View v) {
        // The delete runs before the inserts so that a field left empty ends with no row for its
        // type, instead of keeping the old price.
        if(v==btSalvar) {
            try {
                empresasCombustiveisDao.deleteEmpresasCombustiveis(AdmFragment.idPostoLogin);
                Locale Brasil = new Locale("pt", "BR");
                // Today's day and month name in Portuguese, such as "17 de dezembro".
                String mes = Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Brasil);
                // The same date text is stored as created on every row saved in this click.
                String created = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + " de "+mes;
                // The four blocks below differ only in the field read and the type code written;
                // an empty field saves nothing for its type.
                if(!etGasolina.getText().toString().equals("")) {
                    empresasCombustiveis = new EmpresasCombustiveis();
                    empresasCombustiveis.setTipo("G");
                    empresasCombustiveis.setIdEmpresa(AdmFragment.idPostoLogin);
                    // Prices saved from this screen are always stored with promocao 0.
                    empresasCombustiveis.setPromocao(0);
                    // A comma, the Brazilian decimal separator, is read as a dot; other
                    // non-numeric text throws NumberFormatException, which this try does not
                    // catch.
                    empresasCombustiveis.setValor(Double.parseDouble(etGasolina.getText().toString().replace(",", ".")));
                    empresasCombustiveis.setCreated(created);
                    empresasCombustiveisDao.saveEmpresasCombustiveis(empresasCombustiveis);
                }
                if(!etAlcool.getText().toString().equals("")) {
                    empresasCombustiveis = new EmpresasCombustiveis();
                    empresasCombustiveis.setTipo("A");
                    empresasCombustiveis.setIdEmpresa(AdmFragment.idPostoLogin);
                    empresasCombustiveis.setPromocao(0);
                    empresasCombustiveis.setValor(Double.parseDouble(etAlcool.getText().toString().replace(",", ".")));
                    empresasCombustiveis.setCreated(created);
                    empresasCombustiveisDao.saveEmpresasCombustiveis(empresasCombustiveis);
                }
                if(!etGasolinaAditivada.getText().toString().equals("")) {
                    empresasCombustiveis = new EmpresasCombustiveis();
                    empresasCombustiveis.setTipo("GA");
                    empresasCombustiveis.setIdEmpresa(AdmFragment.idPostoLogin);
                    empresasCombustiveis.setPromocao(0);
                    empresasCombustiveis.setValor(Double.parseDouble(etGasolinaAditivada.getText().toString().replace(",", ".")));
                    empresasCombustiveis.setCreated(created);
                    empresasCombustiveisDao.saveEmpresasCombustiveis(empresasCombustiveis);
                }
                if(!etDiesel.getText().toString().equals("")) {
                    empresasCombustiveis = new EmpresasCombustiveis();
                    empresasCombustiveis.setTipo("D");
                    empresasCombustiveis.setIdEmpresa(AdmFragment.idPostoLogin);
                    empresasCombustiveis.setPromocao(0);
                    empresasCombustiveis.setValor(Double.parseDouble(etDiesel.getText().toString().replace(",", ".")));
                    empresasCombustiveis.setCreated(created);
                    empresasCombustiveisDao.saveEmpresasCombustiveis(empresasCombustiveis);
                }
                // The progress dialog appears only after the local writes are done; the service
                // intent carries only the receiver, not the prices.
                progressDialog = ProgressDialog.show(this, Funcoes.nomeApp, getString(R.string.carregando), true, false);
                servicesReceiver = new ServicesReceiver(new Handler());
                servicesReceiver.setReceiver(this);
                combustivelService = new Intent(getApplicationContext(), CombustivelService.class);
                combustivelService.putExtra("receiver", servicesReceiver);
                startService(combustivelService);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Codes 0 and 1 are handled the same way: the progress dialog is dismissed and "result - msg"
     * is shown in a dialog closed only by OK; the saved fields are left as they are.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 0: {
                progressDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(resultData.getInt("result") + " - " + resultData.getString("msg")).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
                break;
            }
            case 1: {
                progressDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(resultData.getInt("result") + " - " + resultData.getString("msg")).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the screen below it in the back
        // stack.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
