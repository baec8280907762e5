/*
 * ORMLite entity for a stored promotion. Only idPromocoes can be read and only status written, so
 * idPromocoes reaches objects through ORMLite loading rows.
 */
package dw3.acheiumposto.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Promoção guardada no aparelho.
 */
@DatabaseTable
public class Promocoes {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private int idPromocoes;
    @DatabaseField
    private int status;

    public int getIdPromocoes() {
        return idPromocoes;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
