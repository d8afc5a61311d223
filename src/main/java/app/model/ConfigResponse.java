/*
 * An ApiResponse whose payload is a ConfigData record: version, name, an extras map, nested
 * Layout, Badge, Link and Tracker objects, and a Models.Document. Tracker can also fill itself
 * from a JSONObject through parseFrom. Layout, Badge, Link and Tracker are inner classes, so
 * creating one needs an enclosing ConfigResponse instance, while ConfigData and Region are static.
 */
package app.model;

import java.util.Map;

import org.json.JSONObject;

import annotations.AlternateName;

import api.ApiResponse;

import codec.StringDecoder;

import app.data.Models;

import app.util.JsonUtils;

public class ConfigResponse extends ApiResponse<ConfigResponse.ConfigData> {

    public static class ConfigData {
        @AlternateName("")
        public long version;

        @AlternateName("")
        public String name;

        @AlternateName("")
        public Map<String,Object> extras;

        @AlternateName("")
        public Layout layout;

        @AlternateName("")
        public Models.Document extraInfo = null;

        @AlternateName("")
        public Badge badge;

        @AlternateName("")
        public Link link;

        @AlternateName("")
        public Tracker tracker;
    }

    public class Layout {
        @AlternateName("")
        public String name;

        @AlternateName("")
        public String description;

        /**
         * Starts at 1 by 2 when nothing assigns width and height.
         */
        @AlternateName("")
        public int width = 1;

        @AlternateName("")
        public int height = 2;
    }

    public class Badge {
        @AlternateName("")
        public int count;
    }

    public class Link {
        @AlternateName("")
        public String url;
    }

    public static class Region {
        @AlternateName("")
        public String country;

        @AlternateName("")
        public long timestamp;
    }
    public class Tracker {
        @AlternateName("")
        public boolean enabled = false;

        @AlternateName("")
        public String eventUrl;

        @AlternateName("")
        public String clickUrl;

        @AlternateName("")
        public Region region;

        /**
         * Reads enabled, eventUrl and clickUrl from json through JsonUtils, passing each field's
         * current value as the fallback argument; region is not read. A null json leaves the
         * object unchanged, and an exception is printed and swallowed, so fields set before it
         * keep their new values.
         */
        public void parseFrom(Tracker tracker, JSONObject json) {
            if (null != json) {
                try {
                    this.enabled = JsonUtils.optBoolean(json,
                            StringDecoder.decode(new byte[]{}, ""),
                            this.enabled);
                    this.eventUrl = JsonUtils.optString(json,
                            StringDecoder.decode(new byte[]{}, ""),
                            this.eventUrl);
                    this.clickUrl = JsonUtils.optString(json,
                            StringDecoder.decode(new byte[]{}, ""),
                            this.clickUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
