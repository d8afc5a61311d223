/*
 * Process-wide registry of popup campaigns parsed from a JSON feed, keyed by the id each entry
 * carries, which callers then pass as placementId. showCampaign checks the campaign's
 * FrequencyCap, shows its popup and, for one action type, registers an AdDialog under the ad id.
 * closeCampaign tears the popup down and drops that entry. PopupAd calls back into the report
 * methods, which log to EventLog and forward a small JSON payload to the optional AdEventListener.
 * All state lives in two HashMaps with no locking.
 */
package app.ads2;

import android.app.Activity;
import android.text.TextUtils;

import com.miterix.fyber.common.log.EventLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config2.AppSession;
import com.miterix.fyber.common.adjust.SharedPrefs;
import com.miterix.fyber.display.AppContext;
import app.tracking.AdEventListener;

import codec.StringDecoder;

public class AdManager {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final AdManager instance = new AdManager();
	/**
	 * Keyed by the id read from each feed entry; entries are added or updated by loadCampaigns and
	 * never removed here.
	 */
	private Map<String, PopupAd> campaigns = new HashMap<String, PopupAd>();
	private AdEventListener tracker;
	/**
	 * Holds at most one AdDialog per ad id; PopupAd looks its dialog up here on the first click.
	 */
	private Map<String, AdDialog> dialogs = new HashMap<String, AdDialog>();
	private AdManager() {
	}

	/**
	 * Returns null for an unknown id, which every caller treats as "do nothing".
	 */
	private PopupAd findCampaign(String placementId) {
		PopupAd campaign = null;
		if (campaigns.containsKey(placementId)) {
			campaign = campaigns.get(placementId);
		}
		return campaign;
	}

	/**
	 * Builds a four-field JSON object from the ad id, a fixed value, the action type and the
	 * caller's extra value. putOpt skips null values, so a missing action type just omits that
	 * key. Null adData or a JSON failure yields the fixed fallback string instead.
	 */
	private String buildEventJson(AdData adData, String other) {
		if(adData != null){
			try {
				JSONObject json = new JSONObject();
				json.putOpt(StringDecoder.decode(new byte[]{}, ""), adData.adId);
				json.putOpt(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
				json.putOpt(StringDecoder.decode(new byte[]{}, ""), adData.actionType);
				json.putOpt(StringDecoder.decode(new byte[]{}, ""), other);
				String eventData = json.toString();
				return eventData;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return StringDecoder.decode(new byte[]{}, "");
		 
	}

	/**
	 * Only campaigns whose action type matches one specific value get a dialog, and a second call
	 * for the same ad id keeps the existing dialog rather than replacing it.
	 */
	private void createDialog(Activity activity, String placementId) {
		PopupAd campaign = findCampaign(placementId);
    	if(campaign!= null){
    		if(TextUtils.equals(campaign.adData.actionType, StringDecoder.decode(new byte[]{}, ""))){
    			if(!dialogs.containsKey(campaign.adData.adId)){
    				AdDialog dialog = new AdDialog(activity, campaign.adData);
    				dialogs.put(campaign.adData.adId, dialog);
    			}
    		}
    	}
		
	}
	
	private void logEvent(String shownStatus, String origin, String resultMessage, String mediaType, String mediaSubtype, double price, String productInfo, String orderKey, String extraStatus, String adId) {
        EventLog.logAdRevenue(shownStatus, origin, resultMessage, mediaType, mediaSubtype, price, productInfo, orderKey, extraStatus, adId);
    }

	/**
	 * Only drops the map entry; the dialog itself is destroyed by PopupAd.releaseDialog, which
	 * closeCampaign runs first through closePopup.
	 */
	private void removeDialog(String placementId) {
		PopupAd campaign = findCampaign(placementId);
    	if(campaign!= null){
			if(TextUtils.equals(campaign.adData.actionType, StringDecoder.decode(new byte[]{}, ""))){
				if(dialogs.containsKey(campaign.adData.adId)){
					dialogs.remove(campaign.adData.adId);
				}
			}
		}
		
	}

	public static AdManager getInstance() {
		return instance;
	}

	public Map<String, AdDialog> getDialogs(){
		return dialogs;
	}
	
	/**
	 * Called from PopupAd.onAdClicked; a null campaign or missing adData reports nothing to either
	 * sink.
	 */
	public void reportImpression(PopupAd campaign) {

		if(campaign == null || campaign.adData==null){
			return;
		}
		logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), campaign.adData.adId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""), campaign.adData.adId);

		if (tracker != null) {
			tracker.onImpression(buildEventJson(campaign.adData, StringDecoder.decode(new byte[]{}, "")));
		}
	}

	/**
	 * A campaign without a FrequencyCap is never shown. With a 30 s interval and a display 10 s
	 * ago, canShow is false and neither the popup nor the dialog is created.
	 */
	public void showCampaign(Activity activity, String placementId,int width,int height, int x, int y) {

		PopupAd camp = findCampaign(placementId);
		if (camp != null) {
			if (camp.frequencyCap != null && camp.frequencyCap.canShow()) {
				camp.showPopup(activity, width, height, x, y);
				createDialog(activity,placementId);
			}
		}
	}

	public void setTracker(AdEventListener tracker) {
		this.tracker = tracker;
	}

	/**
	 * Called from PopupAd.reportDisplayed after the frequency cap has already counted the display.
	 */
	public void reportDisplayed(PopupAd campaign) {

		if(campaign == null || campaign.adData==null){
			return;
		}
		
		logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), campaign.adData.adId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""), campaign.adData.adId);
		if (tracker != null) {
			tracker.onDisplayed(buildEventJson(campaign.adData, StringDecoder.decode(new byte[]{}, "")));
		}
	}

	public void resumeCampaign(String placementId) {
		PopupAd camp = findCampaign(placementId);
		if (camp != null) {
			camp.resumeDialog();

		}
	}

	/**
	 * Unlike the impression and display reports, clicks and closes go only to the tracker and
	 * write no EventLog entry.
	 */
	public void reportClick(PopupAd campaign) {

		if(tracker!=null){
			if(campaign!=null&&campaign.adData!=null){
				tracker.onClick(buildEventJson(campaign.adData, StringDecoder.decode(new byte[]{}, "")));
			}
		}
	}

	public void closeCampaign(String placementId) {
		PopupAd camp = findCampaign(placementId);
		if (camp != null) {
			camp.closePopup();
			removeDialog(placementId);
		}
	}

	public void reportClose(PopupAd campaign) {
		if(tracker!=null){
			if(campaign!=null&&campaign.adData!=null){
				tracker.onClose(buildEventJson(campaign.adData, StringDecoder.decode(new byte[]{}, "")));
			}
		}
	}

	public void hideCampaign(String placementId) {
		PopupAd camp = findCampaign(placementId);
		if (camp != null) {
			camp.hideDialog();
		}
	}

	/**
	 * Merges into existing state: a known id keeps its PopupAd and FrequencyCap, so popup and
	 * count survive a reload. Entries without an id are skipped, and campaigns absent from the new
	 * feed stay registered. Malformed JSON stops parsing at the failing point, keeping entries
	 * already applied.
	 */
	public void loadCampaigns(String rawResult) {
		if(SharedPrefs.isDebuggable(AppContext.getContext())){
			StringDecoder.decode(new byte[]{}, "");
		}
		try {
			JSONObject jObj = new JSONObject(rawResult);
			JSONObject data = jObj.optJSONObject(StringDecoder.decode(new byte[]{}, ""));
			if (data != null) {
				JSONArray games = data.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
				if (games != null) {
					int len = games.length();
					for (int i = 0; i < len; i++) {
						JSONObject game = games.optJSONObject(i);
						if (game != null) {
							String adId = game.optString(StringDecoder.decode(new byte[]{}, ""));
							if (TextUtils.isEmpty(adId)) {
								continue;
							}

							PopupAd camp = findCampaign(adId);
							if (camp == null) {
								camp = new PopupAd();
								campaigns.put(adId, camp);
							}

							String adName = game.optString(StringDecoder.decode(new byte[]{}, ""), "");
							String adUrl = game.optString(StringDecoder.decode(new byte[]{}, ""), "");
							String actionType = game.optString(StringDecoder.decode(new byte[]{}, ""));
							String adType = game.optString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
							String actionUrl = game.optString(StringDecoder.decode(new byte[]{}, ""), "");
							
							// For one ad type, two placeholder tokens in a non-empty action URL
							// are both replaced with the EventLog user id.
							if(TextUtils.equals(adType,StringDecoder.decode(new byte[]{}, ""))){
								
								if(TextUtils.isEmpty(actionUrl)){
									
								}else{
									
									actionUrl = actionUrl.replace(StringDecoder.decode(new byte[]{}, ""), EventLog.getUserId()).replace(StringDecoder.decode(new byte[]{}, ""), EventLog.getUserId());
								}
							}
							String impressionUrl = game.optString(StringDecoder.decode(new byte[]{}, ""), "");
							// A missing value defaults to -1, which FrequencyCap treats as no
							// limit because it only checks values above zero.
							long ttl = game.optLong(StringDecoder.decode(new byte[]{}, ""), -1l);
							long displayInterval = game.optLong(StringDecoder.decode(new byte[]{}, ""), -1l);
							int maxImpression = game.optInt(StringDecoder.decode(new byte[]{}, ""), -1);

							if (camp.adData == null) {
								camp.adData = new AdData();
							}
							camp.adData.adId = adId;
							camp.adData.campaignName = adName;
							camp.adData.adUrl = adUrl;
							
							camp.adData.actionType = actionType;
							camp.adData.adType = adType;
							camp.adData.actionUrl = actionUrl;
							camp.adData.trackingUrl = impressionUrl;
							camp.adData.ttl = ttl;
							camp.adData.displayInterval = displayInterval;
							camp.adData.maxImpressions = maxImpression;

							if (camp.frequencyCap == null) {
								camp.frequencyCap = new FrequencyCap(AppContext.getContext(), adId);
							}

						// Once the session is initialised, every load resets the stored impression
						// count to zero.
						if(AppSession.isInitCalled()){
								camp.frequencyCap.resetCount();
						}
							camp.frequencyCap.setMaxImpressions(camp.adData.maxImpressions);
							// The interval is narrowed to int here and widened back to long inside
							// FrequencyCap.
							camp.frequencyCap.setDisplayInterval((int) camp.adData.displayInterval);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
