/*
 * Serializes a string key and a string value into a JSONObject, with entry names supplied by
 * StringDecoder.
 */
package json.payload;

import org.json.JSONException;
import org.json.JSONObject;

import codec.StringDecoder;

public class LabelPairPayload extends JsonPayload {
  String key;
  String value;

  public LabelPairPayload(String key, String value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put(StringDecoder.decode(new byte[0], ""), this.key);
      json.put(StringDecoder.decode(new byte[0], ""), this.value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return json;
  }
}
