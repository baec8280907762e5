/*
 * Plain bean with no ORMLite annotations, so no table is created for it. It only carries the
 * contact form values through getters and setters.
 */
package dw3.acheiumposto.Model;

/**
 * Campos do formulário de contato, enviados ao servidor como JSON.
 */
public class Contatos {

    private String email;
    private String nome;
    private String descricao;
    private String telefone;
    /**
     * The underscored name is repeated in its accessors getTipo_contato and setTipo_contato, so a
     * rename has to change the field and both methods together.
     */
    private String tipo_contato;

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

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getTipo_contato() {
        return tipo_contato;
    }

    public void setTipo_contato(String tipo_contato) {
        this.tipo_contato = tipo_contato;
    }
}
