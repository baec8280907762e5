/*
 * Downloads the company list from the URL in the intent, mirrors it into the local database, and
 * reports the outcome through a ResultReceiver. onHandleIntent sends code 2 before the request,
 * then calls sendToServer and sends 1 or 0. The bundle it sends holds the HTTP status under
 * "result" and the flag "EmpresasService". sendToServer upserts each company by id, replaces its
 * fuel prices and (for known companies) its phones and segment links, and upserts the linked
 * categories and flag. Only after a successful sync is the current date and time stored in the
 * update record for the "empresas" table.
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
import dw3.acheiumposto.Controller.BandeirasDao;
import dw3.acheiumposto.Controller.CategoriasDao;
import dw3.acheiumposto.Controller.CategoriasEmpresasDao;
import dw3.acheiumposto.Controller.EmpresasCombustiveisDao;
import dw3.acheiumposto.Controller.EmpresasDao;
import dw3.acheiumposto.Controller.EmpresasTelefonesDao;
import dw3.acheiumposto.Core.Funcoes;
import dw3.acheiumposto.Model.Atualizacoes;
import dw3.acheiumposto.Model.Bandeiras;
import dw3.acheiumposto.Model.Categorias;
import dw3.acheiumposto.Model.CategoriasEmpresas;
import dw3.acheiumposto.Model.Empresas;
import dw3.acheiumposto.Model.EmpresasCombustiveis;
import dw3.acheiumposto.Model.EmpresasTelefones;

import java.io.IOException;
import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmpresasService extends IntentService {
	/**
	 * HTTP status of the most recent response, written by sendToServer and read by onHandleIntent;
	 * if the request throws before any response, it keeps its earlier value, 0 at start.
	 */
	private int code;
	public EmpresasService() {
		// The name passed to IntentService names its worker thread.
		super("EmpresasService");
	}

	/**
	 * Runs on the IntentService worker thread, one intent at a time, so the blocking network and
	 * database calls below are allowed here.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
 
		String url = intent.getStringExtra("url");
		String hash = intent.getStringExtra("hash");
		// The caller must supply a ResultReceiver under "receiver"; without one the send below
		// throws NullPointerException.
		final ResultReceiver receiver = intent.getParcelableExtra("receiver");
 
		Bundle bundle = new Bundle();
 
		// 2 = request started, 1 = success, 0 = error
		receiver.send(2, Bundle.EMPTY);
		// Tags the bundle so a receiver can tell this service's results from those of other
		// services.
		bundle.putBoolean("EmpresasService", true);

		try {
			if(sendToServer(hash,url)){
				// The bundle carries the HTTP status, for example 200 on success.
				bundle.putInt("result", code);
				receiver.send(1, bundle);
				// The update time is written only after success has already been sent, so a
				// failure here is only logged and does not change the reported result.
				try{
					AtualizacoesDao atualizacoesDao = new AtualizacoesDao(this);
					// Looks up the update record whose "tabela" is "empresas"; an existing record
					// is updated in place, otherwise a new one is created for that table.
					Atualizacoes atualizacoes = atualizacoesDao.getAtualizacao("tabela", "empresas");
					if(atualizacoes != null){
						// The stored timestamp is the Funcoes date and time joined by one space.
						atualizacoes.setDate(Funcoes.getDate() + " " + Funcoes.getHora());
						atualizacoesDao.saveAtualizacao(atualizacoes);
					} else {
						Atualizacoes atualizacoesAdd = new Atualizacoes();
						atualizacoesAdd.setDate(Funcoes.getDate() + " " + Funcoes.getHora());
						atualizacoesAdd.setTabela("empresas");
						atualizacoesDao.saveAtualizacao(atualizacoesAdd);
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			} else {
				// Reached on a non-2xx status or a JSON error; in the JSON case the status is
				// still 200 even though code 0 is sent.
				bundle.putInt("result", code);
				receiver.send(0, bundle);
			}
		} catch (IOException | SQLException e) {
			e.printStackTrace();			
			bundle.putInt("result", code);
			receiver.send(0, bundle);
		}
 
	}
	/**
	 * Returns false for a non-2xx status or malformed JSON, and throws on network or database
	 * failure. Each DAO call saves on its own, so companies handled before a failure stay saved.
	 */
	private Boolean sendToServer(String hash,String url)throws IOException, SQLException{
		Request.Builder requesBuilder = new Request.Builder();
		Request request =	requesBuilder
				.get()
				.addHeader("Authorization",hash)
				.url(url)
				.build();
		OkHttpClient okHttpClient =	new OkHttpClient();
		Response response =	okHttpClient.newCall(request).execute();
		// The body is read in full before the status is checked, so it is consumed in every case.
		String jsonResposta= response.body().string();
		// The status is stored before the success check so onHandleIntent can report it on failure
		// as well.
		code = response.code();
		if(!response.isSuccessful()){
			return false;
		}else{

			try {
				JSONObject json =new JSONObject(jsonResposta);
				// The reply must be an object with an "empresas" array; if the key is missing, a
				// JSONException is thrown and false is returned.
				JSONArray jArray = json.getJSONArray("empresas");
				// The DAOs are created once and reused for every company in the array.
				EmpresasDao empresasDao = new EmpresasDao(this);
				EmpresasTelefonesDao empresasTelefonesDao = new EmpresasTelefonesDao(this);
				CategoriasEmpresasDao categoriasEmpresasDao = new CategoriasEmpresasDao(this);
				CategoriasDao categoriasDao = new CategoriasDao(this);
				EmpresasCombustiveisDao empresasCombustiveisDao = new EmpresasCombustiveisDao(this);
				BandeirasDao bandeirasDao = new BandeirasDao(this);
				for (int i=0; i < jArray.length(); i++)
				{
					JSONObject jObject = jArray.getJSONObject(i);
					// Each element is keyed by its "id": a stored company is updated, otherwise a
					// new one is added. getInt and getString throw on a missing key, so one
					// incomplete company stops the rest of the array.
					Empresas empresas = empresasDao.getEmpresa(jObject.getInt("id"));
					if(empresas != null) {
						empresas.setNome(jObject.getString("nome"));
						empresas.setEndereco(jObject.getString("endereco"));
						empresas.setNumeroCasa(jObject.getInt("numero"));
						empresas.setSite(jObject.getString("site"));
						empresas.setEmail(jObject.getString("email"));
						empresas.setFoto(jObject.getString("foto"));
						empresas.setStatus(jObject.getInt("status"));
						empresas.setDescricao(jObject.getString("descricao"));
						empresas.setLatitude(jObject.getString("latitude"));
						empresas.setLongitude(jObject.getString("longitude"));
						empresas.setNomeBairro(jObject.getString("nome_bairro"));
						empresas.setAberto(jObject.getString("aberto"));
						empresas.setFechado(jObject.getString("fechado"));
						empresas.setPosto(jObject.getInt("posto"));
						empresas.setIdBandeira(jObject.getInt("id_bandeira"));
						empresas.setNomeCidade(jObject.getString("nome_cidade"));
						empresas.setIdCidade(jObject.getInt("idCidade"));
						empresasDao.saveEmpresa(empresas);

						JSONArray jsonArrayTelefone = jObject.getJSONArray("telefones");
						// The company's stored phones are deleted and rebuilt from the array, so
						// the local list matches the server; an empty array leaves the company
						// with no phones.
						empresasTelefonesDao.deleteTelefonesEmpresas(jObject.getInt("id"));
						for (int j = 0; j < jsonArrayTelefone.length(); j++) {
							JSONObject jObjectTelefone = jsonArrayTelefone.getJSONObject(j);
							EmpresasTelefones empresaTelefonesAdd = new EmpresasTelefones();
							empresaTelefonesAdd.setTelefone(jObjectTelefone.getString("telefone"));
							empresaTelefonesAdd.setIdEmpresa(jObject.getInt("id"));
							empresaTelefonesAdd.setIdTelefone(jObjectTelefone.getInt("id"));
							empresasTelefonesDao.saveTelefonesEmpresas(empresaTelefonesAdd);
						}
						JSONArray jsonArrayServicos = jObject.getJSONArray("segmentos");
						// The segment links are replaced the same way, delete first and then
						// insert every entry.
						categoriasEmpresasDao.deleteCategoriasEmpresas(jObject.getInt("id"));
						for (int h = 0; h < jsonArrayServicos.length(); h++) {
							JSONObject jsonObjectServicos = jsonArrayServicos.getJSONObject(h);
							CategoriasEmpresas categoriasEmpresasAdd = new CategoriasEmpresas();
							categoriasEmpresasAdd.setNome(jsonObjectServicos.getString("nome"));
							categoriasEmpresasAdd.setIdEmpresa(jObject.getInt("id"));
							categoriasEmpresasAdd.setIdCategoria(jsonObjectServicos.getInt("id_segmento"));
							categoriasEmpresasAdd.setIdCatEmpresas(jsonObjectServicos.getInt("id"));
							categoriasEmpresasDao.saveCategoriasEmpresas(categoriasEmpresasAdd);
							// The shared category table is upserted by id_segmento with the link's
							// name, so when several companies name the same segment, the last one
							// processed sets the name.
							Categorias categorias = categoriasDao.getCategoria(jsonObjectServicos.getInt("id_segmento"));
							if(categorias != null){
								categorias.setNome(jsonObjectServicos.getString("nome"));
								categoriasDao.saveCategoria(categorias);
							} else {
								Categorias categoriasAdd = new Categorias();
								categoriasAdd.setIdCategoria(jsonObjectServicos.getInt("id_segmento"));
								categoriasAdd.setNome(jsonObjectServicos.getString("nome"));
								categoriasDao.saveCategoria(categoriasAdd);
							}
						}
						JSONArray jsonArrayCombustiveis = jObject.getJSONArray("combustivel");
						// Fuel prices are also replaced wholesale for this company.
						empresasCombustiveisDao.deleteEmpresasCombustiveis(jObject.getInt("id"));
						for (int c = 0; c < jsonArrayCombustiveis.length(); c++) {
							JSONObject jsonObjectCombustiveis = jsonArrayCombustiveis.getJSONObject(c);
							EmpresasCombustiveis empresasCombustiveis = new EmpresasCombustiveis();
							empresasCombustiveis.setData(jsonObjectCombustiveis.getString("data"));
							empresasCombustiveis.setPromocao(jsonObjectCombustiveis.getInt("promocao"));
							empresasCombustiveis.setValor(jsonObjectCombustiveis.getDouble("valor"));
							empresasCombustiveis.setTipo(jsonObjectCombustiveis.getString("tipo"));
							empresasCombustiveis.setCreated(jsonObjectCombustiveis.getString("created"));
							empresasCombustiveis.setIdEmpresa(jObject.getInt("id"));
							empresasCombustiveisDao.saveEmpresasCombustiveis(empresasCombustiveis);
						}
						// An id_bandeira of 0 leaves the flag table untouched, and logo_bandeira
						// and nome_bandeira are then not read.
						if(jObject.getInt("id_bandeira") != 0) {
							Bandeiras bandeiras = bandeirasDao.getBandeiras(jObject.getInt("id_bandeira"));
							if(bandeiras != null){
								bandeiras.setFoto(jObject.getString("logo_bandeira"));
								bandeiras.setNome(jObject.getString("nome_bandeira"));
								bandeirasDao.saveBandeiras(bandeiras);
							} else {
								Bandeiras bandeirasAdd = new Bandeiras();
								bandeirasAdd.setFoto(jObject.getString("logo_bandeira"));
								bandeirasAdd.setNome(jObject.getString("nome_bandeira"));
								bandeirasAdd.setIdBandeira(jObject.getInt("id_bandeira"));
								bandeirasDao.saveBandeiras(bandeirasAdd);
							}
						}
					}else {
						// A company not yet stored gets its id set from the reply before saving.
						Empresas empresasAdd = new Empresas();
						empresasAdd.setIdEmpresa(jObject.getInt("id"));
						empresasAdd.setNome(jObject.getString("nome"));
						empresasAdd.setEndereco(jObject.getString("endereco"));
						empresasAdd.setNumeroCasa(jObject.getInt("numero"));
						empresasAdd.setSite(jObject.getString("site"));
						empresasAdd.setEmail(jObject.getString("email"));
						empresasAdd.setFoto(jObject.getString("foto"));
						empresasAdd.setStatus(jObject.getInt("status"));
						empresasAdd.setDescricao(jObject.getString("descricao"));
						empresasAdd.setLatitude(jObject.getString("latitude"));
						empresasAdd.setLongitude(jObject.getString("longitude"));
						empresasAdd.setNomeBairro(jObject.getString("nome_bairro"));
						empresasAdd.setAberto(jObject.getString("aberto"));
						empresasAdd.setFechado(jObject.getString("fechado"));
						empresasAdd.setPosto(jObject.getInt("posto"));
						empresasAdd.setIdBandeira(jObject.getInt("id_bandeira"));
						empresasAdd.setNomeCidade(jObject.getString("nome_cidade"));
						empresasAdd.setIdCidade(jObject.getInt("idCidade"));
						empresasDao.saveEmpresa(empresasAdd);
						// In this branch phones and segment links are inserted without a prior
						// delete, while fuel prices below are deleted first.
						JSONArray jsonArrayTelefone = jObject.getJSONArray("telefones");

						for (int j = 0; j < jsonArrayTelefone.length(); j++) {
							JSONObject jObjectTelefone = jsonArrayTelefone.getJSONObject(j);
							EmpresasTelefones empresaTelefonesAdd = new EmpresasTelefones();
							empresaTelefonesAdd.setTelefone(jObjectTelefone.getString("telefone"));
							empresaTelefonesAdd.setIdEmpresa(jObject.getInt("id"));
							empresaTelefonesAdd.setIdTelefone(jObjectTelefone.getInt("id"));
							empresasTelefonesDao.saveTelefonesEmpresas(empresaTelefonesAdd);
						}
						JSONArray jsonArrayServicos = jObject.getJSONArray("segmentos");

						for (int h = 0; h < jsonArrayServicos.length(); h++) {
							JSONObject jsonObjectServicos = jsonArrayServicos.getJSONObject(h);
							CategoriasEmpresas categoriasEmpresasAdd = new CategoriasEmpresas();
							categoriasEmpresasAdd.setNome(jsonObjectServicos.getString("nome"));
							categoriasEmpresasAdd.setIdEmpresa(jObject.getInt("id"));
							categoriasEmpresasAdd.setIdCategoria(jsonObjectServicos.getInt("id_segmento"));
							categoriasEmpresasAdd.setIdCatEmpresas(jsonObjectServicos.getInt("id"));
							categoriasEmpresasDao.saveCategoriasEmpresas(categoriasEmpresasAdd);
							Categorias categorias = categoriasDao.getCategoria(jsonObjectServicos.getInt("id_segmento"));
							if(categorias != null){
								categorias.setNome(jsonObjectServicos.getString("nome"));
								categoriasDao.saveCategoria(categorias);
							} else {
								Categorias categoriasAdd = new Categorias();
								categoriasAdd.setIdCategoria(jsonObjectServicos.getInt("id_segmento"));
								categoriasAdd.setNome(jsonObjectServicos.getString("nome"));
								categoriasDao.saveCategoria(categoriasAdd);
							}
						}
						JSONArray jsonArrayCombustiveis = jObject.getJSONArray("combustivel");
						empresasCombustiveisDao.deleteEmpresasCombustiveis(jObject.getInt("id"));
						for (int c = 0; c < jsonArrayCombustiveis.length(); c++) {
							JSONObject jsonObjectCombustiveis = jsonArrayCombustiveis.getJSONObject(c);
							EmpresasCombustiveis empresasCombustiveis = new EmpresasCombustiveis();
							empresasCombustiveis.setData(jsonObjectCombustiveis.getString("data"));
							empresasCombustiveis.setPromocao(jsonObjectCombustiveis.getInt("promocao"));
							empresasCombustiveis.setValor(jsonObjectCombustiveis.getDouble("valor"));
							empresasCombustiveis.setTipo(jsonObjectCombustiveis.getString("tipo"));
							empresasCombustiveis.setCreated(jsonObjectCombustiveis.getString("created"));
							empresasCombustiveis.setIdEmpresa(jObject.getInt("id"));
							empresasCombustiveisDao.saveEmpresasCombustiveis(empresasCombustiveis);
						}
						if(jObject.getInt("id_bandeira") != 0) {
							Bandeiras bandeiras = bandeirasDao.getBandeiras(jObject.getInt("id_bandeira"));
							if(bandeiras != null){
								bandeiras.setFoto(jObject.getString("logo_bandeira"));
								bandeiras.setNome(jObject.getString("nome_bandeira"));
								bandeirasDao.saveBandeiras(bandeiras);
							} else {
								Bandeiras bandeirasAdd = new Bandeiras();
								bandeirasAdd.setFoto(jObject.getString("logo_bandeira"));
								bandeirasAdd.setNome(jObject.getString("nome_bandeira"));
								bandeirasAdd.setIdBandeira(jObject.getInt("id_bandeira"));
								bandeirasDao.saveBandeiras(bandeirasAdd);
							}
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}			

		}
	 
		// Reached only after every company in the array has been processed.
		return true;
	}
	

}
