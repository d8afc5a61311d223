/*
 * An ApiResponse whose payload type, Param, is an empty inner class.
 */
package app.model;

import api.ApiResponse;

public class FeedRequest extends ApiResponse<FeedRequest.Param> {

    public class Param {
    }
}
