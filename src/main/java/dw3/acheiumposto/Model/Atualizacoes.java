/*
 * ORMLite entity holding one sync stamp per table name. Only the table name can be written and the
 * date read and written, so rows are found by tabela and compared through getDate.
 */
package dw3.acheiumposto.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Registro da última sincronização de uma tabela ("data hora").
 */
@DatabaseTable
public class Atualizacoes {

    /**
     * Local key that ORMLite assigns on insert; it has no accessor, so code outside this class
     * goes by tabela.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String tabela;
    @DatabaseField
    private String date;

    public void setTabela(String tabela) {
        this.tabela = tabela;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
