/*
 * A RequestData subtype carrying a list of item strings, plus three shared string constants.
 */
package app.model2;

import annotations.AlternateName;
import request.RequestData;
import codec.StringDecoder;

import java.util.List;

public class ActionRequest extends RequestData {
    @AlternateName("") public List<String> items;
    /**
     * These constants are decoded during static initialization, on the class's first use.
     */
    public static final String EXCHANGE = StringDecoder.decode(new byte[]{}, "");
    public static final String EMPTY = StringDecoder.decode(new byte[]{}, "");
    public static final String SUBSCRIBE = StringDecoder.decode(new byte[]{}, "");
}
