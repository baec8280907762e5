/*
 * Exercises MainActivity's services list: its order by distance, sorting by name and opening a
 * company. It also covers the three searches by name, city and category, and how each one reacts
 * to a failing or incomplete server answer. Dialog options are picked with choose(). runServices()
 * follows each search request before the list is read.
 */
package dw3.acheiumposto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import br.com.dw3.acheiumposto.R;

import dw3.acheiumposto.Controller.AtualizacoesDao;
import dw3.acheiumposto.Core.Funcoes;
import dw3.acheiumposto.View.EmpresaActivity;
import dw3.acheiumposto.View.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ServicosTest extends AppTestBase {

    /**
     * A row's fields are joined with " | " and the first field is the company name, so this keeps
     * the names only.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (String row : rows(list)) {
            names.add(row.split(" \\| ")[0]);
        }
        return names;
    }

    @Test
    public void servicesListShowsTheCitysServicesNearestFirstAndSortsByName() throws Exception {
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.lvPostos);
        // metres below 1000, km above; prices only where ethanol and petrol are both known
        assertEquals(Arrays.asList(
                "Centro Automotivo Alves | Rua 16, 740 - América | Etanol  | R$ 3,29 |    Gasolina  | R$ 4,39 | 309.99 m",
                "Lava Rápido Estrela | Rua 30, 88 - Fortaleza | 1.42 km",
                "Borracharia Central | Avenida 19, 301 - Centro | 3.08 km"), rows(list));

        activity.findViewById(R.id.btOrdenar).performClick();
        // choose(0) picks the name sort, which puts "Borracharia Central" first.
        choose(0);
        assertEquals(Arrays.asList("Borracharia Central", "Centro Automotivo Alves", "Lava Rápido Estrela"), names(list));

        // After the name sort, row 1 is Centro Automotivo Alves, whose id is 22.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmpresaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(22, intent.getIntExtra("idEmpresa", 0));
    }

    private static void searchByName(MainActivity activity, String name) throws Exception {
        activity.findViewById(R.id.btPesquisar).performClick();
        choose(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The text field is the first child of the dialog's custom-view frame from the appcompat
        // library.
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        input.setText(name);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        runServices();
    }

    @Test
    public void searchByNameListsTheMatchingServicesAndLeavesNoDialog() throws Exception {
        MainActivity activity = start();
        searchByName(activity, "central");
        // The name match is on part of the name and ignores case, so "central" finds these two
        // companies.
        assertEquals(Arrays.asList("Borracharia Central", "Central Pneus Olímpia"), names((ListView) activity.findViewById(R.id.lvPostos)));
        assertFalse(dialogShowing());
    }

    @Test
    public void searchByCityStoresTheCitiesAndListsThePickedCitysServices() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.btPesquisar).performClick();
        choose(1);
        // The city search first downloads the cities and records the update under "cidades". Only
        // the first ten characters, the date, are compared with today.
        assertEquals(Funcoes.getDate(), new AtualizacoesDao(activity).getAtualizacao("tabela", "cidades").getDate().substring(0, 10));
        // the inactive city is not offered
        assertEquals(Arrays.asList("Barretos", "Bebedouro", "Olímpia"), dialogTexts().subList(1, 4));
        // Item texts start at index 1 of dialogTexts(), so choose(1) picks the second city,
        // Bebedouro.
        choose(1);
        assertEquals(Arrays.asList("Lava Jato Bebedouro"), names((ListView) activity.findViewById(R.id.lvPostos)));
        assertFalse(dialogShowing());

        // the answer comes after the user has left the screen
        activity.findViewById(R.id.btPesquisar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        menu(activity, R.id.sobre);
        runServices();
        // The late answer must not show a dialog over the screen the user moved to.
        assertFalse(dialogShowing());
    }

    @Test
    public void searchByCategoryListsTheUsersCitysServicesOfIt() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.btPesquisar).performClick();
        choose(2);
        // choose(2) is the category search; the categories come in this order, and choose(0) below
        // picks Borracharia.
        assertEquals(Arrays.asList("Borracharia", "Lava-jato", "Oficina"), dialogTexts().subList(1, 4));
        choose(0);
        // Only Borracharia companies of the user's city, Barretos, are listed.
        assertEquals(Arrays.asList("Borracharia Central", "Centro Automotivo Alves"), names((ListView) activity.findViewById(R.id.lvPostos)));
    }

    @Test
    public void searchesShowTheErrorForAnIncompleteAnswerOrAnUnreachableServer() throws Exception {
        MainActivity activity = start();
        String error = activity.getString(R.string.error);
        // Without "site", company 21 makes the name search's answer incomplete, and the app shows
        // its error dialog.
        server.empresa(21).remove("site");
        searchByName(activity, "central");
        assertEquals(error, dialogTexts().get(0));

        // With the server stopped, both the name search and the city search show the same error.
        server.stop();
        searchByName(activity, "central");
        assertEquals(error, dialogTexts().get(0));
        activity.findViewById(R.id.btPesquisar).performClick();
        choose(1);
        assertEquals(error, dialogTexts().get(0));
        // Every request now gets 200 with an empty object. The city search finds no cities in it
        // and must still show the error.
        answerAll(200, "{}");
        activity.findViewById(R.id.btPesquisar).performClick();
        choose(1);
        assertEquals(error, dialogTexts().get(0));
    }
}
