/*
 * Opens a connection to every host at once and takes the first one that opens. Each open gets a
 * rising order number. maybeFinish waits until a winner exists and at most one connection is still
 * pending, or until none is pending; it then writes counters from the open order, cancels every
 * connection except the winner and saves. checkAllDone reports total failure once every slot has
 * closed or failed.
 */
package app.waterfall;

import androidx.annotation.Nullable;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.Response;

import codec.StringDecoder;

public class RaceWaterfall extends Waterfall {
    private int nextOrder = 0;
    /**
     * Set once maybeFinish has scored, so later events skip the scoring.
     */
    private boolean done;
    /**
     * Number of opens seen so far, used in the counter formula.
     */
    private int completedCount;

    RaceWaterfall(AdCache controller) {
        super(controller);
    }

    WebSocketListener listener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            for (int i = 0; i < slots.length; i++) {
                Slot s = slots[i];
                if (s == null || s.call == null) {
                    continue;
                }
                if (s.call == webSocket) {
                    completedCount++;
                    // Order numbers start at 1 and follow the order in which connections open.
                    s.order = ++nextOrder;
                    if (!finished) {
                        finished = true;
                        selected = s;
                        try {
                            ((CallWrapper)webSocket).clearListeners();

                        }catch(Exception e){}
                        controller.onSuccess(RaceWaterfall.this, (CallWrapper)webSocket, response);
                    }
                }
            }
            // Runs after every open, because a later open can leave at most one connection pending
            // and allow scoring.
            maybeFinish();
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            maybeFinish();
            checkAllDone();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
            maybeFinish();
            checkAllDone();
        }
    };

    private void maybeFinish() {
        if (done) return;

        int live = 0;
        for (Slot j : slots) {
            // Counts connections still at the starting priority, meaning they have not opened,
            // closed or failed.
            if (j.call.getPriority() == CallWrapper.Priority.LEVEL_LOW) {
                ++live;
            }
        }

        if (finished && live <= 1 || live == 0) {
            done = true;
            for (Slot s : slots) {
                if (s.order != 0 && s.order != slots.length) {
                    // With 3 hosts and two opens, order 1 gets 6-1-2-1 = 2 and order 2 gets
                    // 6-2-2-1 = 1; a slot that never opened (order 0), or that opened last when
                    // all did, keeps count 0.
                    s.progressListener.setCount(slots.length * 2 - s.order - completedCount - 1);
                }
                if (s != selected) {
                    // The winner stays connected; every other connection is cancelled.
                    s.call.cancel();
                }
            }
            controller.saveToStorage();
        }
    }

    @Override
    public void start() {
        super.start();
        for (Slot s : slots) {
            // Each connection starts as it is built and reports to the shared listener.
            s.call = new CallWrapper(s.key, listener);
        }
    }
    @Override
    String getTag() {
        return StringDecoder.decode(new byte[] { }, "");
    }
}
