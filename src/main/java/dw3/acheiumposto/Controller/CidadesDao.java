/*
 * Reads and writes Cidade rows through an ORMLite Dao over the inherited connection source. Save
 * and delete return whether a row was affected. The listing only offers cities whose status column
 * equals 1.
 */
package dw3.acheiumposto.Controller;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import dw3.acheiumposto.Core.AbstractDAO;
import dw3.acheiumposto.Model.Cidade;

import java.sql.SQLException;
import java.util.List;

public class CidadesDao extends AbstractDAO {

    private Dao<Cidade, Long> dao;

    public CidadesDao(Context context) throws Exception {
        super(context);
        dao = DaoManager.createDao(source, Cidade.class);
    }

    public Boolean saveCidade(Cidade cidade) throws SQLException {
        if (dao.createOrUpdate(cidade).getNumLinesChanged() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public Cidade getCidade(String campo, String valor) throws SQLException {
        // campo must name a real column, or ORMLite throws SQLException; null comes back when no
        // row matches.
        return dao.queryBuilder().where().eq(campo, valor).queryForFirst();
    }

    public List<Cidade> listCidade() throws SQLException{
        // Keeps only status 1 rows, sorted ascending by nomeCidade.
        return dao.queryBuilder().orderBy("nomeCidade", true).where().eq("status", 1).query();
    }

    public Boolean deleteCidade(long id) throws SQLException {
        // deleteById returns the count of deleted rows, so an id with no row gives false.
        if (dao.deleteById(id) > 0) {
            return true;
        } else {
            return false;
        }
    }
}
