/*
 * Sends a user and password as JSON to the login endpoint under Funcoes.RAIZ and reports the
 * outcome to a ResultReceiver. It sends 2 on start, then 1 or 0 with the HTTP status under
 * "result" and a message under "msg". On an accepted login the post id from the reply is stored in
 * the static AdmFragment.idPostoLogin.
 */
package dw3.acheiumposto.Service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import dw3.acheiumposto.Core.Funcoes;
import dw3.acheiumposto.View.AdmFragment;

import java.io.IOException;
import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginService extends IntentService {
	/**
	 * 404 is what gets reported when the call throws before any response sets the status.
	 */
	private int code = 404;
	/**
	 * Holds the HTTP reason phrase, replaced by fixed text for rejected credentials or by an
	 * exception message.
	 */
	private String msg;
	public LoginService() {
		super("LoginService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
 
		final ResultReceiver receiver = intent.getParcelableExtra("receiver");
		String user = intent.getStringExtra("user");
		String password  = intent.getStringExtra("password");
		Bundle bundle = new Bundle();
 
		// 2 = request started, 1 = success, 0 = error
		receiver.send(2, Bundle.EMPTY);
 
		try {
			if(sendToServer(user,password)){
				bundle.putInt("result", code);
				bundle.putString("msg",msg);
				receiver.send(1, bundle);
			} else {
				bundle.putInt("result", code);
				bundle.putString("msg", msg);
				receiver.send(0, bundle);
			}
		}catch (Exception e){
			e.printStackTrace();
			bundle.putInt("result", code);
			bundle.putString("msg", e.getMessage());
			receiver.send(0, bundle);
		}
 
	}
	private Boolean sendToServer(String user,String password)throws IOException, SQLException, JSONException{
		Request.Builder requesBuilder = new Request.Builder();
		// The credentials go in the request body, not in the address, which servers and proxies log.
		Request request =	requesBuilder
				.post(RequestBody.create(MediaType.parse("application/json"), new JSONObject().put("user", user).put("password", password).toString()))
				.url(Funcoes.RAIZ + "api/v1/getlogin")
				.build();
		OkHttpClient okHttpClient =	new OkHttpClient();
		Response response = okHttpClient.newCall(request).execute();
		code = response.code();
		msg = response.message();
		String jsonResposta= response.body().string();
		// The body is parsed before the status check, so a non-JSON error body throws here and is
		// reported through the catch in onHandleIntent.
		JSONObject json =new JSONObject(jsonResposta);
		if(!response.isSuccessful()){
			return false;
		}else{
			try {
				// A login counts only when "error" is false and "login" is true; a missing key
				// throws and is caught below.
				if (json.getBoolean("error") || !json.getBoolean("login")) {
					msg = "Usuário ou Senha incorretos.";
					return false;
				}
				// Set only on success, in a static field that the fragment reads.
				AdmFragment.idPostoLogin = json.getInt("idPosto");
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return false;
			}
		}
 
		return true;
	}
	

}
