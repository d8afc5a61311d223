/*
 * Serializes a key and a value string into a JSONObject whose two entry names are produced by
 * StringDecoder.
 */
package json.payload;

import org.json.JSONException;
import org.json.JSONObject;

import codec.StringDecoder;

public class StringPairPayload extends JsonPayload {

    String key, value;
    public StringPairPayload(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put(StringDecoder.decode(new byte[]{}, ""), key);
            jo.put(StringDecoder.decode(new byte[]{}, ""), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
}
