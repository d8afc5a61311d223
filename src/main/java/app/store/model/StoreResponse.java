package app.store.model;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * The server's orders: kind 1 is an order to deliver, kind 3 a pending purchase the server acknowledged; with no
 * items, status 3 carries the acknowledged purchase in envelope.entry.token.
 */
public class StoreResponse {
    public List<StoreItem> items;
    public int status;
    public Envelope envelope;

    public static class StoreItem {
        public int kind;
        public long id;
        public String sku;
        public String token;
        public String label;
        public String json;
    }

    public static class Envelope {
        public Entry entry;
    }

    public static class Entry {
        public JsonElement token;
    }
}
