/*
 * A process-wide singleton that tracks which SKUs are in-app items and which are subscriptions,
 * and forwards purchases and status to MainThreadPoster.PurchaseReporter. initialize must run
 * first: it creates a PurchaseStore with this manager as its listener, and most methods
 * dereference that connector without a null check. addSkus records SKUs and queries their details,
 * toggling per-type ready and fetched flags that isStoreReady and the onConnected report depend
 * on. Incoming purchases are verified, then routed by which set holds their first SKU.
 */
package com.miterix.fyber.common.store;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.p_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.y_2;
import com.miterix.fyber.common.log.EventLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

class PurchaseManager implements PurchaseListener {
	private static final String logTag;
	/**
	 * Filled only by addSkus; as a set, repeated SKUs collapse to one entry.
	 */
	private Set<String> _inAppSkus;
	private Set<String> _subsSkus;
	private Context context;
	private PurchaseStore billingConnector;
	/**
	 * Cleared when a query of this type starts and set again only on a successful callback, so
	 * after a failed query it stays false.
	 */
	private boolean inAppReady;
	private boolean subsReady;
	/**
	 * Set after the first successful query of this type and never reset.
	 */
	private boolean inAppFetched;
	private boolean subsFetched;

	@Override
	public void onConnected() {
	}

	@Override
	public void onPurchase(Purchase purchase) {
		// Only the first element of this list is used as the SKU; an empty list ends handling with
		// no report.
		List<String> allSku = purchase.l();
		String logt = logTag;
		String skuMessage = codec.StringDecoder.decode(new byte[]{}, "") + allSku;
		if(allSku.isEmpty()){
			codec.StringDecoder.decode(new byte[]{}, "");
			return;
		}
		String sku = allSku.get(0);
		StoreLogger.debug(logt, codec.StringDecoder.decode(new byte[]{}, "") + purchase.toString());
		if (TextUtils.isEmpty(sku)) {
			Log.e(logt, codec.StringDecoder.decode(new byte[]{}, ""));
			return;
		}

		// The subscription test comes first, so a verified SKU registered in both sets takes this
		// branch; an unverified purchase is reported by neither branch.
		if (billingConnector.verifyPurchase(purchase) && _subsSkus.contains(sku)) {
			codec.StringDecoder.decode(new byte[]{}, "");
			EventLog.logEvent(codec.StringDecoder.decode(new byte[]{}, ""), 1, true);

			JSONObject subJsonObject;
			String subs_receipt_pkg = "";
			try
			{
				// The purchase JSON is reparsed and the app package name is added under a key. If
				// parsing fails, the stack trace is printed and the empty string is reported
				// instead.
				String subs_receipt_origin = purchase.d();
				subJsonObject = new JSONObject(subs_receipt_origin);
				subJsonObject.put(codec.StringDecoder.decode(new byte[]{}, ""), context.getPackageName());

				subs_receipt_pkg = subJsonObject.toString();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			MainThreadPoster.PurchaseReporter.onTokenReceived(subs_receipt_pkg);
		} else if (_inAppSkus.contains(sku) && billingConnector.verifyPurchase(purchase)) {
			codec.StringDecoder.decode(new byte[]{}, "");
			EventLog.logEvent(codec.StringDecoder.decode(new byte[]{}, ""), 1, true);
			MainThreadPoster.PurchaseReporter.onLog(purchase.d(),purchase.k());
		}
	}

	@Override
	public void onPurchaseFailed(com.android.billingclient.api.j billingResult, Purchase purchase, String nick) {
		MainThreadPoster.PurchaseReporter.onPurchaseFailed(billingResult, purchase, nick);
	}

	@Override
	public void onEventLogged(String eventName, int eventID) {
		String eventMessage = codec.StringDecoder.decode(new byte[]{}, "") + eventName + codec.StringDecoder.decode(new byte[]{}, "") + eventID;
	}

	static {
		logTag = codec.StringDecoder.decode(new byte[]{}, "");
	}

	/**
	 * Synchronized so concurrent addSkus calls update the flags one at a time. Before the
	 * connector is ready the SKUs stay registered in their sets, but no query is sent.
	 */
	private synchronized void querySkus(String skuType, String[] skus) {
		if (billingConnector == null || !billingConnector.isReady()) {
			return;
		}

		List<String> _skuList = new ArrayList<>(Arrays.asList(skus));
		// Clearing this type's ready flag keeps isStoreReady's ready condition false until the
		// callback sets it again.
		if (TextUtils.equals(codec.StringDecoder.decode(new byte[]{}, ""), skuType))
			inAppReady = false;
		else
			subsReady = false;

		String queryMessage = codec.StringDecoder.decode(new byte[]{}, "") + _skuList.toString();

		// Picks between querySkuDetails with a q_2 listener and queryPurchaseHistory with a y_2
		// listener, based on isSubscriptionSupported.
		if (billingConnector.isSubscriptionSupported()) {
			billingConnector.querySkuDetails(skuType, _skuList, new q_2() {
				@Override
				public void a(@NonNull com.android.billingclient.api.j billingResult, @NonNull List<p_2> skuDetailsList) {
					// A code of 0 counts as success; any other code leaves this type's ready flag
					// false.
					if (billingResult.b() != 0) {
						codec.StringDecoder.decode(new byte[]{}, "");
						String failMessage = codec.StringDecoder.decode(new byte[]{}, "") + skuType + codec.StringDecoder.decode(new byte[]{}, "") + billingResult.b() + codec.StringDecoder.decode(new byte[]{}, "") + billingResult.a();
					} else {
						codec.StringDecoder.decode(new byte[]{}, "");
						String successMessage = codec.StringDecoder.decode(new byte[]{}, "") + skuType;
						if (TextUtils.equals(skuType, codec.StringDecoder.decode(new byte[]{}, ""))) {
							inAppReady = true;
							inAppFetched = true;
						}
						else {
							subsReady = true;
							subsFetched = true;
						}
					}
					// Posted after any callback that finds both flags true. With both arrays
					// given, for example, in-app success sets inAppReady while subsReady is still
					// false, and the subscription success then posts onConnected.
					if (inAppReady && subsReady) {
						MainThreadPoster.PurchaseReporter.onConnected();
					}
				}
			});
		} else {
			String type;
			if (TextUtils.equals(codec.StringDecoder.decode(new byte[]{}, ""), skuType))
				type = codec.StringDecoder.decode(new byte[]{}, "");
			else
				type = codec.StringDecoder.decode(new byte[]{}, "");
			billingConnector.queryPurchaseHistory(type, _skuList, new y_2() {
				@Override
				public void d(com.android.billingclient.api.j billingResult, List<SkuDetails> skuDetailsList) {
					// A null result is treated as success.
					if (billingResult != null && billingResult.b() != 0) {
						codec.StringDecoder.decode(new byte[]{}, "");
						String failMessage = codec.StringDecoder.decode(new byte[]{}, "") + skuType + codec.StringDecoder.decode(new byte[]{}, "") + billingResult.b() + codec.StringDecoder.decode(new byte[]{}, "") + billingResult.a();
					} else {
						codec.StringDecoder.decode(new byte[]{}, "");
						String successMessage = codec.StringDecoder.decode(new byte[]{}, "") + skuType;
						if (null != skuDetailsList) {
							codec.StringDecoder.decode(new byte[]{}, "");
							String sizeMessage = codec.StringDecoder.decode(new byte[]{}, "") + skuDetailsList.size();
						}
						if (TextUtils.equals(skuType, codec.StringDecoder.decode(new byte[]{}, ""))) {
							inAppReady = true;
							inAppFetched = true;
						} else {
							subsReady = true;
							subsFetched = true;
						}

					}
					if (inAppReady && subsReady) {
						MainThreadPoster.PurchaseReporter.onConnected();
					}
				}
			});
		}
	}

	public static PurchaseManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * The SingletonHolder is loaded on the first execution of getInstance()
	 * or the first access to SingletonHolder.INSTANCE, not before.
	 */
	private static final class SingletonHolder {
		static final PurchaseManager INSTANCE = new PurchaseManager();
	}

	public long getPriceMicros(String sku) {
		return billingConnector.getLongProperty(sku);
	}

	/**
	 * The ready flags start true, so isStoreReady can pass before any SKUs are added.
	 */
	private PurchaseManager() {
		inAppReady = true;
		subsReady = true;
		inAppFetched = false;
		subsFetched = false;
		_inAppSkus = new ArraySet<>();
		_subsSkus = new ArraySet<>();
	}

	/**
	 * Calling this again replaces the connector; flags and registered SKUs are kept.
	 */
	public void initialize(Context ctx) {
		context = ctx;
		billingConnector = new PurchaseStore(context, this);
	}

	/**
	 * A null or empty array is skipped; otherwise its SKUs are registered before that type is
	 * queried.
	 */
	public void addSkus(String[] addedInAppSkus, String[] addedSubsSkus) {
		codec.StringDecoder.decode(new byte[]{}, "");
		if (null != addedInAppSkus && addedInAppSkus.length > 0)
		{
			_inAppSkus.addAll(Arrays.asList(addedInAppSkus));
			querySkus(codec.StringDecoder.decode(new byte[]{}, ""), addedInAppSkus);
		}

		if (null != addedSubsSkus && addedSubsSkus.length > 0)
		{
			_subsSkus.addAll(Arrays.asList(addedSubsSkus));
			querySkus(codec.StringDecoder.decode(new byte[]{}, ""), addedSubsSkus);
		}
	}

	public void onActivityCreated(Activity activity) {
	}

	public void onResume(Activity activity) {
		restorePurchases();
	}

	@Override
	public void onBillingStatus(int code) {
		MainThreadPoster.PurchaseReporter.onBillingStatus(code);
	}

	public boolean launchPurchaseFlow(Activity activity, String itemSku, String subSku, String developerData) {
		boolean initResult = billingConnector.launchPurchaseFlow(activity, itemSku, subSku, developerData);
		String resultMessage = codec.StringDecoder.decode(new byte[]{}, "") + initResult;
		return initResult;
	}

	/**
	 * Returns false before initialize.
	 */
	public boolean isPurchasable(String sku) {
		if (billingConnector != null)
			return billingConnector.isPurchased(sku);

		return false;
	}

	/**
	 * Returns whatever the connector's getPurchaseToken gives for this SKU.
	 */
	public String getSkuPrice(String itemSku) {
		return billingConnector.getPurchaseToken(itemSku);
	}

	public String getSkuInfo(String sku) {
		return billingConnector.getSkuJson(sku);
	}

	public String getSkuDetail(String itemSku) {
		return billingConnector.getProductInfo(itemSku);
	}

	/**
	 * Does nothing until the connector is ready; otherwise consumePurchase runs once for each of
	 * two type constants.
	 */
	public void restorePurchases() {
		if (billingConnector == null || !billingConnector.isReady()) {
			return;
		}

		billingConnector.consumePurchase(codec.StringDecoder.decode(new byte[]{}, ""));
		billingConnector.consumePurchase(codec.StringDecoder.decode(new byte[]{}, ""));
	}

	/**
	 * True when the connector is ready and either both ready flags or both fetched flags hold.
	 * Because fetched flags never reset, a later failed requery (subsReady false, subsFetched
	 * true) still returns true.
	 */
	public boolean isStoreReady() {
		boolean initResult = billingConnector != null && billingConnector.isReady();
		boolean ready = (inAppReady && subsReady) ? true : false;
		boolean fetched = (inAppFetched && subsFetched) ? true : false;
		boolean result = false;
		if(null != billingConnector && initResult && (ready||fetched)){
			result = true;
		}
		String statusMessage = codec.StringDecoder.decode(new byte[]{}, "")+result
				+codec.StringDecoder.decode(new byte[]{}, "")+initResult
				+codec.StringDecoder.decode(new byte[]{}, "")+inAppReady
				+codec.StringDecoder.decode(new byte[]{}, "")+subsReady
				+codec.StringDecoder.decode(new byte[]{}, "")+inAppFetched
				+codec.StringDecoder.decode(new byte[]{}, "")+subsFetched;
		return result;
	}
}
