package dw3.acheiumposto.Core;

import android.content.Context;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Base for DAOs; every instance shares one process-wide DatabaseHelper, so all DAOs use the same
 * connection source.
 */
public abstract class AbstractDAO {

    /**
     * Objeto responsável pela conexão com o banco de dados do smartphone
     */
    private static volatile DatabaseHelper databaseHelper;
    /**
     * Objeto responsável pela fonte de conexão com o banco de dados do smartphone
     */
    protected ConnectionSource source;

    /**
     * Método construtor da classe abstrata, onde faz a referência do SQLiteHelper
     * @param context Passar o contexto onde o método está sendo chamado
     */
    public AbstractDAO(Context context) {
        init(context);
        this.source = databaseHelper.getConnectionSource();
    }

    /**
     * Cria o SQLiteHelper compartilhado caso ainda não exista
     * @param context Passar o contexto onde o método está sendo chamado
     */
    protected void init(Context context) {
        // Double-checked locking on the volatile field: only the first caller's context builds the
        // helper, and later contexts are ignored.
        if (databaseHelper == null) {
            synchronized (AbstractDAO.class) {
                if (databaseHelper == null) {
                    databaseHelper = new DatabaseHelper(context);
                }
            }
        }
    }

}
