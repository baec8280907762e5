/*
 * Checks MainActivity's first start. It registers the user with the server, stores the issued key
 * and the companies of the user's city, and shows an alert when the server, the location or the
 * network is missing.
 */
package dw3.acheiumposto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.ListView;

import br.com.dw3.acheiumposto.R;

import dw3.acheiumposto.Controller.EmpresasDao;
import dw3.acheiumposto.Core.Funcoes;
import dw3.acheiumposto.Model.Usuarios;
import dw3.acheiumposto.View.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void startRegistersTheUserAndShowsTheCitysServices() throws Exception {
        MainActivity activity = start();
        assertEquals(1, server.usuarios.size());
        // The city sent at registration is Barretos, and the local user keeps that city and the
        // api_key the server issued.
        assertEquals("Barretos", server.usuarios.get(0).getString("cidade"));
        Usuarios usuario = Funcoes.usuarios(activity);
        assertEquals("Barretos", usuario.getCidade());
        assertEquals(server.usuarios.get(0).getString("api_key"), usuario.getApiKey());
        // both kinds of company of the city are stored; the list shows the services (posto 0)
        assertEquals(5, new EmpresasDao(activity).listFavoritos("nomeCidade", "Barretos").size());
        assertEquals(3, ((ListView) activity.findViewById(R.id.lvPostos)).getAdapter().getCount());
        assertBanner(activity.getWindow().getDecorView());
    }

    @Test
    public void startWithoutServerLocationOrNetworkShowsItsAlert() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        server.stop();
        start();
        assertEquals(app.getString(R.string.error), dialogTexts().get(0));

        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        start();
        assertEquals(app.getString(R.string.error), dialogTexts().get(0));

        // Failures pile up: the server stays stopped, then the location is cleared, then the
        // network. With all three missing, the network message is the one shown.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        assertEquals(app.getString(R.string.net), dialogTexts().get(0));
        // No start registered a user, since the server was stopped before the first one.
        assertTrue(server.usuarios.isEmpty());
    }
}
