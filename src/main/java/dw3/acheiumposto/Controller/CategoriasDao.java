/*
 * Persists Categorias through an ORMLite Dao created from the inherited connection source. It
 * saves by insert-or-update, lists all rows alphabetically, looks one up by idCategoria and
 * deletes by primary key.
 */
package dw3.acheiumposto.Controller;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import dw3.acheiumposto.Core.AbstractDAO;
import dw3.acheiumposto.Model.Categorias;

import java.sql.SQLException;
import java.util.List;

public class CategoriasDao extends AbstractDAO {

    private Dao<Categorias, Long> dao;
    private Context context;

    public CategoriasDao(Context context) throws SQLException {
        super(context);
        this.context = context;
        dao = DaoManager.createDao(source, Categorias.class);
    }

    public void saveCategoria(Categorias categorias) throws SQLException{
        if (dao.createOrUpdate(categorias).getNumLinesChanged()>0){
        }
    }

    public List<Categorias> listCategorias() throws SQLException {
        // Lists every category in ascending order of the nome column, with no filter; an empty
        // table gives an empty list.
        return dao.queryBuilder().orderBy("nome", true).query();
    }

    public Categorias getCategoria(int idCategoria) throws SQLException {
        // Returns null when no category has that idCategoria.
        return dao.queryBuilder().where().eq("idCategoria", idCategoria).queryForFirst();
    }

    public void deleteCategoria(long id) throws SQLException{
        dao.deleteById(id);
    }
}
