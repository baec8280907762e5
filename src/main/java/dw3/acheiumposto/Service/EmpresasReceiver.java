/*
 * Adds only a named Receiver subtype; ServicesReceiver does all the delivery of results.
 */
package dw3.acheiumposto.Service;

import android.os.Handler;

/**
 * Receptor dos resultados do EmpresasService.
 */
public class EmpresasReceiver extends ServicesReceiver {

    public interface Receiver extends ServicesReceiver.Receiver {
    }

    public EmpresasReceiver(Handler handler) {
        super(handler);
    }
}
