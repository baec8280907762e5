/*
 * Stores Promocoes through an ORMLite Dao over the inherited connection source. The listing shows
 * only status 1 rows, while the single lookup by idPromocoes ignores status.
 */
package dw3.acheiumposto.Controller;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import dw3.acheiumposto.Core.AbstractDAO;
import dw3.acheiumposto.Model.Promocoes;

import java.sql.SQLException;
import java.util.List;

public class PromocoesDao extends AbstractDAO {

    private Dao<Promocoes, Long> dao;
    private Context context;

    public PromocoesDao(Context context) throws SQLException {
        super(context);
        this.context = context;
        dao = DaoManager.createDao(source, Promocoes.class);
    }

    public void savePromocoes(Promocoes promocoes) throws SQLException{
        if (dao.createOrUpdate(promocoes).getNumLinesChanged()>0){
        }
    }

    public List<Promocoes> listPromocoes() throws SQLException {
        // Sorts ascending by the id column, which must exist in the table or ORMLite throws
        // SQLException.
        return dao.queryBuilder().orderBy("id", true).where().eq("status",1).query();
    }

    public Promocoes getPromocoes(int idPromocoes) throws SQLException {
        // Returns null when no row has that idPromocoes.
        return dao.queryBuilder().where().eq("idPromocoes", idPromocoes).queryForFirst();
    }

    public void deletePromocoes(long id) throws SQLException{
        // Deleting an id with no row removes nothing and raises no error.
        dao.deleteById(id);
    }
}
