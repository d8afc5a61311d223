/*
 * Routes fullscreen ad display to whichever configured network is ready and reports the highest
 * revenue. loadConfig replaces the network list with one WaterfallNetwork when both config values
 * are non-empty, and loadFallbackNetwork clears AdQueue and appends a FullscreenAdAdapter. Every
 * network gets internalListener, which passes impressions, closes and clicks on to the current
 * external listener. show and getTopPrice use the same rule: among ready networks, take the one
 * with the greatest getRevenue. setListener also hands the listener to OfferConfigManager and
 * AuctionManager, and the reportPrice methods pass results to AuctionManager.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;

import app.capping.AdCallbacks;
import app.capping.AdEvent;

import app.adapters.FullscreenAdAdapter;
import app.adapters.WaterfallNetwork;


import com.miterix.fyber.display.AppContext;

import codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdRouter {

    private static AdRouter instance;
    private final String logTag = StringDecoder.decode(new byte[]{}, "");

    /**
     * The external listener; internalListener reads it through getListener each time an event
     * arrives.
     */
    private AdCallbacks listener = null;
    private AdCallbacks internalListener = null;

    /**
     * Filled only by loadConfig, which replaces the whole list, and by loadFallbackNetwork, which
     * appends to it.
     */
    private List<AdEvent> networks = null;

    private AdRouter() {
        this.networks = new ArrayList<>();

        // Each callback does nothing while no listener is set, so networks may raise events before
        // setListener is called.
        internalListener = new AdCallbacks() {
            @Override
            public void onImpression(AdEvent network) {
                if(getListener() != null) {
                    getListener().onImpression(network);
                }
            }

            @Override
            public void onClosed(AdEvent network) {
                if(getListener() != null) {
                    getListener().onClosed(network);
                }
            }

            @Override
            public void onClicked(AdEvent network) {
                if(getListener() != null) {
                    getListener().onClicked(network);
                }
            }
        };
    }

    public static AdRouter getInstance() {
        if(instance == null) {
            instance = new AdRouter();
        }
        return instance;
    }


    /**
     * When no network is ready, nothing is shown and no callback is raised.
     */
    private void showBestNetwork(Activity activityContext, String placementId) {

        if(networks != null && networks.size() > 0) {
            int size = networks.size();
            // With one network, the ready check alone decides whether it is shown.
            if(size == 1) {
                AdEvent network = networks.get(0);
                if(network.isReady()) {
                    network.show(activityContext, placementId);
                }
            }
            else {

                // Only ready networks take part in the choice, so a higher-revenue network that is
                // not ready is passed over.
                List<AdEvent> readyNetworks = new ArrayList<>();
                for(int i = 0; i < size; i++) {
                    AdEvent network = networks.get(i);
                    if(network.isReady()) {
                        readyNetworks.add(network);
                    }
                }

                // In debuggable builds, a line with each ready network's name and revenue is built
                // here.
                if(com.miterix.fyber.common.adjust.SharedPrefs.isDebuggable(AppContext.getContext())) {
                    for(AdEvent network : readyNetworks) {

                        String code = StringDecoder.decode(new byte[]{}, "") + network.getName() + StringDecoder.decode(new byte[]{}, "") + network.getRevenue();
                    }
                }

                // A strict less-than is used, so on a tie the earlier network wins. For ready
                // revenues 0.8, 1.1 and 1.1, the first 1.1 is shown.
                if(readyNetworks.size() > 1) {
                    AdEvent best = readyNetworks.get(0);
                    for(int i = 1; i < readyNetworks.size(); i++) {
                        AdEvent network = readyNetworks.get(i);
                        if(best.getRevenue() < network.getRevenue()) {
                            best = network;
                        }
                    }
                    best.show(activityContext, placementId);
                }
                else if(readyNetworks.size() == 1) {
                    AdEvent network = readyNetworks.get(0);
                    network.show(activityContext, placementId);
                }
            }
        }
    }

    public void reportPrice(double price, String networkId) {
        AuctionManager.getInstance().onScore(price, networkId);
    }

    public void reportPriceWithCode(double price, String networkId, int errorCode) {
        AuctionManager.getInstance().onFailure(price, networkId, errorCode);
    }

    public void show(Activity activityContext, String placementId) {
        showBestNetwork(activityContext, placementId);
    }

    /**
     * data must not be null. The list is cleared first, so when either value is empty no network
     * remains.
     */
    public void loadConfig(Map<String, String> data) {

        networks.clear();

        String key = data.get(StringDecoder.decode(new byte[]{}, ""));
        String name = data.get(StringDecoder.decode(new byte[]{}, ""));

        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(name)) {
            AdEvent network = new WaterfallNetwork(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
            network.setCallbacks(internalListener);
            networks.add(network);
        }
    }

    /**
     * The same listener object also goes to OfferConfigManager and AuctionManager, so all three
     * report to one receiver.
     */
    public void setListener(AdCallbacks listener) {
        this.listener = listener;
        OfferConfigManager.getInstance().setListener(listener);
        AuctionManager.getInstance().setListener(listener);
    }

    /**
     * Appends to the list without clearing it, so after loadConfig there can be two networks
     * competing on revenue.
     */
    public void loadFallbackNetwork() {
        AdQueue.getInstance().clear();
        AdEvent network = new FullscreenAdAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
        network.setCallbacks(internalListener);
        networks.add(network);
    }

    public AdCallbacks getListener() {
        return listener;
    }

    /**
     * Uses the same selection as showBestNetwork, so the price returned is the revenue of the
     * network that show would pick, provided readiness does not change in between. It returns 0.0
     * when no network is ready.
     */
    public double getTopPrice() {
        double price = 0.00;
        if(networks != null && networks.size() > 0) {
            int size = networks.size();
            if(size == 1) {
                AdEvent network = networks.get(0);
                if(network.isReady()) {
                    price = network.getRevenue();
                }
            }
            else {

                List<AdEvent> readyNetworks = new ArrayList<>();
                for(int i = 0; i < size; i++) {
                    AdEvent network = networks.get(i);
                    if(network.isReady()) {
                        readyNetworks.add(network);
                    }
                }
                if(readyNetworks.size() > 1) {
                    AdEvent best = readyNetworks.get(0);
                    for(int i = 1; i < readyNetworks.size(); i++) {
                        AdEvent network = readyNetworks.get(i);
                        if(best.getRevenue() < network.getRevenue()) {
                            best = network;
                        }
                    }
                    price = best.getRevenue();
                }
                else if(readyNetworks.size() == 1) {
                    AdEvent network = readyNetworks.get(0);
                    price = network.getRevenue();
                }
            }
        }
        return price;
    }

    /**
     * Returns true as soon as any entry is a WaterfallNetwork, which includes the network
     * loadConfig adds.
     */
    public boolean hasBiddingNetwork() {

        if(networks != null && networks.size() > 0) {

            for(AdEvent network : networks) {
                if(network instanceof WaterfallNetwork) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When this returns true, a call to show will display one of the networks.
     */
    public boolean hasReadyNetwork() {

        if(networks != null && networks.size() > 0) {
            for(AdEvent network : networks) {
                if(network.isReady()) {
                    return true;
                }
            }
        }

        return false;
    }
}
