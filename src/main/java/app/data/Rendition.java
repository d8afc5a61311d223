/*
 * A single public-field Style record: numeric weight, size, lineHeight and align beside string
 * family, color, background, border, decoration and transform values.
 */
package app.data;

import annotations.AlternateName;

public class Rendition {
    public static class Style {
        public @AlternateName("") int weight;
        public @AlternateName("") String family;
        public @AlternateName("") float size;
        public @AlternateName("") String color;
        public @AlternateName("") String background;
        public @AlternateName("") String border;
        public @AlternateName("") float lineHeight;
        public @AlternateName("") int align;
        public @AlternateName("") String decoration;
        public @AlternateName("") String transform;
    }
}
