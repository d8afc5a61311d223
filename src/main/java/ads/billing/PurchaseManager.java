/*
 * Connects a store billing library to a server connection: it fetches a product configuration,
 * asks the billing library for details of the listed product ids, starts purchases once the server
 * returns a product timestamp, and forwards finished purchase data to the server. Server pushes
 * arrive as event-bus messages and are split into entry lists and order lists, which fill the sku
 * and token lookup maps and a queue of unexpired entries. Purchases sent but not yet confirmed sit
 * in pendingPurchases keyed by order id; they are written to a file on pause, read back on resume,
 * and resent after the next configuration arrives. Consumed tokens are kept in a file-backed set
 * so consumeOrder skips ones already recorded. register and connect must be called before bus
 * events and billing callbacks reach this object.
 */
package ads.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.miterix.fyber.common.log.EventLog;
import com.miterix.fyber.common.publish.PublishSdk;
import com.miterix.fyber.common.store.BillingSdk;
import com.miterix.fyber.common.store.StoreCallbacks;
import com.miterix.fyber.common.store.StoreConfig;
import com.miterix.fyber.common.store.DeviceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.analytics.AnalyticsEventLogger;
import app.bridge.EventDispatcher;
import app.callback.ResponseCallback;
import app.config2.AppConfig;
import app.config2.AppSession;
import app.config2.ConfigRecord;
import app.config2.ServerRecord;
import app.config2.SessionRecord;
import app.config2.SdkInitializer;
import config.ConfigManager;
import app.launch.SdkFacade;
import app.model.FeedRequest;
import app.model.PingRequest;
import app.model.PlacementResponse;
import app.model.StatusRequest;
import app.model.UsageRequest;
import app.model2.ActionRequest;
import app.model2.BidResponse;
import app.model2.PriceResponse;
import app.model2.TimestampBean;
import app.model2.TimestampedToken;
import api.ApiResponse;
import app.net.Message2;
import com.google.gson.reflect.TypeToken;
import app.socket.RequestManager;
import app.store.model.PurchaseResponse;
import app.store.model.StoreResponse;
import codec.StringDecoder;
import app.util.AppHelper;
import app.util.LogUtils;
import event.bus.EventBus;
import event.bus.EventListener;
import revenue.RevenueTracker;
import revenue.report.RevenueReporter;

/**
 * Receives billing callbacks through StoreCallbacks and bus messages through EventListener; one
 * shared instance is handed out by getInstance.
 */
public class PurchaseManager implements StoreCallbacks, EventListener {

    private static final String logTag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created on first use by getInstance.
     */
    private static PurchaseManager instance;
    private final boolean enabled = false;
    /**
     * Most recent configuration with code 0 and non-null data; while it is null, findProductId
     * returns -1 and onConnected does nothing.
     */
    private PlacementResponse.Data lastConfig;

    /**
     * Entries whose expiresAt has not passed in server time; enqueue adds live entries only,
     * removeExpired drops stale ones.
     */
    private final List<PurchaseResponse.PurchaseEntry> pendingEntries = new LinkedList<>();
    /**
     * Latest entry per sku, filled by handleEntries; handlePurchaseJson reads it to decide whether
     * to queue an entry instead of contacting the server.
     */
    private final Map<String, PurchaseResponse.PurchaseEntry> entriesById = new HashMap<>();
    /**
     * Maps a sku to its id as a string; reportRemoval searches it by value and removes the matched
     * sku afterwards.
     */
    private final Map<String, String> skuToId = new HashMap<>();
    /**
     * Maps a purchase token to its id as a string; reportRemoval searches it by value, and nothing
     * in this class removes entries from it.
     */
    private final Map<String, String> tokenToId = new HashMap<>();

    // Purchases sent to the server that have not been confirmed yet, keyed by order id
    private final Map<String, PriceResponse.Price> pendingPurchases = new HashMap<>();

    public PurchaseManager() {
    }

    /**
     * Parses the reply as PlacementResponse and collects the ref ids of slots and sizes into two
     * arrays of the same lengths, leaving null where a slot has no ref. For example, three slots
     * where the second lacks a ref give an array of length 3 with null at index 1. Details are
     * queried only if at least one list is non-empty, but refresh and the retry of pending
     * purchases run whenever data is present.
     */
    private void applyConfig(String response) {
        ApiResponse message = SdkInitializer.getGson().fromJson(response, PlacementResponse.class);
        if (message.code != 0) {
            Log.e(logTag, message.message);
            return;
        }
        if (message.data == null) {
            return;
        }
        // Stored before the lists are inspected, so findProductId and onConnected see this
        // configuration even when both lists are empty.
        lastConfig = (PlacementResponse.Data) message.data;
        List<PlacementResponse.Slot> slots = lastConfig.slots;
        List<PlacementResponse.Slot> sizes = lastConfig.sizes;
        String[] skuIds = null;
        String[] appIds = null;
        if (slots != null && slots.size() > 0) {
            skuIds = new String[slots.size()];
            for (int i = 0; i < slots.size(); i++) {
                if (slots.get(i).ref != null) {
                    skuIds[i] = slots.get(i).ref.id;
                }
            }
        }
        if (sizes != null && sizes.size() > 0) {
            appIds = new String[sizes.size()];
            for (int i = 0; i < sizes.size(); i++) {
                if (sizes.get(i).ref != null) {
                    appIds[i] = sizes.get(i).ref.id;
                }
            }
        }
        if (skuIds != null || appIds != null) {
            // The user tag is the current server time in seconds, turned into a string by
            // concatenation, and is set before the detail query that follows.
            BillingSdk.setUserTag(ConfigManager.getInstance().getServerTimeSeconds() + "");
            BillingSdk.queryDetails(skuIds, appIds);
        }
        BillingSdk.refresh();
        // Resending unconfirmed purchases waits until a configuration has been applied.
        retryPending();
    }

    /**
     * Sends a request carrying two decoded keys; a non-empty reply payload goes to applyConfig and
     * an empty one is ignored. It runs when handleStatusCode receives status 37.
     */
    private void requestConfig() {
        ActionRequest request = new ActionRequest();
        List<String> keys = new LinkedList<>();
        keys.add(StringDecoder.decode(new byte[]{}, ""));
        keys.add(StringDecoder.decode(new byte[]{}, ""));
        request.items = keys;
        RequestManager.getInstance().send(StringDecoder.decode(new byte[]{}, ""), request, new ResponseCallback() {
            @Override
            public void onResponse(Message2 message) {
                if (!TextUtils.isEmpty(message.payload)) {
                    applyConfig(message.payload);
                }
            }
        });
    }

    /**
     * Reads the sku field from the purchase JSON. If entriesById holds an entry for that sku that
     * has not expired, the entry is queued and nothing is sent. Otherwise, including when the JSON
     * cannot be parsed and sku stays null, a BidResponse is sent carrying the raw JSON as its id
     * and, when a sku was found, its amount and currency.
     */
    private void handlePurchaseJson(final String json) {
        StringDecoder.decode(new byte[]{}, "");
        LogUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, "") + json);
        String sku = null;
        try {
            JSONObject object = new JSONObject(json);
            sku = object.getString(StringDecoder.decode(new byte[]{}, ""));
            if (entriesById != null && !entriesById.isEmpty()) {
                PurchaseResponse.PurchaseEntry entry = entriesById.get(sku);
                // The comparison is inclusive: an entry whose expiresAt equals the current server
                // second still counts as live.
                if (entry != null && entry.expiresAt >= ConfigManager.getInstance().getServerTimeSeconds()) {
                    StringDecoder.decode(new byte[]{}, "");
                    enqueue(entry);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventLog.logEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);

        BidResponse request = new BidResponse();
        BidResponse.Bid price = new BidResponse.Bid();
        if (!TextUtils.isEmpty(sku)) {
            // The billing amount is divided by one million, so 1990000 becomes 1.99.
            price.amount = BillingSdk.queryAmount(sku) / 1000000.0;
            price.currency = BillingSdk.getSkuTitle(sku);
        }
        request.bid = price;
        price.id = json;

        // send returns a boolean, and the event inside the if body is logged only when it returns
        // true; the reply itself is handled later in the callback.
        if (RequestManager.getInstance().send(StringDecoder.decode(new byte[]{}, ""), request, new ResponseCallback() {
            @Override
            public void onResponse(Message2 message) {
                if (!TextUtils.isEmpty(message.payload)) {
                    String body = message.payload;
                    ApiResponse msg = SdkInitializer.getGson().fromJson(body, StatusRequest.class);
                    if (msg.code != 0) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), msg.message);
                        return;
                    } else {
                        EventLog.logEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
                    }
                }
            }
        })) {
            EventLog.logEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * Walks over a copy of the map so that removing entries from pendingPurchases inside the loop
     * cannot break the iteration. Each entry is removed before submitPurchase runs, and
     * submitPurchase puts it back under its order id when the raw JSON holds one, so the entry
     * stays pending until the server confirms it.
     */
    private void retryPending() {
        if (pendingPurchases == null || pendingPurchases.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, PriceResponse.Price>> iterator = new HashMap<>(pendingPurchases).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PriceResponse.Price> entry = iterator.next();
            pendingPurchases.remove(entry.getKey());
            PriceResponse.Price price = entry.getValue();
            StringDecoder.decode(new byte[]{}, "");
            submitPurchase(price.id, price.label);
            iterator.remove();
        }
    }

    /**
     * Drops entries whose expiresAt is strictly earlier than server time; with expiresAt 100, a
     * current time of 101 removes the entry and 100 keeps it. The billing state is refreshed only
     * when at least one entry was removed. It runs on bus event 8.
     */
    private void removeExpired() {
        try {
            if (pendingEntries.size() <= 0) {
                return;
            }
            boolean changed = false;
            Iterator<PurchaseResponse.PurchaseEntry> iterator = pendingEntries.iterator();
            while (iterator.hasNext()) {
                PurchaseResponse.PurchaseEntry entry = iterator.next();
                if (entry.expiresAt < ConfigManager.getInstance().getServerTimeSeconds()) {
                    changed = true;
                    iterator.remove();
                }
            }
            if (changed) {
                BillingSdk.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the entry only while its expiresAt is at or after the current server second; an expired
     * entry is logged with its sku and dropped. The list is locked while it is changed.
     */
    private void enqueue(PurchaseResponse.PurchaseEntry entry) {
        if (entry == null) {
            return;
        }
        synchronized (pendingEntries) {
            if (entry.expiresAt >= ConfigManager.getInstance().getServerTimeSeconds()) {
                pendingEntries.add(entry);
                LogUtils.logInfo(logTag, StringDecoder.decode(new byte[]{}, "") + entry.sku);
            } else {
                LogUtils.logInfo(logTag, StringDecoder.decode(new byte[]{}, "") + entry.sku);
            }
        }
    }

    /**
     * Finds the first key in tokenToId, then the first key in skuToId, whose mapped id string
     * equals the given value; HashMap order decides which key wins if several match. The purchase
     * event is logged only when a sku matches, and only skuToId loses that sku afterwards.
     */
    private void reportRemoval(String token, long timestamp) {
        String itemId = "";
        for (Map.Entry<String, String> entry : tokenToId.entrySet()) {
            if (token.equals(entry.getValue())) {
                itemId = entry.getKey();
                break;
            }
        }
        String sku = "";
        for (Map.Entry<String, String> entry : skuToId.entrySet()) {
            if (token.equals(entry.getValue())) {
                sku = entry.getKey();
                BillingSdk.logPurchaseEvent(StoreConfig.CONFIG_D, null, sku, StringDecoder.decode(new byte[]{}, ""), timestamp, itemId, BillingSdk.queryAmount(sku) / 1000000.0, BillingSdk.getSkuTitle(sku));
                break;
            }
        }
        if (!TextUtils.isEmpty(sku)) {
            skuToId.remove(sku);
        }
    }

    /**
     * The value must parse as a non-negative long, for example "12345" gives 12345; "abc" leaves
     * the -1 default, so the method logs and returns before recording anything. When
     * shouldSkipDuplicate is true and the value is already in the stored set, the method returns
     * at once. The value is added to the set and saved before the server request is sent, so a
     * later consumeOrder with the same value stops at the duplicate check even if that request
     * fails.
     */
    private void markConsumed(String token, boolean shouldSkipDuplicate) {
        HashSet<String> consumedIds = loadConsumedSet();
        if (shouldSkipDuplicate && consumedIds.contains(token)) {
            return;
        }
        // -1 stays when parsing fails, and the check below also rejects negative values that
        // parse.
        long timestamp = -1;
        try {
            timestamp = Long.parseLong(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (timestamp < 0) {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        reportRemoval(token, timestamp);
        consumedIds.add(token);
        saveConsumedSet(consumedIds);
        TimestampBean req = new TimestampBean();
        req.timestamp = timestamp;
        RequestManager.getInstance().send(StringDecoder.decode(new byte[]{}, ""), req, new ResponseCallback() {
            @Override
            public void onResponse(Message2 message) {
                if (!TextUtils.isEmpty(message.payload)) {
                    String body = message.payload;
                    ApiResponse msg = SdkInitializer.getGson().fromJson(body, FeedRequest.class);
                    if (msg.code != 0) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), msg.message);
                    }
                }
            }
        });
    }

    /**
     * Writes the whole set as Gson JSON, replacing the earlier content; write errors are ignored.
     */
    private void saveConsumedSet(HashSet<String> ids) {
        try {
            AppHelper.writeFileContent(AppSession.getApplication(), StringDecoder.decode(new byte[]{}, ""), SdkInitializer.getGson().toJson(ids), true);
        } catch (Exception e) {
        }
    }

    /**
     * For each entry, builds a SessionRecord, stores the entry by sku, queues it, logs a purchase
     * event, and maps its sku and token to its id. A null reply or entry list does nothing. All
     * records are dispatched in one call after the loop.
     */
    private void handleEntries(String json) {
        StringDecoder.decode(new byte[]{}, "");
        PurchaseResponse response = SdkInitializer.getGson().fromJson(json, PurchaseResponse.class);
        if (response == null || response.entries == null) {
            return;
        }
        StringDecoder.decode(new byte[]{}, "");
        List<SessionRecord> logs = new LinkedList<>();
        for (PurchaseResponse.PurchaseEntry entry : response.entries) {
            SessionRecord record = new SessionRecord();
            record.id = entry.sku;
            record.deviceTag = entry.id + "";
            record.sessionKey = entry.token;
            record.startedAt = entry.expiresAt;
            record.region = entry.label;
            try {
                // The payload is parsed with org.json and serialized again before Base64 encoding
                // without line breaks; if it is not valid JSON, status stays unset but the record
                // is still added.
                String payloadStr = new JSONObject(entry.payload).toString();
                record.status = Base64.encodeToString(payloadStr.getBytes(), Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }
            logs.add(record);
            // A later entry with the same sku replaces the earlier one.
            entriesById.put(entry.sku, entry);
            enqueue(entry);
            BillingSdk.logPurchaseEvent(StoreConfig.CONFIG_C, null, entry.sku, StringDecoder.decode(new byte[]{}, ""), entry.id, entry.token,
                    BillingSdk.queryAmount(entry.sku) / 1000000.0, BillingSdk.getSkuTitle(entry.sku));
            skuToId.put(entry.sku, entry.id + "");
            tokenToId.put(entry.token, entry.id + "");
        }
        StringDecoder.decode(new byte[]{}, "");
        EventDispatcher.getInstance().logImpressions(logs);
    }

    /**
     * With an item list, kind 1 items not yet in the consumed set become ServerRecords and fill
     * the sku and token maps. Kind 3 items carry a nested JSON object whose key field removes a
     * confirmed purchase from pendingPurchases, and other kinds are skipped. Without an item list,
     * status 3 removes a pending purchase through the envelope token, and any other status changes
     * nothing. Exceptions from a null reply reach the catch in onEvent.
     */
    private void handleOrders(String json) {
        StoreResponse response = SdkInitializer.getGson().fromJson(json, StoreResponse.class);
        if (response.items != null) {
            StringDecoder.decode(new byte[]{}, "");
            HashSet<String> consumedIds = loadConsumedSet();
            List<ServerRecord> records = new LinkedList<>();
            for (StoreResponse.StoreItem item : response.items) {
                if (item.kind == 1) {
                    // Orders already consumed locally are only reported
                    if (consumedIds.contains(item.id + "")) {
                        String tips = StringDecoder.decode(new byte[]{}, "") + item.id;
                        PublishSdk.reportOnce(StringDecoder.decode(new byte[]{}, "") + item.id);
                        continue;
                    }
                    ServerRecord record = new ServerRecord();
                    record.name = item.sku;
                    record.value = item.id + "";
                    record.token = item.token;
                    record.label = item.label;
                    try {
                        String payloadStr = new JSONObject(item.json).toString();
                        record.host = Base64.encodeToString(payloadStr.getBytes(), Base64.NO_WRAP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    records.add(record);
                    BillingSdk.logPurchaseEvent(StoreConfig.CONFIG_C, null, item.sku, StringDecoder.decode(new byte[]{}, ""), item.id, item.token,
                            BillingSdk.queryAmount(item.sku) / 1000000.0, BillingSdk.getSkuTitle(item.sku));
                    skuToId.put(item.sku, item.id + "");
                    tokenToId.put(item.token, item.id + "");
                } else if (item.kind == 3) {
                    StringDecoder.decode(new byte[]{}, "");
                    try {
                        // A missing nested object or malformed JSON throws into the catch below,
                        // leaving pendingPurchases unchanged.
                        JSONObject jsonObject = new JSONObject(item.json).getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                        String pendingKey = jsonObject.optString(StringDecoder.decode(new byte[]{18, 70, 64, 83, 92, 80, 17, 86, 102, 95, 95, 84, 12}, ""));
                        if (pendingPurchases != null) {
                            pendingPurchases.remove(pendingKey);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            StringDecoder.decode(new byte[]{}, "");
            // Dispatched even when the list is empty.
            EventDispatcher.getInstance().logClickEvents(records);
        } else if (response.status == 3) {
            StringDecoder.decode(new byte[]{}, "");
            try {
                // The token object is turned back into JSON with Gson so that org.json can read
                // one field from it.
                String tokenJson = SdkInitializer.getGson().toJson(response.envelope.entry.token);
                JSONObject jsonObject = new JSONObject(tokenJson);
                String pendingKey = jsonObject.optString(StringDecoder.decode(new byte[]{}, ""));
                if (pendingPurchases != null) {
                    pendingPurchases.remove(pendingKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String tips = StringDecoder.decode(new byte[]{}, "") + response.status;
        }
    }

    /**
     * Merges the saved map into memory; a saved entry replaces an in-memory entry with the same
     * order id. An empty file or any read or parse error leaves the map as it was. It runs when an
     * activity resumes.
     */
    private void loadPendingPurchases() {
        try {
            String response = AppHelper.readFile(AppSession.getApplication(), StringDecoder.decode(new byte[]{}, ""), true);
            if (!TextUtils.isEmpty(response)) {
                Type type = new TypeToken<HashMap<String, PriceResponse.Price>>() {
                }.getType();
                HashMap<String, PriceResponse.Price> items = SdkInitializer.getGson().fromJson(response, type);
                if (items != null && !items.isEmpty()) {
                    pendingPurchases.putAll(items);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Always returns a non-null set: an unreadable file, a parse error, or content that Gson turns
     * into null all give an empty set.
     */
    private HashSet<String> loadConsumedSet() {
        HashSet<String> consumedIds;
        try {
            String response = AppHelper.readFile(AppSession.getApplication(), StringDecoder.decode(new byte[]{}, ""), true);
            Type type = new TypeToken<Set<String>>() {
            }.getType();
            consumedIds = SdkInitializer.getGson().fromJson(response, type);
            if (consumedIds == null) {
                consumedIds = new HashSet<String>();
            }
        } catch (Exception e) {
            consumedIds = new HashSet<>();
        }
        return consumedIds;
    }

    /**
     * Searches sizes when subscription is true and slots otherwise, returning the time of the
     * first slot whose ref id equals the sku. It returns -1 when no configuration is loaded, the
     * list is empty, or nothing matches, and purchase treats any negative result as a reason to
     * stop.
     */
    private long findProductId(String sku, boolean subscription) {
        if (lastConfig == null) {
            return -1;
        }
        List<PlacementResponse.Slot> slots = lastConfig.slots;
        if (subscription) {
            slots = lastConfig.sizes;
        }
        if (slots != null && slots.size() > 0) {
            for (int i = 0; i < slots.size(); i++) {
                PlacementResponse.Slot slot = slots.get(i);
                if (slot.ref != null && TextUtils.equals(slot.ref.id, sku)) {
                    return slot.time;
                }
            }
        }
        return -1;
    }

    public static PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    /**
     * Only status 37 triggers a configuration request; other values are ignored.
     */
    private void handleStatusCode(int status) {
        if (status == 37) {
            requestConfig();
        }
    }

    /**
     * Builds a Price from the raw input, the label and the app package name, then reads an order
     * id and an item id from the raw input as JSON. The item id supplies amount and currency. With
     * an order id, the Price is stored in pendingPurchases before sending and removed only when
     * the server replies with code 0. If the input is not JSON, orderId stays null, so the request
     * is still sent but nothing is tracked for a later resend.
     */
    private void submitPurchase(String rawInput, String paymentMethod) {
        StringDecoder.decode(new byte[]{}, "");
        EventLog.logEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        try {
            PriceResponse.Price input = new PriceResponse.Price();
            input.id = rawInput;
            input.label = paymentMethod;
            input.kind = AppSession.getApplication().getPackageName();

            String orderId = null;
            try {
                JSONObject jsonObject = new JSONObject(rawInput);
                orderId = jsonObject.optString(StringDecoder.decode(new byte[]{}, ""), "");
                String itemId = jsonObject.optString(StringDecoder.decode(new byte[]{}, ""), "");
                if (!TextUtils.isEmpty(itemId)) {
                    input.amount = BillingSdk.queryAmount(itemId) / 1000000.0;
                    input.currency = BillingSdk.getSkuTitle(itemId);
                }
                // Kept until the server confirms the purchase
                if (!TextUtils.isEmpty(orderId)) {
                    pendingPurchases.put(orderId, input);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            PriceResponse req = new PriceResponse();
            req.price = input;
            // The callback needs an effectively final copy of the order id.
            final String finalOrderId = orderId;
            if (RequestManager.getInstance().send(StringDecoder.decode(new byte[]{}, ""), req, new ResponseCallback() {
                @Override
                public void onResponse(Message2 message) {
                    if (!TextUtils.isEmpty(message.payload)) {
                        String body = message.payload;
                        ApiResponse msg = SdkInitializer.getGson().fromJson(body, PingRequest.class);
                        if (msg.code != 0) {
                            Log.e(StringDecoder.decode(new byte[]{}, ""), msg.message);
                            return;
                        } else {
                            EventLog.logEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
                            if (!TextUtils.isEmpty(finalOrderId)) {
                                pendingPurchases.remove(finalOrderId);
                            }
                        }
                    }
                }
            })) {
                EventLog.logEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the map as JSON and then clears it, so the in-memory entries exist only in the file
     * until loadPendingPurchases reads them back. An empty map still serializes to a non-empty
     * JSON string, so the file is overwritten with an empty map. If the write throws, the clear is
     * skipped and the entries stay in memory.
     */
    private void savePendingPurchases() {
        try {
            if (pendingPurchases != null) {
                String json = SdkInitializer.getGson().toJson(pendingPurchases);
                if (!TextUtils.isEmpty(json)) {
                    AppHelper.writeFileContent(AppSession.getApplication(), StringDecoder.decode(new byte[]{}, ""), json, true);
                    pendingPurchases.clear();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Subscribes to bus types 9, 16, 5 and 8; onEvent has no case for 9, so those messages are
     * ignored.
     */
    public void register() {
        EventBus.getInstance().register(this, 9);
        EventBus.getInstance().register(this, 16);
        EventBus.getInstance().register(this, 5);
        EventBus.getInstance().register(this, 8);
    }

    /**
     * Every call from the billing callback becomes a new submitPurchase.
     */
    @Override
    public void onLog(String from, String to) {
        StringDecoder.decode(new byte[]{}, "");
        submitPurchase(from, to);
    }

    /**
     * For each configured slot, then each size, with a non-empty price string, builds a
     * ConfigRecord; slot records go to logSavedEvents and size records to logBatch. expiresAt
     * receives the raw billing amount without the one-million division used elsewhere.
     */
    @Override
    public void onConnected() {
        if (lastConfig == null) {
            return;
        }
        if (lastConfig.slots != null) {
            List<ConfigRecord> events = new LinkedList<>();
            for (PlacementResponse.Slot slot : lastConfig.slots) {
                String value = null;
                if (slot.ref != null) {
                    value = BillingSdk.getSkuPrice(slot.ref.id);
                }
                if (!TextUtils.isEmpty(value)) {
                    ConfigRecord change = new ConfigRecord();
                    change.name = slot.ref.id;
                    change.value = value;
                    change.expiresAt = BillingSdk.queryAmount(change.name);
                    change.label = BillingSdk.getSkuInfo(slot.ref.id);
                    change.token = StringDecoder.decode(new byte[]{}, "");
                    events.add(change);
                }
            }
            EventDispatcher.getInstance().logSavedEvents(events);
        }

        if (lastConfig.sizes != null) {
            List<ConfigRecord> events = new LinkedList<>();
            for (PlacementResponse.Slot slot : lastConfig.sizes) {
                String value = null;
                if (slot.ref != null) {
                    value = BillingSdk.getSkuPrice(slot.ref.id);
                }
                if (!TextUtils.isEmpty(value)) {
                    ConfigRecord change = new ConfigRecord();
                    change.name = slot.ref.id;
                    change.value = value;
                    change.expiresAt = BillingSdk.queryAmount(change.name);
                    change.label = BillingSdk.getSkuInfo(slot.ref.id);
                    change.token = StringDecoder.decode(new byte[]{}, "");
                    events.add(change);
                }
            }
            EventDispatcher.getInstance().logBatch(events);
        }
    }

    /**
     * Type 5 carries an int status, type 16 a Message2 routed by its action to the order or entry
     * handler, and type 8 has no payload use and triggers expiry cleanup. Exceptions while
     * handling type 16 are printed and reported once with their message.
     */
    @Override
    public void onEvent(int type, Object payload) {
        switch (type) {
            case 5:
                handleStatusCode((int) payload);
                break;
            case 16: {
                Message2 message = (Message2) payload;
                try {
                    String action = message.action;
                    if (action.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        handleOrders(message.payload);
                    } else if (action.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        handleEntries(message.payload);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PublishSdk.reportOnce(StringDecoder.decode(new byte[]{}, "") + e.getMessage());
                }
                break;
            }
            case 8: {
                removeExpired();
                break;
            }
        }
    }

    /**
     * Goes on only when resp.b() is 0, the purchase is non-null, and purchase.c() is non-empty and
     * starts with a decoded prefix. The first sku from purchase.l() gives the amount (divided by
     * one million) and label, which DeviceUtils.convert turns into the value sent to the revenue
     * reporter, the analytics logger and, when a region is set, the revenue tracker. A key chosen
     * by action then goes to PublishSdk with a text made of price, label and raw amount.
     */
    @Override
    public void onPurchaseFailed(com.android.billingclient.api.j resp, Purchase purchase, String action) {
        if (resp.b() != 0) {
            return;
        }
        if (purchase == null) {
            return;
        }
        try {
            String signature = purchase.c();
            if (TextUtils.isEmpty(signature)) {
                return;
            }
            if (!signature.startsWith(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
            ArrayList<String> skus = purchase.l();
            String sku = "";
            if (skus.size() > 0) {
                sku = skus.get(0);
            }
            if (TextUtils.isEmpty(sku)) {
                return;
            }
            double amount = BillingSdk.queryAmount(sku) / 1000000.0;
            String label = BillingSdk.getSkuTitle(sku);
            double value = DeviceUtils.convert(label, amount);
            if (!TextUtils.isEmpty(purchase.c())) {
                new RevenueReporter().report(action, value, signature);
            }
            AnalyticsEventLogger.getInstance().trackPurchase(purchase, action, sku);
            if (!TextUtils.isEmpty(purchase.c()) && AppConfig.isRegionSet()) {
                RevenueTracker.getInstance().trackAdjustEvent(action, value);
            }

            String key = StringDecoder.decode(new byte[]{}, "");
            // The default key is replaced only when the action equals one decoded value.
            if (TextUtils.equals(action, StringDecoder.decode(new byte[]{}, ""))) {
                key = StringDecoder.decode(new byte[]{}, "");
            }
            try {
                String description = BillingSdk.getSkuPrice(sku) + StringDecoder.decode(new byte[]{}, "") + label
                        + StringDecoder.decode(new byte[]{}, "") + BillingSdk.queryAmount(sku);
                PublishSdk.trackValue(AppSession.getApplication(), key, description);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saving on pause pairs with loading on resume, so unconfirmed purchases are kept on disk
     * while the activity is in the background.
     */
    public void onActivityPaused(Activity activity) {
        savePendingPurchases();
    }

    /**
     * Exceptions from handling the purchase data are printed so they do not reach the billing
     * library.
     */
    @Override
    public void onTokenReceived(String data) {
        StringDecoder.decode(new byte[]{}, "");
        try {
            handlePurchaseJson(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The billing library's hasPurchase result picks between the subscription and one-time command
     * and the sizes or slots list used to find the product time; a missing product aborts before
     * anything is sent. One purchase event is logged before the request, and another with the
     * server timestamp after a reply with code 0 and data. The purchase flow then opens with the
     * country code and that timestamp as a string, for example 42 becomes "42", while 0 gives an
     * empty identity.
     */
    public void purchase(final Activity activity, final String sku, String token) {
        boolean isSubscription = BillingSdk.hasPurchase(sku);
        String cmd = StringDecoder.decode(new byte[]{}, "");
        if (isSubscription) {
            cmd = StringDecoder.decode(new byte[]{}, "");
        }
        final long productId = findProductId(sku, isSubscription);
        if (productId < 0) {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        TimestampedToken req = new TimestampedToken();
        req.timestamp = productId;
        if (!TextUtils.isEmpty(token)) {
            req.token = token;
        }
        BillingSdk.logPurchaseEvent(StoreConfig.CONFIG_A, null, sku,
                isSubscription ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""),
                -1, null, -1, null);
        RequestManager.getInstance().send(cmd, req, new ResponseCallback() {
            @Override
            public void onResponse(Message2 message) {
                if (!TextUtils.isEmpty(message.payload)) {
                    String body = message.payload;
                    ApiResponse msg  = SdkInitializer.getGson().fromJson(body, UsageRequest.class);
                    if (msg.code != 0) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), msg.message);
                        return;
                    }
                    if (msg.data == null) {
                        return;
                    }
                    long nowTime = ((UsageRequest.Usage) msg.data).timestamp;
                    BillingSdk.logPurchaseEvent(StoreConfig.CONFIG_B, null, sku,
                            isSubscription ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""),
                            ((UsageRequest.Usage) msg.data).timestamp, null, -1, null);

                    String identity = nowTime != 0 ? nowTime + "" : "";
                    BillingSdk.launchPurchase(activity, sku, SdkFacade.getInstance().getCountryCode(), identity);
                }
            }
        });
    }

    public boolean isBillingReady() {
        return BillingSdk.isReady();
    }

    @Override
    public void onBillingStatus(int total) {
    }

    /**
     * Until this is called, billing callbacks do not reach this object.
     */
    public void connect() {
        BillingSdk.setListener(this);
    }


    public void onActivityResumed(Activity activity) {
        loadPendingPurchases();
    }

    /**
     * Passes true so a value already in the consumed set is neither reported nor sent again.
     */
    public void consumeOrder(String key) {
        markConsumed(key, true);
    }
}
