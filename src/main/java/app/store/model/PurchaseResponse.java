package app.store.model;

import java.util.List;

/** The server's entitlements: for each product, its id, token, expiry (seconds), label and JSON payload. */
public class PurchaseResponse {
    public List<PurchaseEntry> entries;

    public static class PurchaseEntry {
        public String sku;
        public long id;
        public String token;
        public long expiresAt;
        public String label;
        public String payload;
    }
}
