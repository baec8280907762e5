/*
 * Manages CategoriasEmpresas rows, each holding an idEmpresa and an idCategoria, through an
 * ORMLite Dao over the inherited connection source. Rows can be read by company or by category. A
 * delete removes either one row by primary key or every row of a company at once.
 */
package dw3.acheiumposto.Controller;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import dw3.acheiumposto.Core.AbstractDAO;
import dw3.acheiumposto.Model.CategoriasEmpresas;

import java.sql.SQLException;
import java.util.List;

public class CategoriasEmpresasDao extends AbstractDAO {

    private Dao<CategoriasEmpresas, Long> dao;
    private Context context;

    public CategoriasEmpresasDao(Context context) throws SQLException {
        super(context);
        this.context = context;
        dao = DaoManager.createDao(source, CategoriasEmpresas.class);
    }

    public void saveCategoriasEmpresas(CategoriasEmpresas categoriasEmpresas) throws SQLException{
        if (dao.createOrUpdate(categoriasEmpresas).getNumLinesChanged()>0){
        }
    }

    public CategoriasEmpresas getCategoriasEmpresas(int idCatEmpresas) throws SQLException {
        return dao.queryBuilder().where().eq("idCatEmpresas", idCatEmpresas).queryForFirst();
    }

    public List<CategoriasEmpresas> listCategoriasEmpresas(int idEmpresa) throws SQLException {
        // Returns all rows for one company in database order, or an empty list when it has none.
        return dao.queryBuilder().where().eq("idEmpresa", idEmpresa).query();
    }

    public List<CategoriasEmpresas> listTodasCategorias(int idCategoria) throws SQLException {
        // Works the other way round: returns every row linked to one category.
        return dao.queryBuilder().where().eq("idCategoria", idCategoria).query();
    }

    public void deleteCategoriasEmpresas(int idEmpresa) throws SQLException {
        // A DeleteBuilder issues a single DELETE filtered on idEmpresa, so all of a company's rows
        // go in one statement; no match is not an error.
        DeleteBuilder<CategoriasEmpresas, Long> statementBuilder = dao.deleteBuilder();
        statementBuilder.where().eq("idEmpresa", idEmpresa);
        statementBuilder.delete();
    }

    public void deleteCategoriaEmpresa(long id) throws SQLException {
        // Removes just one row by its Long primary key.
        dao.deleteById(id);
    }
}
