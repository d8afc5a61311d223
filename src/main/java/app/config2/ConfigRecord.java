/*
 * Holds one configuration entry in public fields, which the AlternateName-aware Gson in
 * SdkInitializer keys by their own names.
 */
package app.config2;

import annotations.AlternateName;

public class ConfigRecord {
    @AlternateName("")
    public String name;
    @AlternateName("")
    public String value;
    @AlternateName("")
    public long expiresAt;
    @AlternateName("")
    public String token;
    @AlternateName("")
    public String label;
}
