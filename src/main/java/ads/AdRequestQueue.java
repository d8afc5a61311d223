package ads;

import android.app.Activity;
import android.text.TextUtils;

import app.capping.AdListener;
import app.capping.CappedAd;
import com.miterix.fyber.display.AppContext;
import app.ads5.RewardVideoAdapter;
import ads.sdk.BigoAdManager;
import codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdRequestQueue {
    private final String defaultValue = StringDecoder.decode(new byte[]{}, "");
    private static AdRequestQueue instance;
    private AdListener listener = null;
    private AdListener forwardingListener = null;
    private List<CappedAd> requests = null;

    private boolean pendingUpdate = false;

    private AdRequestQueue() {
        requests = new ArrayList<CappedAd>();
        forwardingListener = new AdListener() {
            @Override
            public void onLoaded(CappedAd ad) {
                if (getListener() != null)
                    getListener().onLoaded(ad);
            }

            @Override
            public void onClicked(CappedAd ad) {
                if (getListener() != null)
                    getListener().onClicked(ad);
            }

            @Override
            public void onClosed(CappedAd ad) {
                if (getListener() != null)
                    getListener().onClosed(ad);
                flushPending();
            }

            @Override
            public void onFailed(CappedAd ad) {
                if (getListener() != null)
                    getListener().onFailed(ad);
            }
        };
    }

    private void flushPending(){
        if (pendingUpdate && requests != null && requests.size() > 0) {
            for (int i = 0; i < requests.size(); i++) {
                requests.get(i).reset();
            }
        }
    }

    private boolean isEnabled() {
        return AppContext.isEnabled();
    }

    public static AdRequestQueue getInstance() {
        if (instance == null) {
            instance = new AdRequestQueue();
        }
        return instance;
    }

    public void show(Activity activity, String tag) {
        boolean adShown = false;
        boolean hasLowicResult = false;
        if (requests != null && requests.size() > 0) {
            int len = requests.size();
            for (int i = 0; i < len; i++) {
                CappedAd ad = requests.get(i);
                if(!ad.canShow(false)){
                    if(ad.isLimitReached(false) && i < len-1) {
                    }else {
                        hasLowicResult = true;
                    }
                }else {
                    if(ad.isNearLimit(false) && i == len-1) {
                        hasLowicResult = true;
                    }
                    ad.load(activity, tag);
                    adShown = true;
                    break;
                }
            }
            if (!adShown) {
                StringDecoder.decode(new byte[]{}, "");
            }
            pendingUpdate = false;
            if(hasLowicResult){
                // reset every request and reset them again once the shown ad closes
                pendingUpdate = true;
                for (int ik = 0; ik < requests.size(); ik++) {
                    requests.get(ik).reset();
                    requests.get(ik).setResetPending(true);
                }
            }
        } else {
            BigoAdManager.getInstance().showRewardVideo();
        }
    }

    public void loadFromMaps(List<Map<String, Object>> maps){
        StringDecoder.decode(new byte[]{}, "");
        try {
            if (maps != null && maps.size() > 0) {
                requests.clear();
                for (int i = 0; i < maps.size(); i++) {
                    Map<String, Object> map = maps.get(i);
                    String nwChoice = StringDecoder.decode(new byte[]{}, "");
                    int adProb = -1;
                    int adPrior = -1;
                    try {
                        nwChoice = (String) map.get(StringDecoder.decode(new byte[]{}, ""));
                        Object objEnabled = map.get(StringDecoder.decode(new byte[]{}, ""));
                        if (objEnabled != null) {
                            String skipProb = objEnabled.toString();
                            try {
                                adProb = (int) Double.parseDouble(skipProb);
                            } catch (Exception e1) {
                                adProb = -1;
                            }
                        }
                        Object objPriority = map.get(StringDecoder.decode(new byte[]{}, ""));
                        if (objPriority != null) {
                            String priority = objPriority.toString();
                            try {
                                adPrior = (int) Double.parseDouble(priority);
                            } catch (Exception e3) {
                                adPrior = -1;
                            }
                        }
                        String msgEnabled = StringDecoder.decode(new byte[]{}, "") + nwChoice +
                                StringDecoder.decode(new byte[]{}, "") + adProb +
                                StringDecoder.decode(new byte[]{}, "") + adPrior;
                    } catch (Exception ex) {
                        // values not read yet keep their defaults
                    }
                    if (TextUtils.equals(nwChoice, StringDecoder.decode(new byte[]{}, ""))) {
                        {
                            RewardVideoAdapter request = new RewardVideoAdapter(AppContext.getContext(), nwChoice);
                            request.setBid(adProb);
                            request.setPriority(adPrior);
                            request.setListener(forwardingListener);
                            requests.add(request);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isEnabled()) {
            if (requests != null && requests.size() > 0) {
                for (int k = 0; k < requests.size(); k++) {
                    requests.get(k).load();
                }
            }
        }
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadFromJson(JSONArray adsArray) {
        StringDecoder.decode(new byte[]{}, "");
        try {
            if (adsArray != null) {
                if (adsArray.length() > 0) {
                    requests.clear();
                    for (int i = 0; i < adsArray.length(); i++) {
                        JSONObject adObject = adsArray.optJSONObject(i);
                        String adType = StringDecoder.decode(new byte[]{}, "");
                        int adProb;
                        int adPrior;
                        try {
                            Object obj = adObject.opt(StringDecoder.decode(new byte[]{}, ""));
                            if (obj != null)
                                adType = obj.toString();

                            Object objEnabled = adObject.opt(StringDecoder.decode(new byte[]{}, ""));
                            if (objEnabled != null) {
                                String adEnabled = objEnabled.toString();
                                try {
                                    adProb = (int) Double.parseDouble(adEnabled);
                                } catch (Exception e1) {
                                    adProb = -1;
                                }
                            } else {
                                adProb = -1;
                            }

                            try {
                                Object objPriority = adObject.opt(StringDecoder.decode(new byte[]{}, ""));
                                if (objPriority != null) {
                                    String adMode = objPriority.toString();
                                    try {
                                        adPrior = (int) Double.parseDouble(adMode);
                                    } catch (Exception e3) {
                                        adPrior = -1;
                                    }
                                } else {
                                    adPrior = -1;
                                }
                                try {
                                    String msgPriority = StringDecoder.decode(new byte[]{}, "") + adType + StringDecoder.decode(new byte[]{}, "") + adProb + StringDecoder.decode(new byte[]{}, "") + adPrior;
                                } catch (Exception ex) {
                                }

                            } catch (Exception ex) {
                                adPrior = -1;
                            }
                        } catch (Exception ex) {
                            adProb = -1;
                            adPrior = -1;
                        }
                        if (TextUtils.equals(adType, StringDecoder.decode(new byte[]{}, ""))) {
                            {
                                RewardVideoAdapter request = new RewardVideoAdapter(AppContext.getContext(), adType);
                                request.setBid(adProb);
                                request.setPriority(adPrior);
                                request.setListener(forwardingListener);
                                requests.add(request);
                            }
                        }
                    }
                } else {
                    requests.clear();
                    CappedAd request = new RewardVideoAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                    request.setListener(forwardingListener);
                    requests.add(request);
                }
            } else {
                requests.clear();
                CappedAd request = new RewardVideoAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                request.setListener(forwardingListener);
                requests.add(request);
            }
        } catch (Exception e) {
            requests.clear();
            CappedAd request = new RewardVideoAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
            request.setListener(forwardingListener);
            requests.add(request);
        }
        if (isEnabled()) {
            if (requests != null && requests.size() > 0) {
                for (int k = 0; k < requests.size(); k++) {
                    requests.get(k).load();
                }
            }
        }
    }

    public boolean isReady(String filterType) {
        boolean ready = false;
        if (requests != null && requests.size() > 0){
            for (int i = 0; i < requests.size(); i++) {
                ready = requests.get(i).isReady();
                if (ready) {
                    break;
                }
            }

        }
        return ready;
    }

    public void clear() {
        requests.clear();
    }

    public AdListener getListener() {
        return listener;
    }
}
