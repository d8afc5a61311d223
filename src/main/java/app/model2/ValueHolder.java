/*
 * Holds an int code, a message string and an untyped payload that callers must cast before use.
 */
package app.model2;

import annotations.AlternateName;
import request.RequestData;

public class ValueHolder extends RequestData {
    @AlternateName("") public int code;
    @AlternateName("") public Object payload;
    @AlternateName("") public String message;
}
