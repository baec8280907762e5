/*
 * Stores the device user's profile on a server and locally. onHandleIntent loads the stored user,
 * or creates one, and fills it from intent extras. sendToServer posts it as JSON built by Jackson,
 * takes any non-empty api_key from the reply and saves the user through UsuariosDao. Progress goes
 * to a ResultReceiver as 2, then 1 or 0 with the HTTP status under "result".
 */
package dw3.acheiumposto.Service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import dw3.acheiumposto.Controller.UsuariosDao;
import dw3.acheiumposto.Model.Usuarios;

import java.io.IOException;
import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class UsuarioService extends IntentService {
	/**
	 * Holds the user built in onHandleIntent.
	 */
	private Usuarios user;
	private int code;
	public UsuarioService() {
		super("UsuarioService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {

			UsuariosDao usuariosDao = new UsuariosDao(this);
			// Either the stored user or null; a null result starts a new user.
			this.user = usuariosDao.getUsuarios();
			if (user != null) {
				// For a stored user, foto comes from the intent while regId keeps its stored
				// value.
				this.user.setEmail(intent.getStringExtra("email"));
				this.user.setNome(intent.getStringExtra("nome"));
				this.user.setFoto(intent.getStringExtra("foto"));
				this.user.setCidade(intent.getStringExtra("cidade"));
				this.user.setState(intent.getStringExtra("state"));
				// A missing latitude or longitude extra becomes 0.
				this.user.setLatitude(intent.getDoubleExtra("latitude", 0));
				this.user.setLongitude(intent.getDoubleExtra("longitude", 0));
			} else {
				// For a new user, regId comes from the intent and foto is left unset.
				this.user = new Usuarios();
				this.user.setEmail(intent.getStringExtra("email"));
				this.user.setNome(intent.getStringExtra("nome"));
				this.user.setRegId(intent.getStringExtra("regId"));
				this.user.setCidade(intent.getStringExtra("cidade"));
				this.user.setState(intent.getStringExtra("state"));
				this.user.setLatitude(intent.getDoubleExtra("latitude", 0));
				this.user.setLongitude(intent.getDoubleExtra("longitude", 0));
			}

			String url = intent.getStringExtra("url");
			final ResultReceiver receiver = intent.getParcelableExtra("receiver");

			Bundle bundle = new Bundle();

			// 2 = request started, 1 = success, 0 = error
			receiver.send(2, Bundle.EMPTY);
			bundle.putBoolean("UsuarioService", true);

			try {
				if (sendToServer(this.user, url)) {
					bundle.putInt("result", code);
					receiver.send(1, bundle);
				} else {
					bundle.putInt("result", code);
					receiver.send(0, bundle);
				}
			} catch (IOException | SQLException e) {
				e.printStackTrace();
				bundle.putInt("result", code);
				receiver.send(0, bundle);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	private Boolean sendToServer(Usuarios usuarios,String url)throws IOException, SQLException{
        Request.Builder requesBuilder = new Request.Builder();
		// Jackson serializes the user's bean properties; if serialization fails, userToJson
		// returns null.
		String userJson = userToJson(usuarios);
        Request request =	requesBuilder
                .post(RequestBody.create(MediaType.parse("application/json"), userJson))
                .url(url)
                .build();
		 
		OkHttpClient okHttpClient =	new OkHttpClient();
		Response response =	okHttpClient.newCall(request).execute();
		String jsonResposta= response.body().string();
		code = response.code();
		if(!response.isSuccessful()){
			return false;
		}else{
			try {
				JSONObject jsonObject = new JSONObject(jsonResposta);
				// An empty api_key leaves the previously stored key unchanged.
				if(!jsonObject.getString("api_key").equals("")){
					usuarios.setApiKey(jsonObject.getString("api_key"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The user is saved locally only after a 2xx response.
			saveUser(usuarios);

		}
	 
		return true;
	}
	
	private void saveUser(Usuarios usuarios) throws SQLException{
		UsuariosDao usuariosDao = new UsuariosDao(this);
        usuariosDao.saveUsuarios(usuarios);
	}
	
	private String userToJson(Usuarios usuarios){
		// Stays null if Jackson throws, and that null is returned.
		String userjson = null;
		try {
			ObjectMapper objectMapper =	new ObjectMapper();
			userjson = objectMapper.writeValueAsString(usuarios);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userjson;
	}
}
