/*
 * ORMLite entity for a city. It holds the server's idCidade, the display name and a status code.
 * Empresas rows carry a matching idCidade and a copy of nomeCidade.
 */
package dw3.acheiumposto.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Cidade atendida pelo aplicativo.
 */
@DatabaseTable
public class Cidade {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Server id, separate from the generated local id above; this is the value other rows match
     * on.
     */
    @DatabaseField
    private int idCidade;
    @DatabaseField
    private String nomeCidade;
    @DatabaseField
    private int status;

    public int getIdCidade() {
        return idCidade;
    }

    public void setIdCidade(int idCidade) {
        this.idCidade = idCidade;
    }

    public String getNomeCidade() {
        return nomeCidade;
    }

    public void setNomeCidade(String nomeCidade) {
        this.nomeCidade = nomeCidade;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
