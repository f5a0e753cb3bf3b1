package app.core;

import android.graphics.Insets;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.media.RouteDiscoveryPreference;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;

import lists.StringList;

/**
 * Each method passes its arguments straight to one platform constructor or setter. Named flag
 * values are noted where they appear.
 */
public abstract class CompatApi {
    public static AccessibilityNodeInfo.CollectionInfo createCollectionInfo(int indexInParent) {
        // A single row whose column count is indexInParent, not hierarchical; a horizontal list.
        return new AccessibilityNodeInfo.CollectionInfo(1, indexInParent, false);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo createCollectionItemInfo(int indexInParent, boolean selected) {
        // Cell in row 0 at column indexInParent, spanning one row and one column; matches
        // createCollectionInfo.
        return new AccessibilityNodeInfo.CollectionItemInfo(0, 1, indexInParent, 1, selected);
    }

    // 32783 = BIOMETRIC_STRONG | DEVICE_CREDENTIAL
    public static int canAuthenticateWithCredential(BiometricManager manager) {
        return manager.canAuthenticate(32783);
    }

    public static RouteDiscoveryPreference.Builder createDiscoveryPreferenceBuilder(StringList features) {
        // false keeps active scanning off, so route discovery stays passive.
        return new RouteDiscoveryPreference.Builder(features, false);
    }

    public static AccessibilityNodeInfo.CollectionInfo createRowCollectionInfo(int indexInParent) {
        // Vertical counterpart: indexInParent rows in a single column.
        return new AccessibilityNodeInfo.CollectionInfo(indexInParent, 1, false);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo createRowItemInfo(int rowIndex, boolean selected) {
        // Cell at rowIndex in column 0; pairs with createRowCollectionInfo.
        return new AccessibilityNodeInfo.CollectionItemInfo(rowIndex, 1, 0, 1, selected);
    }

    public static void doNothing() {
    }

    // 32783 = BIOMETRIC_STRONG | DEVICE_CREDENTIAL
    public static void allowStrongAndCredential(BiometricPrompt.Builder builder) {
        builder.setAllowedAuthenticators(32783);
    }

    // 3 = AUTH_DEVICE_CREDENTIAL | AUTH_BIOMETRIC_STRONG, no timeout
    public static void setAuthWithAnyType(KeyGenParameterSpec.Builder builder) {
        builder.setUserAuthenticationParameters(0, 3);
    }

    public static void clearInsetsAnimationCallback(View v) {
        // Passing null detaches whatever callback the view had.
        v.setWindowInsetsAnimationCallback(null);
    }

    public static void setInsetsFor(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }
}
