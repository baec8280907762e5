/*
 * Queries Empresas rows through an ORMLite Dao on the inherited connection source. Every read
 * except getEmpresa(int) keeps only rows with status 1. The listing methods split rows by posto =
 * 1 versus posto = 0. Several methods pass column names and LIKE patterns from the caller straight
 * into the query, so an unknown column name makes ORMLite throw SQLException.
 */
package dw3.acheiumposto.Controller;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import dw3.acheiumposto.Core.AbstractDAO;
import dw3.acheiumposto.Model.Empresas;

import java.sql.SQLException;
import java.util.List;

public class EmpresasDao extends AbstractDAO {

    private Dao<Empresas, Long> dao;
    private Context context;

    public EmpresasDao(Context context) throws SQLException {
        super(context);
        this.context = context;
        dao = DaoManager.createDao(source, Empresas.class);
    }

    public void saveEmpresa(Empresas empresas) throws SQLException{
        if (dao.createOrUpdate(empresas).getNumLinesChanged()>0){
        }
    }

    public Empresas getEmpresa(int idEmpresa) throws SQLException {
        // Matches on idEmpresa only, so unlike the other reads it also returns rows whose status
        // is not 1.
        return dao.queryBuilder().where().eq("idEmpresa", idEmpresa).queryForFirst();
    }

    public Empresas getEmpresa(int idEmpresa, String nomeCidade) throws SQLException {
        return dao.queryBuilder().where().eq("idEmpresa", idEmpresa).and()
                .eq("nomeCidade", nomeCidade).and().eq("status", 1).queryForFirst();
    }

    public Empresas getEmpresa(int idEmpresa, String nomeCidade, int posto) throws SQLException {
        // Returns null when the company is not in that city, does not have that posto value, or is
        // not at status 1.
        return dao.queryBuilder().where().eq("idEmpresa", idEmpresa).and()
                .eq("nomeCidade", nomeCidade).and().eq("posto",posto). and().eq("status", 1).queryForFirst();
    }

    public List<Empresas> listEmpresa() throws SQLException {
        return dao.queryBuilder().orderBy("nome", true).where().eq("status", 1).query();
    }

    public List<Empresas> listEmpresa(String campoOrder) throws SQLException {
        // campoOrder must be a real column name, otherwise ORMLite throws SQLException.
        return dao.queryBuilder().orderBy(campoOrder, true).
                where().eq("status", 1).query();
    }

    public List<Empresas> listEmpresaPosto(String campoOrder, String campo, String valor) throws SQLException {
        // valor is a LIKE pattern used as given, so the caller supplies any % wildcards; without
        // them only exact text matches. Only rows with posto 1 and status 1 pass.
        return dao.queryBuilder().orderBy(campoOrder, true).
                where().like(campo, valor).and().eq("posto", 1).and().eq("status", 1).query();
    }

    public List<Empresas> listEmpresaServicos(String campoOrder, String campo, String valor) throws SQLException {
        // Same as listEmpresaPosto but keeps posto 0 rows instead.
        return dao.queryBuilder().orderBy(campoOrder, true).
                where().like(campo, valor).and().eq("posto", 0).and().eq("status", 1).query();
    }

    public List<Empresas> listEmpresa(int posto) throws SQLException {

        // posto is compared exactly, so any value selects whatever rows carry it.
        return dao.queryBuilder().orderBy("nome", true).
                where().eq("posto", posto).and().eq("status", 1).query();
    }


    public List<Empresas> listFavoritos(String campo, String valor) throws SQLException {
        // Searches the Empresas table with a LIKE on campo, restricted to status 1 and sorted by
        // nome.
        return dao.queryBuilder().orderBy("nome", true).
                where().like(campo, valor).and().eq("status", 1).query();
    }

    public void deleteEmpresas(long id) throws SQLException{
        dao.deleteById(id);
    }
}
