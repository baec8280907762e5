/*
 * Sends one contact message to a server, in the background. onHandleIntent copies the email, nome,
 * descricao, telefone and tipo_contato extras into a Contatos. sendToServer then serializes it
 * with Jackson and POSTs it to the url extra, with the hash extra as Authorization. The response
 * body is read and ignored, so only the HTTP status decides the outcome. The receiver gets
 * RUNNING, then FINISHED on a 2xx status or ERROR otherwise, with the status under result.
 */
package dw3.acheiumposto.Service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import dw3.acheiumposto.Model.Contatos;

import java.io.IOException;
import java.sql.SQLException;

public class ContatoService extends IntentService {
    // Códigos de resultado enviados ao ResultReceiver
    private static final int STATUS_ERROR = 0;
    private static final int STATUS_FINISHED = 1;
    private static final int STATUS_RUNNING = 2;

    /**
     * HTTP status of the latest response; after an IOException before any answer, it keeps its
     * earlier value, which is 0 at first.
     */
    private int code;

    public ContatoService() {
        super("ContatoService");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleIntent(Intent intent) {

        Contatos contatos = new Contatos();
        contatos.setEmail(intent.getStringExtra("email"));
        contatos.setNome(intent.getStringExtra("nome"));
        contatos.setDescricao(intent.getStringExtra("descricao"));
        contatos.setTelefone(intent.getStringExtra("telefone"));
        contatos.setTipo_contato(intent.getStringExtra("tipo_contato"));

        String url = intent.getStringExtra("url");
        String hash = intent.getStringExtra("hash");

        ResultReceiver receiver = intent.getParcelableExtra("receiver");

        Bundle bundle = new Bundle();
        // Sent outside the try, so a receiver extra is required.
        receiver.send(STATUS_RUNNING, Bundle.EMPTY);
        try {
            if (sendToServer(contatos, url, hash)) {
                bundle.putInt("result", this.code);
                receiver.send(STATUS_FINISHED, bundle);

            } else {
                bundle.putInt("result", this.code);
                receiver.send(STATUS_ERROR, bundle);
            }
        } catch (IOException | SQLException e) {
            e.printStackTrace();
            bundle.putInt("result", this.code);
            receiver.send(STATUS_ERROR, bundle);
        }
    }

    private Boolean sendToServer(Contatos contatos, String url, String hash) throws IOException, SQLException {
        Request.Builder requesBuilder = new Request.Builder();
        final String userJson = userToJson(contatos);
        // Writes the whole request body, including email and phone, to the log at error level
        // under the tag JSON.
        Log.e("JSON", userJson);
        Request request = requesBuilder.post(RequestBody.create(MediaType.parse("application/json"), userJson)).addHeader("Authorization", hash).url(url).build();
        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(request).execute();
        // Reading the body into a string consumes and closes it; its content is not used.
        response.body().string();


        this.code = response.code();

        if (response.isSuccessful())
            return true;
        else
            return false;
    }

    /**
     * Returns the Jackson JSON of the Contatos, or null if serialization throws.
     */
    private String userToJson(Contatos u) {
        String json = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            json = mapper.writeValueAsString(u);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return json;
    }
}
