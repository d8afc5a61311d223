/*
 * An ApiResponse whose payload type, Extra, is an empty inner class.
 */
package app.model;

import api.ApiResponse;

public class ReportRequest extends ApiResponse<ReportRequest.Extra>{

    public class Extra {
    }
}
