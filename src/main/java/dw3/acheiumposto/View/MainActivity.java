/*
 * Entry screen. On first run it registers the user with the device's city, state and position, and
 * then loads that city's companies. Control moves through two IntentServices that report back to
 * onReceiveResult through one shared ServicesReceiver. The UsuarioService result starts
 * EmpresasService, and the EmpresasService result closes the progress dialog and shows
 * ServicosFragment. Both steps need a stored user, through Funcoes.usuarios and hashUser. The menu
 * exists only once that user is stored, and each item replaces the fragment in the container.
 */
package dw3.acheiumposto.View;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import br.com.dw3.acheiumposto.R;

import dw3.acheiumposto.Core.Funcoes;
import dw3.acheiumposto.Service.EmpresasService;
import dw3.acheiumposto.Service.ServicesReceiver;
import dw3.acheiumposto.Service.UsuarioService;

import java.io.IOException;
import java.util.List;

/**
 * Tela inicial: no primeiro uso cadastra o usuário com a cidade e a posição do aparelho e carrega
 * as empresas dessa cidade; depois mostra a lista de serviços. O menu abre cada tela.
 */
public class MainActivity extends AppCompatActivity implements ServicesReceiver.Receiver {
    protected ProgressDialog progressDialog;
    private ServicesReceiver servicesReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The stored user is checked first, so a registered user reaches the list even without
        // network. The network check only guards first-run registration.
        if (Funcoes.usuarios(this) != null) {
            mostra(new ServicosFragment());
        } else if (!Funcoes.network(this)) {
            alerta(R.string.net);
        } else {
            cadastraUsuario();
        }
    }

    /**
     * Envia ao UsuarioService a cidade, o estado e a posição do aparelho.
     */
    private void cadastraUsuario() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS's last fix is tried first and the network provider is the fallback. Both can be null
        // on a device with no recent fix.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        List<Address> enderecos = null;
        try {
            // A null location skips geocoding and an IOException is only logged. Either way
            // enderecos stays null and the error dialog ends registration before any service
            // starts.
            if (location != null) {
                enderecos = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (enderecos == null || enderecos.isEmpty()) {
            alerta(R.string.error);
            return;
        }
        // Indeterminate and not cancelable, so the screen waits until result code 0 or the final
        // code 1 dismisses it.
        progressDialog = ProgressDialog.show(this, Funcoes.nomeApp, getString(R.string.carregando), true, false);
        // The Handler binds to the calling main thread, so results run there. The same receiver is
        // passed again to EmpresasService, so both services report here.
        servicesReceiver = new ServicesReceiver(new Handler());
        servicesReceiver.setReceiver(this);
        Intent usuarioService = new Intent(this, UsuarioService.class);
        usuarioService.putExtra("url", Funcoes.RAIZ + "api/v1/registeruser");
        usuarioService.putExtra("receiver", servicesReceiver);
        // Only the first address is used, because the geocoder is asked for one. In the tests the
        // locality is Barretos and the admin area is SP.
        usuarioService.putExtra("cidade", enderecos.get(0).getLocality());
        usuarioService.putExtra("state", enderecos.get(0).getAdminArea());
        usuarioService.putExtra("latitude", location.getLatitude());
        usuarioService.putExtra("longitude", location.getLongitude());
        startService(usuarioService);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // 0 = erro; 1 do UsuarioService carrega as empresas da cidade; 1 do EmpresasService mostra a lista
        switch (resultCode) {
            // Codes other than 0 and 1, such as 2 for a running service, match no case and are
            // ignored.
            case 0:
                progressDialog.dismiss();
                alerta(R.string.error);
                break;
            case 1:
                // Only a Bundle whose UsuarioService flag is true continues to the companies step.
                // getBoolean returns false when the key is missing, so any other 1 ends loading.
                if (resultData.getBoolean("UsuarioService")) {
                    Intent empresaService = new Intent(this, EmpresasService.class);
                    empresaService.putExtra("hash", Funcoes.hashUser(this));
                    // The user is read again because registration has just stored it. A city such
                    // as "São Paulo" goes into the path as S%C3%A3o%20Paulo.
                    empresaService.putExtra("url", Funcoes.RAIZ + "api/v1/getempresaswhere/cid.nome/" + Uri.encode(Funcoes.usuarios(this).getCidade()));
                    empresaService.putExtra("receiver", servicesReceiver);
                    startService(empresaService);
                } else {
                    progressDialog.dismiss();
                    // Rebuilds the menu so onCreateOptionsMenu now finds the stored user and
                    // inflates the items.
                    supportInvalidateOptionsMenu();
                    mostra(new ServicosFragment());
                }
                break;
        }
    }

    private void mostra(Fragment fragment) {
        // Replace swaps out whatever fragment the container holds, so choosing menu items never
        // stacks screens.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void alerta(int mensagem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the OK button closes the alert.
        builder.setMessage(getString(mensagem))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // As telas de serviços e favoritos leem o usuário guardado: sem ele, não há menu
        if (Funcoes.usuarios(this) == null) {
            return false;
        }
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.servicos:
                mostra(new ServicosFragment());
                return true;
            case R.id.favoritos:
                mostra(new FavoritosFragment());
                return true;
            case R.id.promocoes:
                mostra(new PromocoesFragments());
                return true;
            case R.id.calculadora:
                mostra(new CalculadoraFragment());
                return true;
            case R.id.contato:
                mostra(new ContatoFragment());
                return true;
            case R.id.sobre:
                mostra(new SobreFragment());
                return true;
            case R.id.adm:
                mostra(new AdmFragment());
                return true;
        }
        // Ids not listed above, such as the home button, go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
