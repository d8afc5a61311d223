/*
 * Checks that JsonMessageEncoder, built from a JSON schema, gives no bytes for a message type
 * without fields and refuses empty, blank, unknown or unparsable input and a field whose schema
 * rules cannot all be read.
 */
package protocol.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONObject;
import org.junit.Test;

public class JsonMessageEncoderTest {
    /**
     * The schema has one type, "ping", with no fields.
     */
    private final JsonMessageEncoder encoder = encoder("{\"ping\":{}}");

    /**
     * The JSONObject constructor throws a checked JSONException, which is rethrown unchecked so
     * that the helper can set a field.
     */
    private static JsonMessageEncoder encoder(String schema) {
        try {
            return new JsonMessageEncoder(new JSONObject(schema));
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Test
    public void messageWithoutFieldsEncodesToNothing() throws Exception {
        // A type without fields encodes to an empty array, not to null.
        assertArrayEquals(new byte[0], encoder.encodeMessage("ping", "{}"));
    }

    @Test
    public void emptyInputUnknownTypeAndBadJsonAreRefused() {
        // The cases are an empty type, a blank JSON text, the unknown type "pong" and text that is
        // not JSON; each must throw.
        assertThrows(Exception.class, () -> encoder.encodeMessage("", "{}"));
        assertThrows(Exception.class, () -> encoder.encodeMessage("ping", " "));
        assertThrows(Exception.class, () -> encoder.encodeMessage("pong", "{}"));
        assertThrows(Exception.class, () -> encoder.encodeMessage("ping", "not json"));
    }

    @Test
    public void fieldWhoseSchemaRulesSitUnderTheHiddenKeyIsRefused() {
        // The rule, type and tag names of a field are hidden strings, so they are one key and cannot all hold.
        JsonMessageEncoder withField = encoder("{\"order\":{\"id\":{\"\":\"n\"}}}");
        assertThrows(Exception.class, () -> withField.encodeMessage("order", "{\"id\":5}"));
    }
}
