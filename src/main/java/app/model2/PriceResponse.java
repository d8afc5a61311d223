/*
 * Wraps one Price with a double amount plus label, id, currency and kind strings. The price field
 * is null until assigned.
 */
package app.model2;

import annotations.AlternateName;
import request.RequestData;

public class PriceResponse extends RequestData {
    @AlternateName("") public Price price;

    public static class Price {
        @AlternateName("") public double amount;
        @AlternateName("") public String label;
        @AlternateName("") public String id;
        @AlternateName("") public String currency;
        @AlternateName("") public String kind;
    }
}
