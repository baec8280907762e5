/*
 * Adds only a named Receiver subtype; ServicesReceiver does all the delivery of results.
 */
package dw3.acheiumposto.Service;

import android.os.Handler;

/**
 * Receptor dos resultados do ContatoService.
 */
public class ContatoReceiver extends ServicesReceiver {

    public interface Receiver extends ServicesReceiver.Receiver {
    }

    public ContatoReceiver(Handler handler) {
        super(handler);
    }
}
