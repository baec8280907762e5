package dw3.acheiumposto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dw3.acheiumposto.R;

import backend.StandInServer;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import dw3.acheiumposto.Core.AbstractDAO;
import dw3.acheiumposto.Core.DatabaseHelper;
import dw3.acheiumposto.Core.Funcoes;
import dw3.acheiumposto.View.MainActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the stand-in server, points Funcoes.RAIZ at it and gives the device a position and
 * address in Barretos; runs the IntentServices that the app starts, as the host would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.DeviceGeocoder.class)
public abstract class AppTestBase {
    protected StandInServer server;
    private HttpServer answering;

    /** The device's geocoder: every position is in Barretos, SP. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(new Locale("pt", "BR"));
            address.setLocality("Barretos");
            address.setAdminArea("SP");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
        Funcoes.RAIZ = server.url();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-20.5572);
        location.setLongitude(-48.5678);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        if (answering != null) {
            answering.stop(0);
        }
        closeDatabase();
    }

    /** Points the app at a server that answers every request with this status and body. */
    protected void answerAll(int code, String body) throws IOException {
        answering = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answering.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        answering.start();
        Funcoes.RAIZ = "http://" + answering.getAddress().getHostString() + ":" + answering.getAddress().getPort() + "/";
    }

    protected static void closeDatabase() throws Exception {
        // AbstractDAO keeps one helper for the process; each test has a database of its own
        Field helper = AbstractDAO.class.getDeclaredField("databaseHelper");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DatabaseHelper) helper.get(null)).close();
            helper.set(null, null);
        }
    }

    /** Runs each IntentService the app has started, then lets the main looper deliver results. */
    @SuppressWarnings("unchecked")
    protected static void runServices() throws Exception {
        Intent intent;
        idle();
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue; // the ads library's own requests
            }
            Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(service, intent).create().handleIntent();
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the app, which on first run registers the user and loads the city's companies. */
    protected static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runServices();
        return activity;
    }

    protected static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    protected static void menu(MainActivity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        idle();
    }

    /** Picks a row of the list in the dialog shown last. */
    protected static void choose(int position) throws Exception {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, position, position);
        runServices();
    }

    protected static List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    protected static boolean dialogShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The visible texts of each row of a list, joined by " | ". */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /** The visible texts under a view, with Brazilian money's no-break space made plain. */
    protected static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return list;
        }
        if (view instanceof TextView) {
            list.add(((TextView) view).getText().toString().replace('\u00a0', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return list;
    }

    protected static void assertBanner(View root) {
        ViewGroup ads = root.findViewById(R.id.llAds);
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }
}
