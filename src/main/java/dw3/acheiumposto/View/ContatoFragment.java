/*
 * Shows a contact form with name, e-mail, phone, description and a contact type, plus an ad
 * banner, and sends a filled form to ContatoService. A tap on the send view checks that the four
 * text fields are filled. It then packs them with the chosen type, the endpoint URL, a user hash
 * and a ContatoReceiver into an Intent, and starts the service. Results come back through
 * onReceiveResult, which shows an error or success dialog and, on success, clears the text fields.
 * The type is set by the spinner callback and kept in tipoContato until the next send.
 */
package dw3.acheiumposto.View;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dw3.acheiumposto.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import dw3.acheiumposto.Core.Funcoes;
import dw3.acheiumposto.Service.ContatoReceiver;
import dw3.acheiumposto.Service.ContatoService;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the send view, the service result and the spinner, so all three
 * callbacks share the fields set in onCreateView.
 */
public class ContatoFragment extends Fragment implements View.OnClickListener, ContatoReceiver.Receiver, AdapterView.OnItemSelectedListener {
    private EditText etDescricao, etTelefone, etEmail, etNome;
    private TextView tvEnviar;
    /**
     * Starts as the first list entry, so a send made without touching the spinner still carries a
     * type; onItemSelected replaces it.
     */
    private String tipoContato = "Contato";
    private Spinner spTipo;
    /**
     * Spinner positions are turned into the sent value through this list, not through the adapter,
     * so its order must match the entries of R.array.tipo_contato.
     */
    private List<String> listTipoContato;
    // Ads
    private AdView adView;
    private RelativeLayout llAds;

    private Intent contatoService;
    private ContatoReceiver contatoReceiver;
    /**
     * Set by onClick and by the default branch of onReceiveResult, and dismissed by the result
     * branches.
     */
    protected ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_contato, container, false);

        // Google ADS
        llAds = (RelativeLayout) rootView.findViewById(R.id.llAds);

        // The banner is built in code with the hosting activity as context and placed in the llAds
        // container from the layout; onDestroyView destroys it.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Funcoes.codBannerAdmob());
        llAds.addView(adView);

        // Initiate a generic request to load it with an ad
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        etNome = (EditText) rootView.findViewById(R.id.etNome);
        etEmail = (EditText) rootView.findViewById(R.id.etEmail);
        etTelefone = (EditText) rootView.findViewById(R.id.etTelefone);
        etDescricao = (EditText) rootView.findViewById(R.id.etDescricao);
        tvEnviar = (TextView) rootView.findViewById(R.id.tvEnviar);
        spTipo = (Spinner) rootView.findViewById(R.id.spTipo);

        tvEnviar.setOnClickListener(this);

        // Fixed values looked up by spinner position: position 0 sends "Contato", 1 "Anunciar", 2
        // "Erro no Aplicativo".
        listTipoContato = new ArrayList<String>();
        listTipoContato.add("Contato");
        listTipoContato.add("Anunciar");
        listTipoContato.add("Erro no Aplicativo");

        // The labels shown come from the resource array, while the value sent is read from
        // listTipoContato at the same position.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.tipo_contato, R.layout.spinner_layout_item);

        adapter.setDropDownViewResource(R.layout.spinner_layout);
        spTipo.setAdapter(adapter);
        spTipo.setOnItemSelectedListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases the banner made in onCreateView, with the view that holds it.
        adView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Only the send view is registered with this listener, so clicks from any other view do
        // nothing.
        if(view == tvEnviar) {
            // Every field must be non-empty; the check compares the raw text with "", so a field
            // holding only spaces passes.
            if(!etNome.getText().toString().equals("") && !etDescricao.getText().toString().equals("")
                    && !etEmail.getText().toString().equals("") && !etTelefone.getText().toString().equals("")){

                progressDialog = ProgressDialog.show(getActivity(), Funcoes.nomeApp, getString(R.string.carregando), true, false);

                try {
                    // The receiver gets a Handler created on the UI thread that runs this click.
                    contatoReceiver = new ContatoReceiver(new Handler());
                    contatoReceiver.setReceiver(this);

                    contatoService = new Intent(getActivity(), ContatoService.class);
                    contatoService.putExtra("nome", etNome.getText().toString());
                    contatoService.putExtra("descricao", etDescricao.getText().toString());
                    contatoService.putExtra("email", etEmail.getText().toString());
                    contatoService.putExtra("telefone", etTelefone.getText().toString());
                    contatoService.putExtra("tipo_contato", tipoContato);
                    // The extra keys form the request that ContatoService receives; the URL is
                    // Funcoes.RAIZ followed by the register path.
                    contatoService.putExtra("url", Funcoes.RAIZ + "api/v1/registercontato");
                    contatoService.putExtra("receiver", contatoReceiver);
                    contatoService.putExtra("hash", Funcoes.hashUser(getActivity()));
                    getActivity().startService(contatoService);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs as soon as startService returns, so the dialog closes
                    // before any result arrives; the default branch of onReceiveResult can show it
                    // again.
                    progressDialog.dismiss();
                }
            } else {
                // Notifica ao usuário que deve preencher todos os campos
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Back presses and outside taps cannot cancel the alert, so OK is the only way to
                // close it.
                builder.setMessage(getString(R.string.contatoError))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // A result that arrives after the user has left this screen has no screen to show on.
        if (!isAdded()) {
            return;
        }
        // Result codes: 0 shows the generic error message, 1 clears the form and shows success,
        // and any other code reopens the progress dialog.
        switch (resultCode) {
            case 0:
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
                // Limpa os campos preenchidos
                etDescricao.setText("");
                etNome.setText("");
                etTelefone.setText("");
                etEmail.setText("");
                // Notifica ao usuário que o contato foi enviado
                AlertDialog.Builder builderSu = new AlertDialog.Builder(getActivity());
                builderSu.setMessage(getString(R.string.contatoSucesso))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertSu = builderSu.create();
                alertSu.show();
                break;
            default:
                progressDialog = ProgressDialog.show(getActivity(), Funcoes.nomeApp, getString(R.string.carregando), true, false);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        if (adapterView == spTipo) {
            // Example: choosing the second entry gives position 1 and sets tipoContato to
            // "Anunciar".
            tipoContato = listTipoContato.get(position);
        }
    }

    /**
     * Having no selection leaves tipoContato at its previous value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
