/*
 * Holds one server entry in public fields, keyed by their own names under SdkInitializer's Gson.
 */
package app.config2;

import annotations.AlternateName;

public class ServerRecord {
    @AlternateName("")
    public String name;
    @AlternateName("")
    public String value;
    @AlternateName("")
    public String host;
    @AlternateName("")
    public String token;
    @AlternateName("")
    public String label;
}
