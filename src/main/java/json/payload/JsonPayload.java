/*
 * Base for payloads that each build their own JSONObject; the result may be null.
 */
package json.payload;

import org.json.JSONObject;

public abstract class JsonPayload {
    public abstract JSONObject toJson();
}
