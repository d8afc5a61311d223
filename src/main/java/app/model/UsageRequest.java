/*
 * An ApiResponse whose payload, Usage, carries a single timestamp field.
 */
package app.model;

import annotations.AlternateName;

import api.ApiResponse;

public class UsageRequest extends ApiResponse<UsageRequest.Usage>{

    public class Usage {
        @AlternateName("")
        public long timestamp;
    }
}
