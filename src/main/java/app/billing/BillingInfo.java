/*
 * Holds constant strings naming a billing client library's package and version.
 */
package app.billing;

import androidx.annotation.NonNull;

public final class BillingInfo {
    @NonNull
    public static final String version = "6.0.1";

    @NonNull
    public static final String packageName = "com.android.billingclient";
}
