package dw3.acheiumposto.Core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import dw3.acheiumposto.Model.Atualizacoes;
import dw3.acheiumposto.Model.Bandeiras;
import dw3.acheiumposto.Model.Categorias;
import dw3.acheiumposto.Model.CategoriasEmpresas;
import dw3.acheiumposto.Model.Cidade;
import dw3.acheiumposto.Model.Empresas;
import dw3.acheiumposto.Model.EmpresasCombustiveis;
import dw3.acheiumposto.Model.EmpresasTelefones;
import dw3.acheiumposto.Model.Favoritos;
import dw3.acheiumposto.Model.Promocoes;
import dw3.acheiumposto.Model.Usuarios;

import java.sql.SQLException;

/**
 * Classe que faz a classe de conexão com o banco local(SQLite) do aplicativo
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Construtor da classe DatabaseHelper. que passa o nome do banco, a versão do mesmo e o contexto do mesmo.
     * @param context O contexto da Activity a ser usado para acessar os recursos do aplicativo. Esses recursos, incluindo os bancos onde atualmente os bancos de dados existem.
     */
    public DatabaseHelper(Context context) {
        // Schema version 8; raising it makes the helper run onUpgrade on existing installs instead
        // of onCreate.
        super(context, "acheiUmPosto.sqlite", null, 8);
    }

    /**
     * Método que cria as tabelas no banco local caso não exista e o ConncetSource(Fonte de conexão do banco) é ativado aqui.
     * @param connectionSource Fonte de conexão como o banco de dados.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // One try covers every table, so a failure in any createTable leaves all tables listed
        // after it uncreated while the rest stay.
        try {
            TableUtils.createTable(connectionSource, Atualizacoes.class);
            TableUtils.createTable(connectionSource, Usuarios.class);
            TableUtils.createTable(connectionSource, Empresas.class);
            TableUtils.createTable(connectionSource, EmpresasTelefones.class);
            TableUtils.createTable(connectionSource, Categorias.class);
            TableUtils.createTable(connectionSource, Favoritos.class);
            TableUtils.createTable(connectionSource, CategoriasEmpresas.class);
            TableUtils.createTable(connectionSource, EmpresasCombustiveis.class);
            TableUtils.createTable(connectionSource, Bandeiras.class);
            TableUtils.createTable(connectionSource, Cidade.class);
            TableUtils.createTable(connectionSource, Promocoes.class);
        } catch (SQLException e) {
            // The error is only printed; the database still opens and later queries on a missing
            // table fail there.
            e.printStackTrace();
        }
    }

    /**
     * Método que atualiza o banco quando a versão muda, recriando a tabela de combustíveis das empresas.
     * @param db Banco de dados local.
     * @param connectionSource Fonte de conexão como o banco de dados.
     * @param oldVersion Versão antiga do banco.
     * @param newVersion Versão nova do banco.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Ignores oldVersion and newVersion: each upgrade drops only EmpresasCombustiveis, losing
        // its rows, while other tables keep their old schema.
        try {
            // The true flag ignores drop errors, so a missing table does not stop the create
            // below.
            TableUtils.dropTable(connectionSource,EmpresasCombustiveis.class,true);
            TableUtils.createTable(connectionSource, EmpresasCombustiveis.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
