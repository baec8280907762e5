/*
 * Robolectric tests for the owner's price screen, reached through MainActivity's adm menu. The
 * first test covers login as horizonte, the move to AdmValoresActivity with the stored prices,
 * saving edited prices, and checks on both the local table and the server's copy. The second test
 * covers failures: a stopped server, and a server whose every answer is an empty JSON object.
 */
package dw3.acheiumposto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import br.com.dw3.acheiumposto.R;

import dw3.acheiumposto.Controller.EmpresasCombustiveisDao;
import dw3.acheiumposto.Core.Funcoes;
import dw3.acheiumposto.View.AdmValoresActivity;
import dw3.acheiumposto.View.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AdmTest extends AppTestBase {

    private static String text(android.app.Activity activity, int field) {
        return ((EditText) activity.findViewById(field)).getText().toString();
    }

    /**
     * Runs the started IntentServices after the click, so the result dialog or next activity
     * exists before the caller asserts.
     */
    private static void login(MainActivity activity, String password) throws Exception {
        type(activity, R.id.etLogin, "horizonte");
        type(activity, R.id.etPassword, password);
        activity.findViewById(R.id.btnLogin).performClick();
        runServices();
    }

    @Test
    public void stationOwnerLogsInEditsThePricesAndTheServerCarriesThem() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.adm);
        login(activity, "errada");
        // A wrong password still produces a dialog made of the status code, a dash and the
        // server's message, so this refusal arrives with status 200.
        assertEquals("200 - Usuário ou Senha incorretos.", dialogTexts().get(0));
        assertBanner(activity.findViewById(R.id.container));

        login(activity, "posto123");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdmValoresActivity.class.getName(), intent.getComponent().getClassName());
        AdmValoresActivity valores = Robolectric.buildActivity(AdmValoresActivity.class, intent).setup().get();
        // The stored prices are shown with a dot as the decimal separator, as in 4.59, unlike the
        // comma the owner may type.
        assertEquals("4.59", text(valores, R.id.etGasolina));
        assertEquals("3.19", text(valores, R.id.etAlcool));
        assertEquals("4.79", text(valores, R.id.etGasolinaAditivada));
        assertEquals("3.89", text(valores, R.id.etDiesel));

        // The comma in "4,49" is accepted and the price is saved as 4.49, while emptying diesel
        // removes that fuel.
        type(valores, R.id.etGasolina, "4,49");
        type(valores, R.id.etDiesel, "");
        valores.findViewById(R.id.btSalvar).performClick();
        runServices();
        assertEquals("200 - Valores atualizados com sucesso.", dialogTexts().get(0));
        EmpresasCombustiveisDao dao = new EmpresasCombustiveisDao(valores);
        // Four prices were shown and diesel was cleared, so three rows remain for company 10, and
        // today's G row holds 4.49.
        assertEquals(3, dao.listEmpresasCombustiveis(10).size());
        assertEquals(4.49, dao.getEmpCombustivel(10, "G", Funcoes.getDate()).getValor(), 0);

        // The server's copy must match the local one: three fuels, with G at 4.49 dated with
        // Funcoes.getDate().
        JSONArray combustivel = server.empresa(10).getJSONArray("combustivel");
        assertEquals(3, combustivel.length());
        for (int i = 0; i < combustivel.length(); i++) {
            if (combustivel.getJSONObject(i).getString("tipo").equals("G")) {
                assertEquals(4.49, combustivel.getJSONObject(i).getDouble("valor"), 0);
                assertEquals(Funcoes.getDate(), combustivel.getJSONObject(i).getString("data"));
            }
        }
    }

    @Test
    public void loginAndPriceUploadShowTheErrorForAnUnreachableServerOrAnIncompleteAnswer() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.adm);
        login(activity, "posto123");
        AdmValoresActivity valores = Robolectric.buildActivity(AdmValoresActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // With the server stopped, saving shows the connection error text in the dialog.
        server.stop();
        valores.findViewById(R.id.btSalvar).performClick();
        runServices();
        assertTrue(dialogTexts().get(0).contains("Connection refused"));

        // Funcoes.RAIZ still points at the stopped server, so login fails the same way.
        login(activity, "posto123");
        assertTrue(dialogTexts().get(0).contains("Connection refused"));
        // answerAll repoints Funcoes.RAIZ to a server that answers 200 with "{}". Login then
        // starts no activity, and the dialog shows org.json's message for the missing error key.
        answerAll(200, "{}");
        login(activity, "posto123");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("200 - No value for error", dialogTexts().get(0));
    }
}
