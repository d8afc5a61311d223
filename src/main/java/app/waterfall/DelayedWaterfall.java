/*
 * Tries hosts one after another in score order, starting each new connection after a growing delay
 * rather than all at once. The first connection to open wins: the others are cancelled, the
 * winner's counter is set from its position, counters are saved and the controller is told. Close
 * and failure events only check whether every slot has ended.
 */
package app.waterfall;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.Response;

import codec.StringDecoder;

public class DelayedWaterfall extends Waterfall {
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Position of the next slot to connect; only advanceTask moves it forward.
     */
    private int index = 0;

    DelayedWaterfall(AdCache controller) {
        super(controller);
    }

    WebSocketListener listener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            if (finished) {
                return;
            }
            // Only the first open counts; any later open returns early.
            finished = true;
            handler.removeCallbacks(advanceTask);
            for (int i = 0; i < slots.length; i++) {
                Slot s = slots[i];
                if (s == null || s.call == null) {
                    continue;
                }
                if (s.call == webSocket) {
                    selected = s;
                    if (s.progress != 0) {
                        // A winner at position 0 keeps count 0; at position 2 it gets 2*3-1 = 5.
                        s.progressListener.setCount(s.progress * 3 - 1);
                    }
                } else {
                    s.call.cancel();
                    // Losing slots are set to null, so checkAllDone skips them from then on.
                    slots[i] = null;
                }
            }
            controller.saveToStorage();
            try {
                // Clearing the winner's listeners stops this waterfall from receiving its later
                // events.
                if (webSocket instanceof CallWrapper) {
                    ((CallWrapper)webSocket).clearListeners();
                }
            }catch(Exception e){}

            controller.onSuccess(DelayedWaterfall.this, (CallWrapper)webSocket, response);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            checkAllDone();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
            checkAllDone();
        }
    };

    Runnable advanceTask = new Runnable() {
        @Override
        public void run() {

            // No slots remain to start.
            if(index > slots.length-1) return;

            // start next connection
            Slot s = slots[index];

            s.progress = index;

            // The connection starts while the wrapper is being built.
            s.call = new CallWrapper(s.key, listener);
            // The last slot has been started, so no further task is scheduled.
            if(index >= slots.length-1) return;

            index++;
            // The delay grows with position: slot 0 starts at once, slot 1 two seconds later, and
            // slot 2 three seconds after that.
            handler.postDelayed(advanceTask, 1000 * (index + 1));
        }
    };

    @Override
    public void start() {
        super.start();
        advanceTask.run();
    }

    @Override
    String getTag() {
        return StringDecoder.decode(new byte[] { }, "");
    }
}
