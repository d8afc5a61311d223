/*
 * Request data holding one label string, which is null until it is set.
 */
package app.model2;

import annotations.AlternateName;
import request.RequestData;

public class LabelBean extends RequestData {
    @AlternateName("") public String label;
}
