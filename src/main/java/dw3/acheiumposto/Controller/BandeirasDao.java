/*
 * Stores and fetches Bandeiras rows through an ORMLite Dao built from the inherited connection
 * source. Lookups go by the idBandeira column, while deletes take the Long primary key.
 */
package dw3.acheiumposto.Controller;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import dw3.acheiumposto.Core.AbstractDAO;
import dw3.acheiumposto.Model.Bandeiras;

import java.sql.SQLException;

public class BandeirasDao extends AbstractDAO {

    private Dao<Bandeiras, Long> dao;
    private Context context;

    public BandeirasDao(Context context) throws SQLException {
        super(context);
        this.context = context;
        // createDao can throw SQLException, so building this object can fail and callers must
        // handle it.
        dao = DaoManager.createDao(source, Bandeiras.class);
    }

    public void saveBandeiras(Bandeiras bandeiras) throws SQLException{
        if (dao.createOrUpdate(bandeiras).getNumLinesChanged()>0){
        }
    }

    public Bandeiras getBandeiras(int idBandeira) throws SQLException {
        // Returns null when no row has that idBandeira.
        return dao.queryBuilder().where().eq("idBandeira", idBandeira).queryForFirst();
    }

    public void deleteBandeiras(long id) throws SQLException{
        // Deleting an id that has no row removes nothing and raises no error.
        dao.deleteById(id);
    }
}
