/*
 * Stores Favoritos rows through an ORMLite Dao over the inherited connection source. Rows are
 * looked up by idEmpresa and deleted by primary key.
 */
package dw3.acheiumposto.Controller;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import dw3.acheiumposto.Core.AbstractDAO;
import dw3.acheiumposto.Model.Favoritos;

import java.sql.SQLException;
import java.util.List;

public class FavoritosDao extends AbstractDAO{

    private Dao<Favoritos, Long> dao;
    private Context context;

    public FavoritosDao(Context context) throws SQLException {
        super(context);
        this.context = context;
        dao = DaoManager.createDao(source, Favoritos.class);
    }

    public void saveFavorito(Favoritos favoritos) throws SQLException{
        // Inserts when the entity's id is not in the table, otherwise overwrites that row; the
        // outcome is not reported to the caller.
        dao.createOrUpdate(favoritos);
    }

    public Favoritos getFavorito(int idEmpresa) throws SQLException {
        // Returns null when the company has no row; with several, the first in database order.
        return dao.queryBuilder().where().eq("idEmpresa", idEmpresa).queryForFirst();
    }

    public List<Favoritos> listFavoritos() throws SQLException {
        // Unfiltered and unsorted: returns every row in the table.
        return dao.queryBuilder().query();
    }

    public void deleteFavorito(long id) throws SQLException{
        dao.deleteById(id);
    }

}
