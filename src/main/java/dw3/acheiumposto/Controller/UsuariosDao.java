/*
 * Saves Usuarios rows by insert-or-update through an ORMLite Dao over the inherited connection
 * source, and reads back the first row of the table with no filter.
 */
package dw3.acheiumposto.Controller;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import dw3.acheiumposto.Core.AbstractDAO;
import dw3.acheiumposto.Model.Usuarios;

import java.sql.SQLException;

public class UsuariosDao extends AbstractDAO {

    private Dao<Usuarios, Long> dao;
    private Context context;

    public UsuariosDao(Context context) throws SQLException{
        super(context);
        this.context = context;
        dao = DaoManager.createDao(source, Usuarios.class);
    }

    public void saveUsuarios(Usuarios usuarios) throws SQLException{
        dao.createOrUpdate(usuarios);
    }

    public Usuarios getUsuarios() throws SQLException {
        // With no filter or ordering, the row returned when several exist depends on database
        // order; returns null when the table is empty.
        return dao.queryBuilder().queryForFirst();

    }

    public void deleteUsuarios(long id) throws SQLException{
        // An id with no row removes nothing and raises no error.
        dao.deleteById(id);
    }

}
