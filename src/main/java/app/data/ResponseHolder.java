/*
 * Holds one Dimensions record: int width and height plus a label and a MIME type string.
 */
package app.data;

import annotations.AlternateName;

public class ResponseHolder {

    public static class Dimensions {
        public @AlternateName("") int width;
        public @AlternateName("") String label;
        public @AlternateName("") int height;
        public @AlternateName("") String mimeType;
    }
}
