/*
 * Covers the screens reached from MainActivity's menu: promotions with their empty view and detail
 * screen, the ethanol-or-petrol calculator, the contact form and the about screen. Each test
 * starts the app, switches screens with menu() and reads views by id or by their shown texts.
 */
package dw3.acheiumposto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import br.com.dw3.acheiumposto.R;

import dw3.acheiumposto.Controller.PromocoesDao;
import dw3.acheiumposto.Model.Promocoes;
import dw3.acheiumposto.View.MainActivity;
import dw3.acheiumposto.View.PromocoesActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TelasTest extends AppTestBase {

    @Test
    public void promotionsShowTheEmptyViewOrTheStoredPromotionsWhichOpen() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.promocoes);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNodata).getVisibility());
        assertBanner(activity.findViewById(R.id.container));

        Promocoes promocao = new Promocoes();
        // Only the status is set, so the promotion keeps id 0 and its row reads "Promoção 0".
        promocao.setStatus(1);
        new PromocoesDao(activity).savePromocoes(promocao);
        // The menu item is chosen again so the screen reads the newly saved promotion.
        menu(activity, R.id.promocoes);
        ListView list = activity.findViewById(R.id.lvPromocoes);
        assertEquals(Arrays.asList("Promoção 0"), rows(list));
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromocoesActivity.class.getName(), intent.getComponent().getClassName());
        // The default -1 tells a missing extra apart from the id 0 that must be passed.
        assertEquals(0, intent.getIntExtra("idPromocao", -1));
        PromocoesActivity promo = Robolectric.buildActivity(PromocoesActivity.class, intent).setup().get();
        assertTrue(texts(promo.findViewById(R.id.tvMateria)).get(0).startsWith("Quem faz e acontece"));
    }

    @Test
    public void calculatorAnswersEthanolBelowSeventyPercentOfPetrolAndWarnsOnEmptyFields() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.calculadora);
        View container = activity.findViewById(R.id.container);
        // A comma is accepted as the decimal mark. 3,40 / 5.00 = 0.68, which is below 0.70, so
        // ethanol is advised and the petrol answer is hidden.
        type(activity, R.id.etAlcool, "3,40");
        type(activity, R.id.etGasolina, "5.00");
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals(Arrays.asList("Abasteça com etanol"), texts(container).subList(3, 4));
        assertEquals(View.GONE, activity.findViewById(R.id.tvGasolina).getVisibility());
        // 3.50 / 5.00 = 0.70, which is not below the 70% mark, so petrol is advised and the
        // ethanol answer is hidden.
        type(activity, R.id.etAlcool, "3.50");
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tvAlcool).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvGasolina).getVisibility());

        // Reopening the calculator gives empty fields. With only ethanol typed, the empty-field
        // warning appears and neither answer shows.
        menu(activity, R.id.calculadora);
        type(activity, R.id.etAlcool, "3.40");
        activity.findViewById(R.id.btnLogin).performClick();
        // idle() runs pending main-thread work before the window's texts are searched for the
        // warning.
        idle();
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Preencha todos os campos!!!"));
        assertEquals(View.GONE, activity.findViewById(R.id.tvAlcool).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvGasolina).getVisibility());
    }

    private static void sendContact(MainActivity activity, String email) {
        type(activity, R.id.etNome, "Maria");
        type(activity, R.id.etEmail, email);
        type(activity, R.id.etTelefone, "17999990000");
        type(activity, R.id.etDescricao, "Outra mensagem.");
        activity.findViewById(R.id.tvEnviar).performClick();
    }

    @Test
    public void contactReachesTheServerAndClearsTheFormOrShowsItsErrors() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.contato);
        type(activity, R.id.etNome, "Maria");
        type(activity, R.id.etEmail, "maria@exemplo.com.br");
        type(activity, R.id.etDescricao, "Quero anunciar meu posto.");
        activity.findViewById(R.id.tvEnviar).performClick();
        // Without a phone number the form is refused with contatoError. The later count of 1 shows
        // nothing was sent.
        assertEquals(activity.getString(R.string.contatoError), dialogTexts().get(0));

        type(activity, R.id.etTelefone, "17999990000");
        ((Spinner) activity.findViewById(R.id.spTipo)).setSelection(1);
        idle();
        activity.findViewById(R.id.tvEnviar).performClick();
        runServices();
        assertEquals(1, server.contatos.size());
        assertEquals("Anunciar", server.contatos.get(0).getString("tipo_contato"));
        assertEquals("Maria", server.contatos.get(0).getString("nome"));
        assertEquals(activity.getString(R.string.contatoSucesso), dialogTexts().get(0));
        // A successful send clears the form.
        assertEquals("", ((EditText) activity.findViewById(R.id.etNome)).getText().toString());

        // The server refuses the address "maria", so the count stays at 1 and the app shows the
        // generic error.
        sendContact(activity, "maria");
        runServices();
        assertEquals(1, server.contatos.size());
        assertEquals(activity.getString(R.string.error), dialogTexts().get(0));

        // the answer comes after the user has left the screen
        type(activity, R.id.etEmail, "maria@exemplo.com.br");
        activity.findViewById(R.id.tvEnviar).performClick();
        menu(activity, R.id.sobre);
        runServices();
        // The message sent just before leaving the screen still reaches the server.
        assertEquals(2, server.contatos.size());

        // With the server stopped, the send fails and the error dialog shows.
        server.stop();
        menu(activity, R.id.contato);
        sendContact(activity, "maria@exemplo.com.br");
        runServices();
        assertEquals(activity.getString(R.string.error), dialogTexts().get(0));
    }

    @Test
    public void aboutOpensWithItsBanner() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.sobre);
        // The about screen's first text is the sobre string.
        assertEquals(activity.getString(R.string.sobre), texts(activity.findViewById(R.id.container)).get(0));
        assertBanner(activity.findViewById(R.id.container));
    }
}
