package dw3.acheiumposto.Core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dw3.acheiumposto.Controller.UsuariosDao;
import dw3.acheiumposto.Model.Usuarios;

import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Funções e valores usados por todas as telas e serviços do aplicativo.
 */
public class Funcoes {

    /**
     * Endereço base do servidor, terminado em "/". Vem da propriedade "acheiumposto.raiz"; por
     * padrão aponta para esta máquina, onde escuta o servidor substituto de stubs/.
     */
    public static String RAIZ = System.getProperty("acheiumposto.raiz", "http://127.0.0.1:8080/");

    public static final String nomeApp = "Achei Um Posto";

    public static String codBannerAdmob() {
        return "ca-app-pub-3940256099942544/6300978111";
    }

    /**
     * Hoje, como "yyyy-MM-dd".
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Agora, como "HH:mm:ss".
     */
    public static String getHora() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Usuário guardado no aparelho, ou null antes do cadastro.
     */
    public static Usuarios usuarios(Context context) {
        try {
            return new UsuariosDao(context).getUsuarios();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Valor do cabeçalho Authorization: a api_key que o servidor deu ao usuário.
     */
    public static String hashUser(Context context) {
        return usuarios(context).getApiKey();
    }

    public static boolean network(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Preço em reais, como "R$ 4,59".
     */
    public static String formataPreco(double valor) {
        return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(valor);
    }
}
