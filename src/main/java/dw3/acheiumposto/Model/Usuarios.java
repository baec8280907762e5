/*
 * ORMLite entity for the device's user. It holds the server api key, contact data, city and state,
 * a position and a registration id. Funcoes.usuarios reads it through UsuariosDao and returns null
 * when the query throws. MainActivity checks that result to choose between registering the user
 * and showing the services list, and to decide whether it shows a menu.
 */
package dw3.acheiumposto.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Usuário do aparelho; apiKey é a chave que o servidor devolve no cadastro.
 */
@DatabaseTable
public class Usuarios {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String email;
    @DatabaseField
    private String nome;
    @DatabaseField
    private String foto;
    /**
     * City name that MainActivity encodes with Uri.encode into the getempresaswhere/cid.nome/
     * path. Barretos goes in unchanged, while a space becomes %20.
     */
    @DatabaseField
    private String cidade;
    @DatabaseField
    private String state;
    /**
     * Position as doubles, unlike the string coordinates in Empresas.
     */
    @DatabaseField
    private double latitude;
    @DatabaseField
    private double longitude;
    @DatabaseField
    private String regId;
    /**
     * Returned by Funcoes.hashUser, which MainActivity sends as the hash extra to EmpresasService.
     * hashUser calls getApiKey on the stored user directly, so it needs a registered user.
     */
    @DatabaseField
    private String apiKey;

    public long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
