/*
 * ORMLite entity marking one company as a favourite by its server idEmpresa. getId exposes the
 * local key, which tells apart two rows for the same company; nothing here prevents such
 * duplicates.
 */
package dw3.acheiumposto.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Empresa marcada como favorita.
 */
@DatabaseTable
public class Favoritos {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private int idEmpresa;

    public long getId() {
        return id;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }
}
