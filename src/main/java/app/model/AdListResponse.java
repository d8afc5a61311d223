/*
 * An ApiResponse whose payload is a list of AdItem records, each holding display text, image and
 * link URLs, a price, a type and a source, with every field annotated with AlternateName.
 */
package app.model;

import java.util.List;

import annotations.AlternateName;

import api.ApiResponse;

public class AdListResponse extends ApiResponse<List<AdListResponse.AdItem>> {
    
    public static class AdItem {
        @AlternateName("")
        public String name;
        
        @AlternateName("")
        public String appId;
        
        @AlternateName("")
        public String title;
        
        @AlternateName("")
        public String description;
        
        @AlternateName("")
        public String iconUrl;
        
        @AlternateName("")
        public String coverUrl;
        
        @AlternateName("")
        public String url;
        
        @AlternateName("")
        public String landingUrl;
        
        /**
         * Boxed, so unlike a primitive double it can hold null.
         */
        @AlternateName("")
        public Double price;
        
        @AlternateName("")
        public String type;
        
        @AlternateName("")
        public String source;
    }
}
