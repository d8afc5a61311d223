/*
 * An ApiResponse whose payload, Data, holds lists of Creative and Slot records. A Slot pairs a
 * time with a Ref id. A Creative carries priority, ratio, a list of Size entries, contact tags,
 * Models.Timing banner data, a type and text. Option and Range are further annotated records,
 * holding key, label and value, or a min and a max. Every nested class is inner, so each instance
 * needs an enclosing PlacementResponse.
 */
package app.model;

import java.util.List;

import annotations.AlternateName;

import api.ApiResponse;

import app.data.Contacts;

import app.data.Models;

public class PlacementResponse extends ApiResponse<PlacementResponse.Data> {

    public class Data {
        @AlternateName("")
        public List<Creative> creatives;

        @AlternateName("")
        public List<Slot> slots;

        @AlternateName("")
        public List<Slot> sizes;
    }

    public class Slot {
        @AlternateName("")
        public long time;

        @AlternateName("")
        public Ref ref;
    }

    public class Ref {
        @AlternateName("")
        public String id;
    }

    public class Creative {
        @AlternateName("")
        public int priority;

        @AlternateName("")
        public float ratio;

        @AlternateName("")
        public List<Size> slots;

        @AlternateName("")
        public List<Contacts.Contact> tags;

        @AlternateName("")
        public Models.Timing banner;

        @AlternateName("")
        public int type;

        @AlternateName("")
        public String text;
    }

    public class Size {
        @AlternateName("")
        public String kind;

        @AlternateName("")
        public float ratio;
    }

    public class Option {
        @AlternateName("")
        public String key;

        @AlternateName("")
        public String label;

        @AlternateName("")
        public String value;
    }

    public class Range {
        @AlternateName("")
        public int min;

        @AlternateName("")
        public long max;
    }
}
