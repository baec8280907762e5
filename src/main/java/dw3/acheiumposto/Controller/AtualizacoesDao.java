/*
 * Wraps an ORMLite Dao for Atualizacoes rows, keyed by Long, over the connection source inherited
 * from AbstractDAO. Saves insert or update, the lookup takes a column and value chosen by the
 * caller, and both save and delete report whether any row changed.
 */
package dw3.acheiumposto.Controller;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import dw3.acheiumposto.Core.AbstractDAO;
import dw3.acheiumposto.Model.Atualizacoes;

import java.sql.SQLException;

public class AtualizacoesDao extends AbstractDAO {

    private Dao<Atualizacoes, Long> dao;

    public AtualizacoesDao(Context context) throws Exception {
        super(context);
        dao = DaoManager.createDao(source, Atualizacoes.class);
    }

    public Boolean saveAtualizacao(Atualizacoes atualizacoes) throws SQLException {
        // createOrUpdate inserts when the entity's id is not yet in the table and updates the row
        // otherwise; true means at least one row was written.
        if (dao.createOrUpdate(atualizacoes).getNumLinesChanged() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public Atualizacoes getAtualizacao(String campo, String valor) throws SQLException {
        // campo must be a database column name, or ORMLite throws SQLException; the result is null
        // when nothing matches.
        return dao.queryBuilder().where().eq(campo, valor).queryForFirst();
    }

    public Boolean deleteAtualizacao(long id) throws SQLException {
        if (dao.deleteById(id) > 0) {
            return true;
        } else {
            return false;
        }
    }
}
