/*
 * Drives the company details screen under Robolectric. It checks what the screen shows for a
 * company, how the phone, site and route controls start other activities, the open or closed row,
 * and the favourite star. It also checks that MainActivity comes back after its process ends. Each
 * details test starts MainActivity, taps a row of the services list and builds EmpresaActivity
 * from the intent that tap started.
 */
package dw3.acheiumposto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import br.com.dw3.acheiumposto.R;

import dw3.acheiumposto.Controller.FavoritosDao;
import dw3.acheiumposto.View.EmpresaActivity;
import dw3.acheiumposto.View.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class EmpresaTest extends AppTestBase {

    /** Starts the app and opens the details of the services list's row. */
    private static EmpresaActivity details(MainActivity main, int row) {
        ((ListView) main.findViewById(R.id.lvPostos)).performItemClick(null, row, row);
        // The next started intent is the one the row tap queued, so the built activity gets that
        // company's idEmpresa. idle() then lets work posted during setup finish before the views
        // are read.
        EmpresaActivity activity = Robolectric.buildActivity(EmpresaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    private static View row(EmpresaActivity activity, String kind) {
        // Detail rows are found by a tag that joins the row's kind and its text with "#", as in
        // "telefone#1733229900".
        return activity.findViewById(R.id.lvItens).findViewWithTag(kind);
    }

    @Test
    public void companyDetailsShowBrandPricesAndInformationAndTheirRowsAct() throws Exception {
        EmpresaActivity activity = details(start(), 0);
        assertEquals(Arrays.asList("Bandeira", "Bandeira Verde"), texts(activity.findViewById(R.id.lvBandeira)));
        // today's promotion is the petrol price shown
        assertEquals(Arrays.asList("Preço Combustível", "R$ 3,29", "R$ 4,39", "R$ 4,89", "R$ 3,99", "Atualizado em 3 de setembro"),
                texts(activity.findViewById(R.id.lvValores)));
        List<String> itens = texts(activity.findViewById(R.id.lvItens));
        assertEquals(Arrays.asList("Informações", "Oficina, borracharia e bomba de combustível.", "1733229900", "17991234567",
                "Rua 16, 740 - América", "www.alves.com.br", "alves@alves.com.br", "00:00 - 23:59", "Oficina, Borracharia"), itens);
        // The "aberto" tag is expected because 00:00 to 23:59 covers the whole day.
        assertNotNull(row(activity, "aberto#00:00 - 23:59"));
        assertBanner(activity.getWindow().getDecorView());

        row(activity, "telefone#1733229900").performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // The phone row starts a direct call (ACTION_CALL) to the number exactly as shown.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1733229900", call.getDataString());
        row(activity, "site#www.alves.com.br").performClick();
        assertEquals("http://www.alves.com.br", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.faCar).performClick();
        // The route button opens a maps address whose daddr holds the company's coordinates.
        assertEquals("http://maps.google.com/maps?daddr=-20.5600,-48.5678", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void closedHoursShowTheClosedRow() throws Exception {
        // a span that ends before it starts is never open
        server.empresa(21).put("aberto", "23:59").put("fechado", "00:00");
        // The server copy is edited before start(), so the hours the app downloads are the edited
        // ones.
        EmpresaActivity activity = details(start(), 2);
        assertNotNull(row(activity, "fechado#23:59 - 00:00"));
    }

    @Test
    public void favouritesStarTogglesTheFavouriteAndTheListShowsIt() throws Exception {
        MainActivity main = start();
        menu(main, R.id.favoritos);
        // With nothing saved yet, the favourites screen shows its no-data view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llNodata).getVisibility());
        menu(main, R.id.servicos);

        EmpresaActivity activity = details(main, 0);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem star = toolbar.getMenu().findItem(R.id.favorite);
        FavoritosDao favoritosDao = new FavoritosDao(activity);
        // Each press of the star toggles company 22. The first press stores it and turns the star
        // yellow; the second deletes it and turns the star green.
        toolbar.getMenu().performIdentifierAction(R.id.favorite, 0);
        assertNotNull(favoritosDao.getFavorito(22));
        assertEquals(R.mipmap.ic_favorite_star_yellow, shadowOf(star.getIcon()).getCreatedFromResId());
        toolbar.getMenu().performIdentifierAction(R.id.favorite, 0);
        assertNull(favoritosDao.getFavorito(22));
        assertEquals(R.mipmap.ic_favorite_star_green, shadowOf(star.getIcon()).getCreatedFromResId());
        // A third press stores it again, so the favourites list below has exactly one row.
        toolbar.getMenu().performIdentifierAction(R.id.favorite, 0);

        menu(main, R.id.favoritos);
        ListView list = main.findViewById(R.id.lvPostos);
        assertEquals(Arrays.asList("Centro Automotivo Alves | Rua 16, 740 - América | Etanol  | R$ 3,29 |    Gasolina  | R$ 4,39 | 309.99 m"), rows(list));
        list.performItemClick(null, 0, 0);
        // The favourites row opens details with the stored company id.
        assertEquals(22, shadowOf(main).getNextStartedActivity().getIntExtra("idEmpresa", 0));
    }

    @Test
    public void screensComeBackAfterTheProcessEnds() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        runServices();
        menu(controller.get(), R.id.favoritos);
        Bundle state = new Bundle();
        // The saved Bundle and the closed database mimic a process that ended. The new activity is
        // built only from that state.
        controller.saveInstanceState(state);
        closeDatabase();
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        idle();
        // Even after the database was closed, the restored activity lists three rows, the same
        // count the services list has right after start.
        assertEquals(3, ((ListView) restored.findViewById(R.id.lvPostos)).getAdapter().getCount());
    }
}
