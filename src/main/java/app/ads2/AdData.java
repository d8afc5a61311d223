/*
 * Plain mutable holder for one campaign's settings, filled by AdManager.loadCampaigns and read by
 * PopupAd and AdDialog.
 */
package app.ads2;

public class AdData {

	public String adId;
	public String campaignName;

	public String adType;
	public String actionType;
	public String adUrl;
	public String actionUrl = "";

	public String trackingUrl;

	public long ttl;
	
	public long displayInterval;
	public int maxImpressions;

	
}
