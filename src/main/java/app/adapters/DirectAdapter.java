/*
 * Fronts the TaskManager singleton as a CappedAd: load shows its next pending task, and the price
 * reported is its largest weight.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ads.TaskManager;
import app.capping.CappedAd;
import codec.StringDecoder;

public class DirectAdapter extends CappedAd {
    public DirectAdapter(Context context, String adItem) {
        super(context, adItem);

        setPlacementId(StringDecoder.decode(new byte[]{
        }, ""));
    }

    @Override
    public void load(Activity activity, String placement) {
        setCurrentPlacement(placement);

        // When nothing is pending, load only records the placement; no failure callback is sent.
        if (TaskManager.getInstance().hasPending()) {
            TaskManager.getInstance().showNext(activity, placement);
        }
    }

    @Override
    public double getPrice() {
        return TaskManager.getInstance().getMaxWeight();
    }

    @Override
    public boolean isReady() {
        // Ready only when the manager has something pending and something queued; with nothing
        // pending it returns false without asking about the queue.
        if (TaskManager.getInstance().hasPending()) {
            return TaskManager.getInstance().hasQueued();
        } else {
            return false;
        }
    }
}
