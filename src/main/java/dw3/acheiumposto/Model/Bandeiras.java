/*
 * ORMLite entity for one brand. It keeps the server's idBandeira apart from the local generated
 * key, and Empresas rows point at it through their own idBandeira field.
 */
package dw3.acheiumposto.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Bandeira (marca) de um posto.
 */
@DatabaseTable
public class Bandeiras {

    /**
     * Filled in by ORMLite on insert and never exposed; two rows with the same idBandeira are not
     * prevented here.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private int idBandeira;
    @DatabaseField
    private String nome;
    @DatabaseField
    private String foto;

    public int getIdBandeira() {
        return idBandeira;
    }

    public void setIdBandeira(int idBandeira) {
        this.idBandeira = idBandeira;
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
}
