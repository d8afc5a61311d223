package app.adapters;

import android.app.Activity;
import android.content.Context;

import ads.TaskManager;
import app.capping.CappedAd;
import codec.StringDecoder;

public class DirectAdapter extends CappedAd {
    public DirectAdapter(Context cx, String adItem) {
        super(cx, adItem);

        setPlacementId(StringDecoder.decode(new byte[]{
        }, ""));
    }

    @Override
    public void load(Activity a, String s) {
        setCurrentPlacement(s);

        if (TaskManager.getInstance().hasPending()) {
            TaskManager.getInstance().showNext(a, s);
        }
    }

    @Override
    public double getPrice() {
        return TaskManager.getInstance().getMaxWeight();
    }

    @Override
    public boolean isReady() {
        if (TaskManager.getInstance().hasPending()) {
            return TaskManager.getInstance().hasQueued();
        } else {
            return false;
        }
    }
}
