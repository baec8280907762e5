/*
 * Uploads the fuel entries of the station whose id is in AdmFragment.idPostoLogin and reports the
 * outcome. sendToServer lists that station's EmpresasCombustiveis rows, turns each into JSON with
 * converteJson, wraps them as {"combustivel":[...]} and POSTs the result with the user's hash to
 * the setcombustivel endpoint for that id. It reads the status and the server's message, and it
 * succeeds only on a 2xx answer whose error flag is false. The receiver gets RUNNING, then
 * FINISHED or ERROR, with the status under result and a text under msg.
 */
package dw3.acheiumposto.Service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import dw3.acheiumposto.Controller.EmpresasCombustiveisDao;
import dw3.acheiumposto.Core.Funcoes;
import dw3.acheiumposto.Model.EmpresasCombustiveis;
import dw3.acheiumposto.View.AdmFragment;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CombustivelService extends IntentService {
    // Códigos de resultado enviados ao ResultReceiver
    private static final int STATUS_ERROR = 0;
    private static final int STATUS_FINISHED = 1;
    private static final int STATUS_RUNNING = 2;

    /**
     * The HTTP status, written as soon as the server answers; the receiver sees this initial value
     * only when no answer came.
     */
    private int code = 404;

    /**
     * Text from the server's message key; after an exception, the bundle carries the exception's
     * message instead.
     */
    private String msg;

    public CombustivelService() {
        super("CombustivelService");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleIntent(Intent intent) {

        ResultReceiver receiver = intent.getParcelableExtra("receiver");

        Bundle bundle = new Bundle();
        receiver.send(STATUS_RUNNING, Bundle.EMPTY);
        try {
            if (sendToServer()) {


                bundle.putInt("result", this.code);
                bundle.putString("msg", this.msg);
                receiver.send(STATUS_FINISHED, bundle);

            } else {

                bundle.putInt("result", this.code);
                bundle.putString("msg", this.msg);

                receiver.send(STATUS_ERROR, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putInt("result", this.code);
            bundle.putString("msg", e.getMessage());
            receiver.send(STATUS_ERROR, bundle);
        }
    }

    private Boolean sendToServer() throws IOException, SQLException, JSONException {

        String sendJson = "{\"combustivel\":[";

        EmpresasCombustiveisDao empresasCombustiveisDao =  new EmpresasCombustiveisDao(this);
        List<EmpresasCombustiveis> listCombustiveis = empresasCombustiveisDao.listEmpresasCombustiveis(AdmFragment.idPostoLogin);
        // count starts at 1 so every element except the last gets a trailing comma: three entries
        // yield [a,b,c], and an empty list yields {"combustivel":[]}.
        int count = 1;
        for(EmpresasCombustiveis ec :  listCombustiveis){
            String s = "";
            if(count < listCombustiveis.size()){
                s = ",";
            }
            // If converteJson fails it returns null, and string concatenation then inserts the
            // word null into the array.
            sendJson += converteJson(ec) + s;
            count++;
        }

        sendJson += "]}";
        Request.Builder requesBuilder = new Request.Builder();
        Request request = requesBuilder.addHeader("Authorization", Funcoes.hashUser(this))
                .post(RequestBody.create(MediaType.parse("application/json"), sendJson))
                .url(Funcoes.RAIZ + "api/v1/setcombustivel/" + AdmFragment.idPostoLogin)
                .build();

        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(request).execute();
        // The status is stored before parsing, so the receiver gets the real status even when the
        // body is not JSON.
        this.code = response.code();
        String responseBody = response.body().string();
        // The body must be JSON with a "message" key, even on error statuses; if not, the
        // exception reaches onHandleIntent, which reports the error to the receiver.
        JSONObject json = new JSONObject(responseBody);

        this.msg = json.getString("message");
        if (response.isSuccessful()){
            try {
                // A missing or non-boolean error key throws, is caught here and ends in false.
                if(!json.getBoolean("error")){
                    return true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
            return false;
    }

    /**
     * Serializes one entry with Jackson's ObjectMapper from its getters and public fields; returns
     * null when serialization fails.
     */
    private String converteJson(EmpresasCombustiveis e) {
        String json = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            json = mapper.writeValueAsString(e);
        } catch (JsonProcessingException e1) {
            e1.printStackTrace();
        }

        return json;
    }
}
