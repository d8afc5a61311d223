/*
 * An ApiResponse whose payload is a list of Item records, each with an id, a title, a
 * PlacementResponse.Creative icon, a Meta label, a count and a score. The two key strings are
 * decoded once, when the class initializes.
 */
package app.model;

import java.util.List;

import annotations.AlternateName;

import api.ApiResponse;

import codec.StringDecoder;

public class ItemListResponse extends ApiResponse<List<ItemListResponse.Item>> {
    public static final String TYPE_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String NAME_KEY = StringDecoder.decode(new byte[]{}, "");
    
    public class Item {
        @AlternateName("")
        public int id;
        
        @AlternateName("")
        public String title;
        
        @AlternateName("")
        public PlacementResponse.Creative icon;
        
        @AlternateName("")
        public Meta meta;
        
        @AlternateName("")
        public int count;
        
        @AlternateName("")
        public float score;
    }

    public class Meta {
        @AlternateName("")
        public String label;
    }
}
