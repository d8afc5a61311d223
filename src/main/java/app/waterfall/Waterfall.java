/*
 * Base for the strategies that try a list of host URLs and choose one connection. start builds one
 * slot per host, with a score from past counts and a fresh counter, and sorts the slots so the
 * highest score comes first. Subclasses then start the connections, set finished and selected, and
 * call checkAllDone.
 */
package app.waterfall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class Waterfall {

    protected final AdCache controller;

    /**
     * State for one host: its past score, its connection, its start position (progress) or open
     * order, and the Counter written back to AdCache.
     */
    class Slot {
        public int score;
        CallWrapper call;
        String key;
        public int progress;
        public int order;
        public AdCache.Counter progressListener;

    }

    protected Slot[] slots;
    /**
     * Set by a subclass once a winner has been chosen.
     */
    protected boolean finished = false;

    Waterfall(AdCache controller) {
        this.controller = controller;
    }

    /**
     * Counts slots whose connection has closed or failed; null slots and slots without a call are
     * not counted, so onFinished fires only when every slot has such a connection.
     */
    protected void checkAllDone() {
        int count = 0;
        for (int i = 0; i < slots.length; i++) {
            Slot s = slots[i];
            if (s == null) {
                continue;
            }
            if (s.call != null) {
                if (s.call.getPriority() == CallWrapper.Priority.LEVEL_MAX || s.call.getPriority() == CallWrapper.Priority.LEVEL_HIGH) {
                    ++count;
                }
            }
        }
        if(count == slots.length) {
            controller.onFinished(this);
        }
    }

    public void start() {
        String[] urls = controller.hosts;
        List<Slot> sorted = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            Slot s = new Slot();
            s.key = urls[i];
            // The score is read before the new counter is added, so it covers only earlier
            // attempts.
            s.score = controller.getCount(s.key);
            s.progressListener = controller.addCounter(s.key);
            sorted.add(s);
        }

        //並び替え
        Collections.sort(sorted, new Comparator<Slot>() {
            @Override
            public int compare(Slot s1, Slot s2) {
                int diff = s1.score - s2.score;
                // Sorts in descending order, so scores 7 and 2 put 7 first; equal scores keep
                // their input order because Collections.sort is stable.
                return diff > 0 ? -1 : diff < 0 ? 1 : 0;
            }
        });
        slots = new Slot[urls.length];
        sorted.toArray(slots);
    }

    /**
     * The winning slot, set by a subclass; onSuccess logs its key.
     */
    Slot selected;

    abstract String getTag();
}
