/*
 * Serializes a key together with an optional map. The map's entries are copied into a nested
 * JSONObject stored under a second name from StringDecoder.
 */
package json.payload;

import java.util.Map;

import org.json.JSONObject;

import codec.StringDecoder;

public class MapPayload extends JsonPayload {
  Map<String, Object> values = null;
  String key;

  public MapPayload(String key, Map<String, Object> values) {
    this.key = key;
    this.values = values;
  }

  @Override
  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put(StringDecoder.decode(new byte[0], ""), this.key);
      // With a null map, no nested entry is written at all, not even an empty object.
      if (this.values != null) {
        JSONObject nested = new JSONObject();
        for (Map.Entry<String, Object> entry : this.values.entrySet()) {
          // Each entry has its own try, so a rejected value such as a NaN Double is logged and
          // skipped while the other entries are kept.
          try {
            nested.put(entry.getKey(), entry.getValue());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        json.put(StringDecoder.decode(new byte[0], ""), nested);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return json;
  }
}
