// Stand-in for the app's backend (see the class comment and the README).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine's
 * loopback that answers the paths the app's services call. It starts from stubs/seed.json (cities,
 * companies with phones, services, brands and fuel prices, one station owner's login), keeps what
 * it is sent in memory while it runs, and serves the placeholder images of stubs/img.
 */
public class StandInServer {
    private final HttpServer server;
    private final JSONArray cidades;
    private final JSONArray empresas;
    private final JSONObject login;
    private final Set<String> chaves = new HashSet<>();
    /** Users registered and contact messages received, in arrival order. */
    public final List<JSONObject> usuarios = new ArrayList<>();
    public final List<JSONObject> contatos = new ArrayList<>();

    public StandInServer(int port) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/seed.json").toPath()), StandardCharsets.UTF_8));
        cidades = seed.getJSONArray("cidades");
        empresas = seed.getJSONArray("empresas");
        login = seed.getJSONObject("login");
        // Fuel rows are seeded with "dias", days from today; they are served with that date.
        for (int i = 0; i < empresas.length(); i++) {
            JSONArray combustivel = empresas.getJSONObject(i).getJSONArray("combustivel");
            for (int c = 0; c < combustivel.length(); c++) {
                JSONObject row = combustivel.getJSONObject(c);
                row.put("data", LocalDate.now().plusDays(row.getInt("dias")).toString());
                row.remove("dias");
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address to give the app, ending in "/". */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The company with this id as the server holds it, or null. */
    public synchronized JSONObject empresa(int id) throws JSONException {
        for (int i = 0; i < empresas.length(); i++) {
            if (empresas.getJSONObject(i).getInt("id") == id) {
                return empresas.getJSONObject(i);
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        // each segment is decoded on its own, so an encoded "/" stays inside its segment
        String[] p = ex.getRequestURI().getRawPath().replaceFirst("^/", "").split("/");
        for (int i = 0; i < p.length; i++) {
            p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
        }
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (p[0].equals("adm")) {
                imagem(ex, p[1].equals("file.php") ? ex.getRequestURI().getQuery().replaceFirst(".*(^|&)f=", "") : p[p.length - 1]);
            } else if (p.length == 3 && p[2].equals("registeruser")) {
                JSONObject usuario = new JSONObject(body);
                String chave = UUID.randomUUID().toString();
                chaves.add(chave);
                usuarios.add(usuario.put("api_key", chave));
                responde(ex, 200, new JSONObject().put("api_key", chave));
            } else if (p.length == 3 && p[2].equals("getlogin")) {
                JSONObject credenciais = new JSONObject(body);
                boolean ok = credenciais.optString("user").equals(login.getString("user")) && credenciais.optString("password").equals(login.getString("password"));
                JSONObject resposta = new JSONObject().put("error", false).put("login", ok);
                responde(ex, 200, ok ? resposta.put("idPosto", login.getInt("idPosto")) : resposta);
            } else if (!chaves.contains(ex.getRequestHeaders().getFirst("Authorization"))) {
                responde(ex, 401, erro("Chave de acesso inválida."));
            } else if (p.length == 5 && p[2].equals("getempresaswhere")) {
                JSONArray lista = new JSONArray();
                for (int i = 0; i < empresas.length(); i++) {
                    JSONObject e = empresas.getJSONObject(i);
                    if (p[3].equals("c.nome") ? e.getString("nome").toLowerCase().contains(p[4].toLowerCase())
                            : p[3].equals("cid.id") ? String.valueOf(e.getInt("idCidade")).equals(p[4])
                            : p[3].equals("cid.nome") && e.getString("nome_cidade").equalsIgnoreCase(p[4])) {
                        lista.put(e);
                    }
                }
                responde(ex, 200, new JSONObject().put("empresas", lista));
            } else if (p.length == 4 && p[2].equals("getcidades")) {
                JSONArray lista = new JSONArray();
                for (int i = 0; i < cidades.length(); i++) {
                    JSONObject c = cidades.getJSONObject(i);
                    if (c.getString("atualizado").compareTo(p[3]) > 0) {
                        lista.put(new JSONObject().put("id", c.getInt("id")).put("nome", c.getString("nome")).put("status", c.getInt("status")));
                    }
                }
                responde(ex, 200, new JSONObject().put("cidades", lista));
            } else if (p.length == 3 && p[2].equals("registercontato")) {
                JSONObject contato = new JSONObject(body);
                if (!contato.optString("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    responde(ex, 422, erro("E-mail inválido."));
                } else {
                    contatos.add(contato);
                    System.out.println("Contato recebido: " + contato);
                    responde(ex, 201, new JSONObject().put("error", false).put("message", "Contato registrado."));
                }
            } else if (p.length == 4 && p[2].equals("setcombustivel")) {
                JSONObject empresa = empresa(Integer.parseInt(p[3]));
                JSONArray recebidos = new JSONObject(body).getJSONArray("combustivel");
                JSONArray combustivel = new JSONArray();
                for (int i = 0; i < recebidos.length(); i++) {
                    JSONObject r = recebidos.getJSONObject(i);
                    String data = r.isNull("data") || r.getString("data").isEmpty() ? LocalDate.now().toString() : r.getString("data");
                    combustivel.put(new JSONObject().put("tipo", r.getString("tipo")).put("valor", r.getDouble("valor"))
                            .put("promocao", r.optInt("promocao")).put("data", data).put("created", r.optString("created")));
                }
                if (empresa == null) {
                    responde(ex, 404, erro("Posto não encontrado."));
                } else {
                    empresa.put("combustivel", combustivel);
                    responde(ex, 200, new JSONObject().put("error", false).put("message", "Valores atualizados com sucesso."));
                }
            } else {
                responde(ex, 404, erro("Caminho desconhecido."));
            }
        } catch (JSONException | RuntimeException e) {
            responde(ex, 400, erro("Requisição inválida: " + e.getMessage()));
        }
    }

    private static JSONObject erro(String mensagem) {
        try {
            return new JSONObject().put("error", true).put("message", mensagem);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void imagem(HttpExchange ex, String nome) throws IOException {
        File f = new File("stubs/img", new File(nome).getName());
        if (f.isFile()) {
            envia(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
        } else {
            responde(ex, 404, erro("Imagem não encontrada."));
        }
    }

    private void responde(HttpExchange ex, int code, JSONObject json) throws IOException {
        envia(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void envia(HttpExchange ex, int code, String tipo, byte[] dados) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(code, dados.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(dados);
        }
    }
}
