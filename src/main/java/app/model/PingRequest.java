/*
 * An ApiResponse whose payload type, Ping, is an empty inner class.
 */
package app.model;

import api.ApiResponse;

public class PingRequest extends ApiResponse<PingRequest.Ping> {

    public class Ping {
    }
}
