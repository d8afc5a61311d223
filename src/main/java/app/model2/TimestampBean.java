/*
 * Request data holding one long timestamp, which is zero until assigned.
 */
package app.model2;

import annotations.AlternateName;
import request.RequestData;

public class TimestampBean extends RequestData {
    @AlternateName("") public long timestamp;
}
