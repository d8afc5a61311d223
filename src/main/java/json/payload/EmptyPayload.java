/*
 * Payload with no content; toJson returns null rather than an empty object.
 */
package json.payload;

import org.json.JSONObject;

public class EmptyPayload extends JsonPayload {
    @Override
    public JSONObject toJson() {
        return null;
    }
}
