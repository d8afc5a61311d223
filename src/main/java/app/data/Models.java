/*
 * Public-field data holders that nest into one Document tree. A Document links a Layout, Section,
 * Summary, PairLists, Margins and Opacity with maps or lists of Points, Badges, Timings, Ranges
 * and Rows, and each Row holds Cells. None of the classes has methods, and the only explicit
 * constructor is LabeledValue's. The static nested classes can be created on their own. Document
 * and every class after it are inner classes, so code outside Models needs a Models instance to
 * create them with new.
 */
package app.data;

import annotations.AlternateName;

import java.util.List;
import java.util.Map;

public class Models {
    /**
     * Point is an inner class, so the elements of headers and rows each need a Models instance to
     * construct.
     */
    public static class Section {
        public @AlternateName("") List<Point> headers;
        public @AlternateName("") List<Point> rows;
        public @AlternateName("") List<LabeledValue> values;
    }

    /**
     * Points are split into a top and a bottom group, pages holds one Report per entry, and totals
     * reuses the LabeledValue shape.
     */
    public static class Layout {
        public @AlternateName("") List<Point> topItems;
        public @AlternateName("") List<Point> bottomItems;
        public @AlternateName("") List<Report> pages;
        public @AlternateName("") List<LabeledValue> totals;
    }

    /**
     * Four int edge offsets; no unit is fixed here.
     */
    public static class Margins {
        public @AlternateName("") int left;
        public @AlternateName("") int top;
        public @AlternateName("") int right;
        public @AlternateName("") int bottom;
    }

    /**
     * Box groups sit beside LabeledValue totals, the same totals shape Layout uses.
     */
    public static class Summary {
        public @AlternateName("") List<Box> groups;
        public @AlternateName("") List<LabeledValue> totals;
    }

    public static class LabeledValue {
        public @AlternateName("") String name;
        public @AlternateName("") double amount;
        public @AlternateName("") String currency;

        /**
         * Declaring this constructor removes the implicit no-argument one, so each LabeledValue
         * must be built with all three values, for example new LabeledValue(name, 12.5, currency).
         */
        public LabeledValue(final String name, final double amount, final String currency) {
            this.name = name;
            this.amount = amount;
            this.currency = currency;
        }
    }

    /**
     * Two independent lists of key/value Pairs; nothing here ties an entry in first to one in
     * second.
     */
    public static class PairLists {
        public @AlternateName("") List<Pair> first;
        public @AlternateName("") List<Pair> second;
    }

    public static class Tag {
        public @AlternateName("") String value;
    }

    public static class Pair {
        public @AlternateName("") String key;
        public @AlternateName("") String value;
    }

    /**
     * Fields written with = null get the value Java already gives reference fields, so every field
     * except the primitives inside nested objects starts null until something fills it.
     */
    public class Document {
        public @AlternateName("") Opacity style;
        public @AlternateName("") PairLists pairs;
        /**
         * Two levels of string keys: the outer key picks an inner map, whose keys map to string
         * values.
         */
        public @AlternateName("") Map<String, Map<String, String>> settings = null;
        public @AlternateName("") Map<String, Object> meta;
        public @AlternateName("") Map<String, Timing> timings;
        public @AlternateName("") Layout layout;
        /**
         * sections, badges and ranges all map a string key to a list of one element type.
         */
        public @AlternateName("") Map<String, List<Point>> sections;
        public @AlternateName("") Map<String, List<Badge>> badges;
        public @AlternateName("") Section content;
        public @AlternateName("") Map<String, Object> extras = null;
        public @AlternateName("") Map<String, Object> extraA = null;
        public @AlternateName("") Map<String, Object> extraB = null;
        public @AlternateName("") Map<String, Object> extraC = null;
        public @AlternateName("") Map<String, List<Range>> ranges;
        public @AlternateName("") Summary summary;
        public @AlternateName("") List<Row> rows = null;
        public @AlternateName("") Margins margins;
        /**
         * A single string wrapped in a Tag.
         */
        public @AlternateName("") Tag error = null;
        public @AlternateName("") String title;
    }

    public class Row {
        public @AlternateName("") int index;
        public @AlternateName("") String key;
        public @AlternateName("") List<Cell> cells;
        public @AlternateName("") int height;
    }

    public class Cell {
        public @AlternateName("") int column;
        public @AlternateName("") String text;
        public @AlternateName("") int span;
        public @AlternateName("") String format;
    }

    public class Badge {
        public @AlternateName("") String code;
        public @AlternateName("") int x;
        public @AlternateName("") int y;
    }

    /**
     * Also used by Contacts.Group; timestamp is a long, so it holds values beyond the int range
     * that count is limited to.
     */
    public class Timing {
        public @AlternateName("") int count;
        public @AlternateName("") long timestamp;
    }

    public class Range {
        public @AlternateName("") int start;
        public @AlternateName("") int end;
        public @AlternateName("") String unit;
        public @AlternateName("") int flags;
    }

    public class Box {
        public @AlternateName("") String label;
        public @AlternateName("") int left;
        public @AlternateName("") int top;
        public @AlternateName("") int width;
    }

    public class Point {
        public @AlternateName("") String label;
        public @AlternateName("") int x;
        public @AlternateName("") int y;
    }

    /**
     * Element type of Layout.pages; ratio is its only floating-point field.
     */
    public class Report {
        public @AlternateName("") String title;
        public @AlternateName("") int rowCount;
        public @AlternateName("") int columnCount;
        public @AlternateName("") int pageCount;
        public @AlternateName("") int pageIndex;
        public @AlternateName("") String footer;
        public @AlternateName("") int zoom;
        public @AlternateName("") double ratio;
    }

    public class Opacity {
        /**
         * Set to 0.0f explicitly, which equals the float default, so a new Opacity starts fully at
         * zero.
         */
        public @AlternateName("") float alpha = 0.0f;
    }
}
