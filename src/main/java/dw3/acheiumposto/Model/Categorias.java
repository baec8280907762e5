/*
 * ORMLite entity for one service category. The server's idCategoria is kept apart from the local
 * generated key, and CategoriasEmpresas rows match it by idCategoria.
 */
package dw3.acheiumposto.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Categoria de serviço.
 */
@DatabaseTable
public class Categorias {

    /**
     * Local key assigned by ORMLite on insert; only idCategoria is readable from outside.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private int idCategoria;
    @DatabaseField
    private String nome;

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
