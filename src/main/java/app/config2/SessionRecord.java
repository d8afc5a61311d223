/*
 * Holds one session's data in public fields; with empty AlternateName values, each JSON key equals
 * the field name.
 */
package app.config2;

import annotations.AlternateName;

public class SessionRecord {
    @AlternateName("")
    public String id;
    /**
     * A long, so Gson reads and writes it as a JSON number, never as a string.
     */
    @AlternateName("")
    public long startedAt;
    @AlternateName("")
    public String sessionKey;
    @AlternateName("")
    public String deviceTag;
    @AlternateName("")
    public String region;
    @AlternateName("")
    public String status;
}
