/*
 * ORMLite link row pairing one company with one category through the server ids idEmpresa and
 * idCategoria. It also carries the category name, so a company's categories can be listed from
 * this table alone. A company with three categories has three rows sharing the same idEmpresa.
 */
package dw3.acheiumposto.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Categoria de serviço oferecida por uma empresa.
 */
@DatabaseTable
public class CategoriasEmpresas {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Server id of the pairing itself; it can be set but this class offers no getter for it.
     */
    @DatabaseField
    private int idCatEmpresas;
    @DatabaseField
    private int idEmpresa;
    @DatabaseField
    private int idCategoria;
    @DatabaseField
    private String nome;

    public void setIdCatEmpresas(int idCatEmpresas) {
        this.idCatEmpresas = idCatEmpresas;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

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
