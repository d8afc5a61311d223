/*
 * Pairs a long timestamp with a token string. The token starts explicitly null and the timestamp
 * starts at zero.
 */
package app.model2;

import annotations.AlternateName;
import request.RequestData;

public class TimestampedToken extends RequestData {
    @AlternateName("") public long timestamp;
    @AlternateName("") public String token = null;
}
