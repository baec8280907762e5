/*
 * ORMLite entity for one phone number of a company, linked by the server idEmpresa. A company with
 * several numbers has one row per number.
 */
package dw3.acheiumposto.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Telefone de uma empresa.
 */
@DatabaseTable
public class EmpresasTelefones {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private int idTelefone;
    @DatabaseField
    private int idEmpresa;
    /**
     * Kept as text, so leading zeros, spaces and punctuation in the number survive as typed.
     */
    @DatabaseField
    private String telefone;

    public void setIdTelefone(int idTelefone) {
        this.idTelefone = idTelefone;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }
}
