/*
 * A RequestData subtype that adds no fields, so it carries only inherited state.
 */
package app.model2;

import request.RequestData;

public class SimpleResponse extends RequestData {
}
