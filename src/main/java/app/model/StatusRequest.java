/*
 * An ApiResponse whose payload type, Status, is an empty inner class.
 */
package app.model;

import api.ApiResponse;

public class StatusRequest extends ApiResponse<StatusRequest.Status> {

    public class Status {
    }
}
