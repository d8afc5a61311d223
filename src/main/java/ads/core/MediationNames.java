/*
 * String constants naming mediation networks by short lowercase identifiers.
 */
package ads.core;

public class MediationNames {
    public static final String BIGO = "bigo";
    public static final String BIGO_ADS = "bigoads";
    public static final String NEW_BY_YEAR = "newbyear";
    public static final String TOPON = "topon";
    public MediationNames() {
    }
}
