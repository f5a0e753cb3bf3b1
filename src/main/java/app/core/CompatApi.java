package app.core;

import android.graphics.Insets;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.media.RouteDiscoveryPreference;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;

import lists.StringList;

/**
 * Each method passes its arguments straight to one platform constructor or setter.
 */
public abstract class CompatApi {
    public static AccessibilityNodeInfo.CollectionInfo createCollectionInfo(int columnCount) {
        // A single row of columnCount columns, not hierarchical; a horizontal list.
        return new AccessibilityNodeInfo.CollectionInfo(1, columnCount, false);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo createCollectionItemInfo(int columnIndex, boolean heading) {
        // Cell in row 0 at column columnIndex, spanning one row and one column; matches
        // createCollectionInfo.
        return new AccessibilityNodeInfo.CollectionItemInfo(0, 1, columnIndex, 1, heading);
    }

    public static int canAuthenticateWithCredential(BiometricManager manager) {
        return manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
    }

    public static RouteDiscoveryPreference.Builder createDiscoveryPreferenceBuilder(StringList features) {
        // false keeps active scanning off, so route discovery stays passive.
        return new RouteDiscoveryPreference.Builder(features, false);
    }

    public static AccessibilityNodeInfo.CollectionInfo createRowCollectionInfo(int rowCount) {
        // Vertical counterpart: rowCount rows in a single column.
        return new AccessibilityNodeInfo.CollectionInfo(rowCount, 1, false);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo createRowItemInfo(int rowIndex, boolean heading) {
        // Cell at rowIndex in column 0; pairs with createRowCollectionInfo.
        return new AccessibilityNodeInfo.CollectionItemInfo(rowIndex, 1, 0, 1, heading);
    }

    public static void doNothing() {
    }

    public static void allowStrongAndCredential(BiometricPrompt.Builder builder) {
        builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
    }

    // No timeout: each use of the key needs its own authentication.
    public static void setAuthWithAnyType(KeyGenParameterSpec.Builder builder) {
        builder.setUserAuthenticationParameters(0, KeyProperties.AUTH_DEVICE_CREDENTIAL | KeyProperties.AUTH_BIOMETRIC_STRONG);
    }

    public static void clearInsetsAnimationCallback(View v) {
        // Passing null detaches whatever callback the view had.
        v.setWindowInsetsAnimationCallback(null);
    }

    public static void setInsetsFor(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }
}
