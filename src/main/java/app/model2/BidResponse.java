/*
 * Wraps a single Bid holding a double amount, an id and a currency. The bid field stays null until
 * assigned.
 */
package app.model2;

import annotations.AlternateName;
import request.RequestData;

public class BidResponse extends RequestData {
    @AlternateName("") public Bid bid;

    public static class Bid {
        @AlternateName("") public double amount;
        @AlternateName("") public String id;
        @AlternateName("") public String currency;
    }
}
