/*
 * A ResultReceiver that hands each result code and Bundle, unchanged, to one listener. Delivery
 * runs on the thread of the Handler given to the constructor.
 */
package dw3.acheiumposto.Service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Entrega a quem o registrou cada resultado enviado por um serviço (0 erro, 1 fim, 2 executando).
 */
public class ServicesReceiver extends ResultReceiver {
    private Receiver receiver;

    public ServicesReceiver(Handler handler) {
        super(handler);
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // A result that arrives before setReceiver is called, or after it is set to null, is
        // dropped, not queued.
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }
}
