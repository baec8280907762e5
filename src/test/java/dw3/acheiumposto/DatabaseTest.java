/*
 * Checks the app's local SQLite store under Robolectric: that the schema holds the app's tables,
 * that an upgrade from version 7 empties the stored fuel prices but keeps favourites, and which
 * stored row the fuel price lookup returns. Rows are written through the DAOs and read back
 * through new DAOs, so every check goes through DatabaseHelper.
 */
package dw3.acheiumposto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dw3.acheiumposto.Controller.EmpresasCombustiveisDao;
import dw3.acheiumposto.Controller.FavoritosDao;
import dw3.acheiumposto.Core.DatabaseHelper;
import dw3.acheiumposto.Core.Funcoes;
import dw3.acheiumposto.Model.EmpresasCombustiveis;
import dw3.acheiumposto.Model.Favoritos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DatabaseTest extends AppTestBase {

    /**
     * All rows built here share company 7 and type "G", so only the promotion flag, the date and
     * the price tell them apart.
     */
    private static EmpresasCombustiveis combustivel(int promocao, String data, double valor) {
        EmpresasCombustiveis c = new EmpresasCombustiveis();
        c.setIdEmpresa(7);
        c.setTipo("G");
        c.setPromocao(promocao);
        c.setData(data);
        c.setValor(valor);
        return c;
    }

    @Test
    public void localDatabaseCreatesEveryTableAndUpgradeEmptiesOnlyTheFuelTable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EmpresasCombustiveisDao combustiveisDao = new EmpresasCombustiveisDao(context);
        List<String> tables = new ArrayList<>();
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        // containsAll rather than equals, so tables that SQLite or Android add on their own do not
        // fail the check.
        assertTrue(tables.containsAll(Arrays.asList("atualizacoes", "bandeiras", "categorias", "categoriasempresas", "cidade",
                "empresas", "empresascombustiveis", "empresastelefones", "favoritos", "promocoes", "usuarios")));

        combustiveisDao.saveEmpresasCombustiveis(combustivel(0, Funcoes.getDate(), 4.5));
        Favoritos favorito = new Favoritos();
        favorito.setIdEmpresa(7);
        new FavoritosDao(context).saveFavorito(favorito);
        // Marks the file as schema version 7 and closes it, so the next DAO reopens it through
        // DatabaseHelper and the upgrade from 7 runs.
        db.setVersion(7);
        closeDatabase();
        // New DAOs are used so both reads happen on the reopened, upgraded file: the fuel row is
        // gone and favourite 7 is still there.
        assertTrue(new EmpresasCombustiveisDao(context).listEmpresasCombustiveis(7).isEmpty());
        assertEquals(7, new FavoritosDao(context).getFavorito(7).getIdEmpresa());
    }

    @Test
    public void fuelPriceRulePrefersTodaysPromotionOverOtherRowsOfTheType() throws Exception {
        EmpresasCombustiveisDao dao = new EmpresasCombustiveisDao(RuntimeEnvironment.getApplication());
        // Worked case: an old promotion at 4.1, today's plain price at 4.5 and today's promotion
        // at 4.3. The lookup for today must give 4.3, so the date rules out 4.1 and the promotion
        // flag beats 4.5.
        dao.saveEmpresasCombustiveis(combustivel(1, "2015-09-01", 4.1));
        dao.saveEmpresasCombustiveis(combustivel(0, Funcoes.getDate(), 4.5));
        dao.saveEmpresasCombustiveis(combustivel(1, Funcoes.getDate(), 4.3));
        assertEquals(4.3, dao.getEmpCombustivel(7, "G", Funcoes.getDate()).getValor(), 0);
    }
}
