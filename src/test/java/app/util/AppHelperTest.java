/*
 * Tests AppHelper and AppInfo against Robolectric's package manager and resource configuration.
 * The tests cover the installed-package check, the language that AppInfo reports for a
 * region-qualified locale, and whitespace collapsing.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void installedAppCheck() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        // shadowOf registers the package with Robolectric's package manager, so the lookup by name
        // finds it.
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(AppHelper.isInstalled(app, "com.example.other"));
        // A name that was never registered reads as not installed.
        assertFalse(AppHelper.isInstalled(app, "com.example.missing"));
        assertFalse(AppHelper.isInstalled(app, ""));
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void localeKeepsTheFirstTwoPartsOfTheHiddenSplit() {
        // With the fr-rCA qualifier only the language part, fr, comes back and the region is
        // dropped.
        assertEquals("fr", AppInfo.getLocale(app));
    }

    @Test
    public void modelNameWhitespaceIsCollapsed() {
        // Leading and trailing whitespace goes, and each inner run of spaces, tabs or newlines
        // becomes one space.
        assertEquals("Pixel 8 Pro", AppHelper.collapseWhitespace("  Pixel \t8\n Pro "));
        // A null input gives an empty result instead of an exception.
        assertEquals("", AppHelper.collapseWhitespace(null));
    }
}
