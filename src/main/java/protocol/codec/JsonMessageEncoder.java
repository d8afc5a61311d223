/*
 * Encodes a JSON document as a protocol-buffer style byte stream. A schema object maps each
 * message type name to per-key entries giving a rule, a value type and a field number.
 * encodeMessage looks up the type, checks the document with isValid, and then writeMessage walks
 * the document's keys, writing a tag and a value for single fields and handing arrays to
 * writeRepeated. writeValue picks the encoding from the WireType of the value type, and recurses
 * for nested messages, each written into its own MessageWriter and prefixed with its byte length.
 * The no-argument constructor leaves the schema null, so setSchema must come before encodeMessage.
 */
package protocol.codec;

import com.miterix.fyber.sdk.interfaces.MessageOption;
import com.miterix.fyber.sdk.interfaces.WireType;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mediation.MediationManager;
import validation.Validator;

public class JsonMessageEncoder {
    /**
     * Top-level map from message type name to that type's field entries.
     */
    private JSONObject schema;

    public JsonMessageEncoder() {

    }

    /**
     * Builds a key as protocol buffers do: the field number shifted left three bits, OR'd with the
     * wire type. For field 2, if getWire returns 2, the tag is (2 << 3) | 2 = 18.
     */
    private int encodeTag(String type, int field)
    {
        WireType wt = WireType.fromTypeName(codec.StringDecoder.decode(new byte[]{}, "") + type);
        int wireType = wt.getWire();
        int tag = (field << 3) | wireType;
        return tag;
    }


    /**
     * Each value is parsed from its string form, so a JSON number and a numeric string both work;
     * a non-numeric value for a numeric type throws NumberFormatException.
     */
    private void writeValue(Object value, String type, MessageWriter writer, JSONObject json) throws JSONException {
        WireType wt = WireType.fromTypeName(codec.StringDecoder.decode(new byte[]{}, "") + type);
        switch (wt) {
            case t: // VARINT
                // Integer.parseInt keeps varint values in the int range; a larger number or a
                // decimal string throws.
                writer.writeVarint(Integer.parseInt(value.toString()));
                break;
            case v: // FIXED32
            case u: // FIXED
                // The two 32-bit cases share one path.
                writer.writeFixed32(Integer.parseInt(value.toString()));
                break;
            case z: // FLOAT
                writer.writeFloat(Float.parseFloat(value.toString()));
                break;
            case w: // DOUBLE
                writer.writeDouble(Double.parseDouble(value.toString()));
                break;
            case x: // LENGTH
                // The length prefix counts bytes in MediationManager.CHARSET, not characters, so
                // multibyte text gets a prefix larger than its character count.
                byte[] bytes = value.toString().getBytes(MediationManager.CHARSET);
                writer.writeVarint(bytes.length);
                writer.writeBytes(bytes);
                break;
            // Any other wire type is treated as an embedded message whose schema is looked up by
            // type name in a sub-object of the enclosing schema; an empty object stands in when
            // that sub-object is absent.
            default: // NESTED/EMBEDDED
                JSONObject mapping;
                if(json.isNull(codec.StringDecoder.decode(new byte[]{}, ""))) {
                    mapping = new JSONObject();
                }else {
                    mapping = json.getJSONObject(codec.StringDecoder.decode(new byte[]{}, ""));
                }
                // When the type has no nested schema, no value bytes are written.
                if (!mapping.isNull(type)) {
                    MessageWriter nestedWriter = new MessageWriter();
                    writeMessage(nestedWriter, mapping.getJSONObject(type), (JSONObject) value);
                    // The nested message is encoded into a separate writer first, so its byte
                    // length is known for the prefix.
                    byte[] nestedBytes = nestedWriter.toByteArray();
                    writer.writeVarint(nestedBytes.length);
                    writer.writeBytes(nestedBytes);
                }
        }
    }

    /**
     * Fields are written in the JSON object's key order, not by field number. Every key in the
     * document needs a schema entry, or getJSONObject throws JSONException.
     */
    private void writeMessage(MessageWriter writer, JSONObject schemaTxt, JSONObject jsonTxt) throws JSONException {
        Iterator<String> keys = jsonTxt.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonTxt.get(key);
            JSONObject mapping = schemaTxt.getJSONObject(key);
            String rules = mapping.getString(codec.StringDecoder.decode(new byte[]{}, ""));
            String type = mapping.getString(codec.StringDecoder.decode(new byte[]{}, ""));
            int field = mapping.getInt(codec.StringDecoder.decode(new byte[]{}, ""));
            // valueOf throws IllegalArgumentException for a rule string that matches no constant.
            MessageOption option = MessageOption.valueOf(rules);
            switch (option) {
                // These rules write one tag and then the value; writeValue gets the enclosing
                // schema so it can find nested types.
                case n:
                case t:
                    int tag = encodeTag(type, field);
                    writer.writeVarint(tag);
                    writeValue(value, type, writer, schemaTxt);
                    break;
                case u:
                    // An array is expected here, and an empty array writes nothing, not even a
                    // tag.
                    if (value != null){
                        JSONArray items = (JSONArray) value;
                        if (items.length() > 0)
                            writeRepeated(items, mapping, writer, schemaTxt);
                    }
                    break;
            }
        }
    }

    /**
     * For types x and y, each element gets its own tag and value. Every other type is written once
     * as a tag, then the element count as a varint, then the elements back to back: the varints 1,
     * 2, 3 become tag, 3, 1, 2, 3.
     */
    private void writeRepeated(JSONArray values, JSONObject mapping, MessageWriter writer, JSONObject json) throws JSONException {
        String type = mapping.getString(codec.StringDecoder.decode(new byte[]{}, ""));
        int field = mapping.getInt(codec.StringDecoder.decode(new byte[]{}, ""));
        WireType wt = WireType.fromTypeName(type);
        if (wt == WireType.x || wt == WireType.y) {
            for (int i = 0; i < values.length(); i++) {
                int tag = encodeTag(type, field);
                writer.writeTag(tag);
                writeValue(values.get(i), type, writer, json);
            }
        } else {
            int tag = encodeTag(type, field);
            writer.writeTag(tag);
            writer.writeVarint(values.length());
            for (int i = 0; i < values.length(); i++) {
                writeValue(values.get(i), type, writer, json);
            }
        }
    }

    /**
     * Walks the schema, not the document, and returns false at the first failure. A field under
     * rule n must be present, and nested objects and array elements are checked recursively
     * against a nested schema when one exists. Entries lacking the checked key are skipped.
     */
    private boolean isValid(JSONObject jsonTxt, JSONObject schemaTxt) throws Exception {
        if (jsonTxt != null && schemaTxt != null) {
            Iterator<String> keys = schemaTxt.keys();
            boolean flag = true;
            // flag gates this loop and the array loop below, so validation stops at the first
            // failure.
            while (flag && keys.hasNext()) {
                String key = keys.next();
                JSONObject mapping = schemaTxt.getJSONObject(key);
                if (!mapping.isNull(codec.StringDecoder.decode(new byte[]{}, ""))) {
                    String rules = mapping.getString(codec.StringDecoder.decode(new byte[]{}, ""));
                    String type = mapping.getString(codec.StringDecoder.decode(new byte[]{}, ""));
                    JSONObject objstr;
                    // A missing sub-object is replaced by an empty one, so the lookups below find
                    // nothing instead of throwing.
                    if(mapping.isNull(codec.StringDecoder.decode(new byte[]{}, "")) == true) {
                        objstr = new JSONObject();
                    }
                    else {
                        objstr = mapping.getJSONObject(codec.StringDecoder.decode(new byte[]{}, ""));
                    }
                    JSONObject jsonobj;
                    if(mapping.isNull(codec.StringDecoder.decode(new byte[]{}, "")) == true) {
                        jsonobj = new JSONObject();
                    }
                    else {
                        jsonobj = mapping.getJSONObject(codec.StringDecoder.decode(new byte[]{}, ""));
                    }
                    MessageOption option = MessageOption.valueOf(rules);
                    switch (option) {
                        // Under rule n a missing or null key fails validation; a present one falls
                        // through to the nested check below.
                        case n:
                            if (jsonTxt.isNull(key)) {
                                flag = false;
                            }
                            break;
                        // Each array element must validate against the nested schema; continue
                        // then skips the shared nested check.
                        case u:
                            if (!jsonTxt.isNull(key)) {
                                if (!objstr.isNull(type)) {
                                    JSONArray array = jsonTxt.getJSONArray(key);
                                    int i = 0;
                                    while (flag && i < array.length()) {
                                        flag = isValid(array.getJSONObject(i), objstr.getJSONObject(type));
                                        i += 1;
                                    }
                                }
                            }
                            continue;
                        // Rule t never fails for absence and goes on to the nested check.
                        case t:

                            break;
                        // Any other rule skips the entry.
                        default:
                            continue;
                    }
                    // A present value whose type has a nested schema must be a JSONObject that
                    // validates; otherwise getJSONObject throws.
                    if (!jsonTxt.isNull(key)) {
                        if (!jsonTxt.isNull(key)) {
                            if (!objstr.isNull(type)) {
                                flag = isValid(jsonTxt.getJSONObject(key), objstr.getJSONObject(type));
                            }
                        }

                    }
                }
            }
            return flag;
        } else {
            // A null document or schema raises an exception instead of returning false.
            throw new Exception(codec.StringDecoder.decode(new byte[]{}, "") + jsonTxt + codec.StringDecoder.decode(new byte[]{}, "") + schemaTxt);
        }
    }

    public JSONObject getSchema() {
        return this.schema;
    }

    public void setSchema(JSONObject schemaTxt) {
        this.schema = schemaTxt;
    }

    public JsonMessageEncoder(JSONObject schema) {
        this.schema = schema;
    }

    /**
     * An empty type or text, a type missing from the schema, or a document that fails isValid each
     * throw; invalid JSON text throws JSONException from the JSONObject constructor.
     */
    public byte[] encodeMessage(String type, String jsonstr) throws Exception {
        if (Validator.isEmpty(type) || Validator.isEmpty(jsonstr)) {
            throw new Exception(codec.StringDecoder.decode(new byte[]{}, "") + jsonstr + codec.StringDecoder.decode(new byte[]{}, "") + type);
        }
        if (this.schema.isNull(type)) {
            throw new Exception(codec.StringDecoder.decode(new byte[]{}, "") + jsonstr + codec.StringDecoder.decode(new byte[]{}, "") + type);
        }

        JSONObject schemaTxt = this.schema.getJSONObject(type);
        JSONObject jsonTxt = new JSONObject(jsonstr);
        if (isValid(jsonTxt, schemaTxt)) {
            MessageWriter writer = new MessageWriter();
            if (schemaTxt != null) {
                writeMessage(writer, schemaTxt, jsonTxt);
                // The result is every written tag and value joined in document key order.
                return writer.toByteArray();
            }
            return null;
        }
        throw new Exception(codec.StringDecoder.decode(new byte[]{}, "") + jsonstr + codec.StringDecoder.decode(new byte[]{}, "") + type);
    }
}
