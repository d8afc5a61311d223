/*
 * Adapts a RewardDialog into the ad unit interface of Logger. The constructor builds the dialog
 * and hooks adListener to it, setCallback fills the dialog with the base class's id, title,
 * message and reward, and showAd displays it. Dialog events come back through adListener, which
 * logs a revenue event with a zero value for each one and forwards starts and rewards to the
 * registered callback as impressions and rewards.
 */
package ads3;

import android.app.Activity;
import android.content.Context;

import app.capping.AdListener;
import app.capping.Logger;

import app.config2.AppSession;

import ui.RewardDialog;

import codec.StringDecoder;

import app.ads7.RewardAdListener;

import com.miterix.fyber.common.log.EventLog;

public class RewardedAdWrapper extends Logger
{
    public RewardDialog ad = null;

    public RewardedAdWrapper(Context activity, String location)
    {
        super(activity, location);

        setPlacement(location);
        // The dialog is built on AppSession's current activity, not on the context passed in;
        // adListener is already set here because field initializers run right after the super
        // call.
        ad = new RewardDialog(AppSession.getCurrentActivity());
        ad.setListener(adListener);
    }

    /**
     * Both arguments are ignored; the dialog created in the constructor is shown.
     */
    @Override
    public void showAd(Activity owner, String location)
    {
        if (ad != null)
        {
            ad.show();
        }
    }

    /**
     * The dialog is configured only here, from the base class getters, after super stores the
     * listener.
     */
    @Override
    public void setCallback(AdListener listener)
    {
        super.setCallback(listener);

        if (ad != null)
        {
            ad.configure(getAdId(), getAdTitle(), getAdMessage(), getAdReward());
        }
    }

    /**
     * Passes its ten arguments in the same order to EventLog.logAdRevenue.
     */
    private void reportEvent(String eventName, String eventLocation, String eventCategory, String eventSource, String eventLabel,
                             double eventValue, String eventAdType, String eventClient, String eventIntent, String eventData)
    {
        EventLog.logAdRevenue(eventName, eventLocation, eventCategory, eventSource, eventLabel, eventValue, eventAdType, eventClient, eventIntent, eventData);
    }

    RewardAdListener adListener = new RewardAdListener()
    {
        @Override
        public void onAdStarted()
        {
            notifyStarted();
            reportEvent(getPlacement(), StringDecoder.decode(new byte[]
            {
            }, ""), "", StringDecoder.decode(new byte[]
            {
            }, ""), StringDecoder.decode(new byte[]
            {
            }, ""), 0.0, "", "", getPlacement(), "");
            if (getCallback() != null)
            {
                getCallback().onImpression(RewardedAdWrapper.this);
            }
        }

        @Override
        public void onAdDismissed()
        {
            reportEvent(getPlacement(), StringDecoder.decode(new byte[]
            {
            }, ""), "", StringDecoder.decode(new byte[]
            {
            }, ""), StringDecoder.decode(new byte[]
            {
            }, ""), 0.0, "", "", getPlacement(), "");
            // Dismissal is logged and closes the dialog but is not forwarded to the callback.
            if (ad != null)
            {
                ad.dismiss();
            }
        }

        @Override
        public void onAdRewarded()
        {
            reportEvent(getPlacement(), StringDecoder.decode(new byte[]
            {
            }, ""), "", StringDecoder.decode(new byte[]
            {
            }, ""), StringDecoder.decode(new byte[]
            {
            }, ""), 0.0, "", "", getPlacement(), "");
            if (getCallback() != null)
            {
                getCallback().onRewarded(RewardedAdWrapper.this);
            }
        }
    };

    @Override
    public boolean canShow()
    {
        return !isBusy();
    }
}
