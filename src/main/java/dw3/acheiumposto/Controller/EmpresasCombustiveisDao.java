/*
 * Holds EmpresasCombustiveis rows, which carry idEmpresa, tipo, data and promocao columns, through
 * an ORMLite Dao over the inherited connection source. Callers can save rows, list a company's
 * rows, and pick one row of a given tipo for a company. Deletes remove either one row by primary
 * key or every row of a company. The two delete overloads differ only in parameter type: an int
 * argument selects the per-company delete and a long selects the delete by id.
 */
package dw3.acheiumposto.Controller;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import dw3.acheiumposto.Core.AbstractDAO;
import dw3.acheiumposto.Model.EmpresasCombustiveis;

import java.sql.SQLException;
import java.util.List;

public class EmpresasCombustiveisDao extends AbstractDAO {

    private Dao<EmpresasCombustiveis, Long> dao;
    private Context context;

    public EmpresasCombustiveisDao(Context context) throws SQLException {
        super(context);
        this.context = context;
        dao = DaoManager.createDao(source, EmpresasCombustiveis.class);
    }

    public void saveEmpresasCombustiveis(EmpresasCombustiveis empresasCombustiveis) throws SQLException{
        if (dao.createOrUpdate(empresasCombustiveis).getNumLinesChanged()>0){
        }
    }

    public List<EmpresasCombustiveis> listEmpresasCombustiveis(int idEmpresa) throws SQLException {
        // Returns every row of the company in database order.
        return dao.queryBuilder().where().eq("idEmpresa", idEmpresa).query();
    }

    public List<EmpresasCombustiveis> listEmpresasCombustiveis(int idEmpresa, String data) throws SQLException {

        if(dao.queryBuilder().where().eq("idEmpresa", idEmpresa).and().eq("data", data).query() != null){

        }


        // The returned list is filtered on idEmpresa alone, the same as in the one-argument
        // overload.
        return dao.queryBuilder().where().eq("idEmpresa", idEmpresa).query();

    }

    // Prefers the promotional entry for the given date, otherwise any entry of that fuel type
    public EmpresasCombustiveis getEmpCombustivel(int idEmpresa, String tipo, String data) throws SQLException {
        // When a promotional row matches, this query runs twice, once to test and once to return.
        // Without one, the fallback ignores data and promocao, so it can return a row from another
        // date, or null if the company has no row of that tipo.
        if (dao.queryBuilder().where().eq("idEmpresa", idEmpresa).and().eq("tipo", tipo).
                and().eq("data", data).and().eq("promocao", 1) .queryForFirst() != null){

            return dao.queryBuilder().where().eq("idEmpresa", idEmpresa).and().eq("tipo", tipo).
                    and().eq("data", data).and().eq("promocao", 1).queryForFirst();

        }else{
            return dao.queryBuilder().where().eq("idEmpresa", idEmpresa).and().eq("tipo", tipo).queryForFirst();
        }
    }

    public void deleteEmpresasCombustiveis(int idEmpresa) throws SQLException {
        // One DELETE statement removes all of the company's rows; zero matches is not an error.
        DeleteBuilder<EmpresasCombustiveis, Long> statementBuilder = dao.deleteBuilder();
        statementBuilder.where().eq("idEmpresa", idEmpresa);
        statementBuilder.delete();
    }


    public void deleteEmpresasCombustiveis(long id) throws SQLException {
        dao.deleteById(id);
    }
}
