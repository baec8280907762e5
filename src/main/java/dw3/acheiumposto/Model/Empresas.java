/*
 * ORMLite entity for one company row in the local database. It holds the server's idEmpresa,
 * contact and address data, opening times, a map position, brand and city ids, and two fuel
 * prices. Rows in EmpresasCombustiveis, EmpresasTelefones, CategoriasEmpresas and Favoritos carry
 * the same idEmpresa field. idBandeira and idCidade match the ids in Bandeiras and Cidade. Every
 * field except id, status and posto has both a getter and a setter; status and posto can only be
 * written.
 */
package dw3.acheiumposto.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Empresa (posto = 1) ou serviço (posto = 0); distancia em metros até o usuário.
 */
@DatabaseTable
public class Empresas {

    /**
     * Local key generated on insert. It has no accessor, so outside this class a company is
     * identified by idEmpresa.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private int idEmpresa;
    @DatabaseField
    private String nome;
    @DatabaseField
    private String endereco;
    /**
     * House number column, separate from the endereco text; being an int, it holds whole numbers
     * only.
     */
    @DatabaseField
    private int numeroCasa;
    @DatabaseField
    private String site;
    @DatabaseField
    private String email;
    @DatabaseField
    private String foto;
    @DatabaseField
    private int status;
    @DatabaseField
    private String descricao;
    /**
     * Latitude and longitude are text here, while Usuarios keeps doubles. Any distance work has to
     * parse these strings first.
     */
    @DatabaseField
    private String latitude;
    @DatabaseField
    private String longitude;
    @DatabaseField
    private String nomeBairro;
    /**
     * Opening and closing times are stored as free text; this class enforces no format on them.
     */
    @DatabaseField
    private String aberto;
    @DatabaseField
    private String fechado;
    @DatabaseField
    private int posto;
    @DatabaseField
    private int idBandeira;
    @DatabaseField
    private String nomeCidade;
    @DatabaseField
    private int idCidade;
    /**
     * Stored as float while the prices are double, so distances keep only about seven significant
     * digits. For example, 12345.678 metres is held as about 12345.68.
     */
    @DatabaseField
    private float distancia;
    /**
     * Prices in reais as doubles. Funcoes.formataPreco turns one into pt-BR currency text with a
     * no-break space after R$, which the tests replace with a plain space before comparing.
     */
    @DatabaseField
    private double valorAlcool;
    @DatabaseField
    private double valorGasolina;

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public int getNumeroCasa() {
        return numeroCasa;
    }

    public void setNumeroCasa(int numeroCasa) {
        this.numeroCasa = numeroCasa;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getNomeBairro() {
        return nomeBairro;
    }

    public void setNomeBairro(String nomeBairro) {
        this.nomeBairro = nomeBairro;
    }

    public String getAberto() {
        return aberto;
    }

    public void setAberto(String aberto) {
        this.aberto = aberto;
    }

    public String getFechado() {
        return fechado;
    }

    public void setFechado(String fechado) {
        this.fechado = fechado;
    }

    public void setPosto(int posto) {
        this.posto = posto;
    }

    public int getIdBandeira() {
        return idBandeira;
    }

    public void setIdBandeira(int idBandeira) {
        this.idBandeira = idBandeira;
    }

    public String getNomeCidade() {
        return nomeCidade;
    }

    public void setNomeCidade(String nomeCidade) {
        this.nomeCidade = nomeCidade;
    }

    public int getIdCidade() {
        return idCidade;
    }

    public void setIdCidade(int idCidade) {
        this.idCidade = idCidade;
    }

    public float getDistancia() {
        return distancia;
    }

    public void setDistancia(float distancia) {
        this.distancia = distancia;
    }

    public double getValorAlcool() {
        return valorAlcool;
    }

    public void setValorAlcool(double valorAlcool) {
        this.valorAlcool = valorAlcool;
    }

    public double getValorGasolina() {
        return valorGasolina;
    }

    public void setValorGasolina(double valorGasolina) {
        this.valorGasolina = valorGasolina;
    }
}
