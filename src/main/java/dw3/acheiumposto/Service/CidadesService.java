/*
 * Pulls the city list from a server and mirrors it into the local database, in the background.
 * onHandleIntent reads the url and hash extras and hands them to sendToServer, which GETs the url,
 * parses the cidades array and inserts or updates each Cidade by its id. On success, the
 * Atualizacoes row for cidades gets the current date and time. The caller's ResultReceiver hears
 * RUNNING first, then FINISHED or ERROR, each with the HTTP status under result.
 */
package dw3.acheiumposto.Service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import dw3.acheiumposto.Controller.AtualizacoesDao;
import dw3.acheiumposto.Controller.CidadesDao;
import dw3.acheiumposto.Core.Funcoes;
import dw3.acheiumposto.Model.Atualizacoes;
import dw3.acheiumposto.Model.Cidade;

import java.io.IOException;
import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CidadesService extends IntentService {
    // Códigos de resultado enviados ao ResultReceiver
    private static final int STATUS_ERROR = 0;
    private static final int STATUS_FINISHED = 1;
    private static final int STATUS_RUNNING = 2;

    /**
     * HTTP status of the latest response, written by sendToServer and read back by onHandleIntent;
     * if the request fails before any answer, it keeps its earlier value, which is 0 at first.
     */
    private int code;

    public CidadesService() {
        super("CidadesService");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        String hash = intent.getStringExtra("hash");

        ResultReceiver receiver = intent.getParcelableExtra("receiver");

        Bundle bundle = new Bundle();
        // This send is outside the try, so the intent must carry a receiver extra or handling
        // stops here.
        receiver.send(STATUS_RUNNING, Bundle.EMPTY);

        try {
            if (sendToServer(hash, url)) {

                bundle.putInt("result", this.code);
                receiver.send(STATUS_FINISHED, bundle);
                AtualizacoesDao atDao = new AtualizacoesDao(this);
                // The sync time is stored as Funcoes.getDate() and Funcoes.getHora() joined by one
                // space; if no row exists for tabela cidades, a new one is created instead of
                // updated.
                Atualizacoes at = atDao.getAtualizacao("tabela", "cidades");
                if (at != null) {
                    at.setDate(Funcoes.getDate() + " " + Funcoes.getHora());
                    atDao.saveAtualizacao(at);
                } else {
                    Atualizacoes atAdd = new Atualizacoes();
                    atAdd.setDate(Funcoes.getDate() + " " + Funcoes.getHora());
                    atAdd.setTabela("cidades");
                    atDao.saveAtualizacao(atAdd);
                }

            } else {

                bundle.putInt("result", this.code);

                receiver.send(STATUS_ERROR, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putInt("result", this.code);
            receiver.send(STATUS_ERROR, bundle);
        }
    }

    /**
     * Returns true for a 2xx status whose JSON was read and saved whole.
     */
    private Boolean sendToServer(String hash, String url) throws IOException, SQLException {

        Request.Builder requesBuilder = new Request.Builder();
        // Plain GET whose Authorization header is the hash extra exactly as given, with no scheme
        // prefix.
        Request request = requesBuilder.get().addHeader("Authorization", hash).url(url).build();

        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(request).execute();
        // The body is read in full before the status check, so it is consumed even on error
        // statuses.
        String responseBody = response.body().string();

        this.code = response.code();

        if (response.isSuccessful()) {
            try {
                JSONObject jObj = new JSONObject(responseBody);
                JSONArray jArrayCidade = jObj.getJSONArray("cidades");
                CidadesDao cidadesDao = new CidadesDao(this);

                // Upsert by server id: for {"id":"7","nome":"X","status":1}, a stored Cidade with
                // idCidade 7 gets name X and status 1; otherwise a new one is saved with all
                // three. Cities saved before a parse or database failure stay saved even though
                // false is returned.
                for (int i = 0; i < jArrayCidade.length(); i++) {
                    JSONObject jObject = jArrayCidade.getJSONObject(i);
                    Cidade cidade = cidadesDao.getCidade("idCidade", jObject.getString("id"));
                    if (cidade != null) {
                        cidade.setNomeCidade(jObject.getString("nome"));
                        cidade.setStatus(jObject.getInt("status"));
                        cidadesDao.saveCidade(cidade);
                    } else {
                        Cidade cidadeAdd = new Cidade();
                        cidadeAdd.setStatus(jObject.getInt("status"));
                        cidadeAdd.setNomeCidade(jObject.getString("nome"));
                        cidadeAdd.setIdCidade(jObject.getInt("id"));
                        cidadesDao.saveCidade(cidadeAdd);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            // A non-2xx answer leaves the local table untouched.
            return false;
        }
    }
}
