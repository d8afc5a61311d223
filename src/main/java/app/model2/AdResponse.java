/*
 * Data holder for an ad: identifiers, display text, URLs, status values, an advertiser Metadata
 * object and an AdDetail with targeting fields, a tag list and an integer-valued extras map.
 */
package app.model2;

import annotations.AlternateName;
import request.RequestData;
import codec.StringDecoder;

import java.util.List;
import java.util.Map;

public class AdResponse extends RequestData {
    @AlternateName("") public long expiresAt;
    @AlternateName("") public String adId;
    @AlternateName("") public Metadata advertiser;
    @AlternateName("") public String clickUrl;
    @AlternateName("") public String body;
    @AlternateName("") public String title;
    @AlternateName("") public String iconUrl;
    @AlternateName("") public boolean closed;
    @AlternateName("") public String impressionUrl;
    @AlternateName("") public int status;
    @AlternateName("") public String format;
    @AlternateName("") public AdDetail detail;
    /**
     * retryCount is explicitly 0, which is the Java default anyway.
     */
    @AlternateName("") public int retryCount = 0;
    /**
     * locale and sessionId get decoded defaults on every construction, so an instance never filled
     * in still holds those decoded strings rather than null.
     */
    @AlternateName("") public String locale = StringDecoder.decode(new byte[]{}, "");
    @AlternateName("") public String sessionId = StringDecoder.decode(new byte[]{}, "");


    /**
     * Four string fields describing the advertiser. The class is a static nested class, so it can
     * be created without an enclosing AdResponse.
     */
    public static class Metadata {
        @AlternateName("") public String key;
        @AlternateName("") public String type;
        @AlternateName("") public String source;
        @AlternateName("") public String value;
    }

    /**
     * Targeting and classification fields for the ad. Values in extras are boxed Integers, so get
     * on an absent key returns null rather than 0.
     */
    public static class AdDetail {
        @AlternateName("") public int weight;
        @AlternateName("") public String campaign;
        @AlternateName("") public String vendor;
        @AlternateName("") public String category;
        @AlternateName("") public int level;
        @AlternateName("") public String region;
        @AlternateName("") public String country;
        @AlternateName("") public String language;
        @AlternateName("") public String platform;
        @AlternateName("") public List<String> tags;
        @AlternateName("") public int count;
        @AlternateName("") public String device;
        @AlternateName("") public String osVersion;
        @AlternateName("") public Map<String, Integer> extras;
        @AlternateName("") public int priority;
    }
}
