/*
 * Keeps EmpresasTelefones rows in an ORMLite Dao over the inherited connection source, and a
 * company may own several of them. A row can be fetched by idTelefone, as the first of a company,
 * or as part of the whole set for a company. Rows are removed singly by primary key or all
 * together per company.
 */
package dw3.acheiumposto.Controller;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import dw3.acheiumposto.Core.AbstractDAO;
import dw3.acheiumposto.Model.EmpresasTelefones;

import java.sql.SQLException;
import java.util.List;

public class EmpresasTelefonesDao extends AbstractDAO {

    private Dao<EmpresasTelefones, Long> dao;
    private Context context;

    public EmpresasTelefonesDao(Context context) throws SQLException {
        super(context);
        this.context = context;
        dao = DaoManager.createDao(source, EmpresasTelefones.class);
    }

    public void saveTelefonesEmpresas(EmpresasTelefones empresasTelefones) throws SQLException{
        if (dao.createOrUpdate(empresasTelefones).getNumLinesChanged()>0){
        }
    }

    public EmpresasTelefones getTelefone(int idTelefone) throws SQLException {
        return dao.queryBuilder().where().eq("idTelefone", idTelefone).queryForFirst();
    }

    public EmpresasTelefones getTelefoneEmpresa(int idEmpresa) throws SQLException {
        // Returns only the first matching row in database order; use listEmpresasTelefones when a
        // company has more than one.
        return dao.queryBuilder().where().eq("idEmpresa", idEmpresa).queryForFirst();
    }

    public List<EmpresasTelefones> listEmpresasTelefones(int idEmpresa) throws SQLException {
        return dao.queryBuilder().where().eq("idEmpresa", idEmpresa).query();
    }

    public void deleteTelefonesEmpresas(int idEmpresa) throws SQLException{
        // One DELETE statement removes every row with that idEmpresa; zero matches is not an
        // error.
        DeleteBuilder<EmpresasTelefones, Long> statementBuilder = dao.deleteBuilder();
        statementBuilder.where().eq("idEmpresa", idEmpresa);
        statementBuilder.delete();
    }

    public void deleteEmpresasTelefones(long id) throws SQLException{
        // Deletes a single row by its Long primary key, unlike deleteTelefonesEmpresas, which
        // takes idEmpresa.
        dao.deleteById(id);
    }
}
