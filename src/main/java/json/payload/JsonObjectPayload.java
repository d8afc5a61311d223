/*
 * Wraps a key and an optional JSONObject into one JSONObject whose entry names come from
 * StringDecoder.
 */
package json.payload;

import org.json.JSONObject;

import codec.StringDecoder;

public class JsonObjectPayload extends JsonPayload {
  JSONObject value = null;
  String key;

  public JsonObjectPayload(String key, JSONObject value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public JSONObject toJson() {
    JSONObject objData = new JSONObject();
    try {
      objData.put(StringDecoder.decode(new byte[0], ""), this.key);
      // A null value is skipped, so the result then holds only the key entry; any exception is
      // logged and the partial object returned.
      if (this.value != null) {
        objData.put(StringDecoder.decode(new byte[0], ""), this.value);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return objData;
  }
}
