/*
 * Adds only a named Receiver subtype; ServicesReceiver does all the delivery of results.
 */
package dw3.acheiumposto.Service;

import android.os.Handler;

/**
 * Receptor dos resultados do CidadesService.
 */
public class CidadesReceiver extends ServicesReceiver {

    public interface Receiver extends ServicesReceiver.Receiver {
    }

    public CidadesReceiver(Handler handler) {
        super(handler);
    }
}
