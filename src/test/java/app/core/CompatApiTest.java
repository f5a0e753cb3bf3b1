/*
 * Robolectric tests showing what CompatApi's helpers build: accessibility collection and item info
 * laid out as one row or one column, a route discovery preference that keeps the given features,
 * insets set for a single inset type, and a biometric check that reports success when
 * authentication is allowed.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import android.graphics.Insets;
import android.hardware.biometrics.BiometricManager;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import java.util.List;

import lists.StringList;

@RunWith(RobolectricTestRunner.class)
public class CompatApiTest {
    @Test
    public void collectionInfoIsHorizontalOrVertical() {
        // With 4 items, the plain variants give 1 row by 4 columns and place index 3 at row 0,
        // column 3, while the row variants swap the two axes.
        AccessibilityNodeInfo.CollectionInfo row = CompatApi.createCollectionInfo(4);
        assertEquals(1, row.getRowCount());
        assertEquals(4, row.getColumnCount());
        AccessibilityNodeInfo.CollectionItemInfo cell = CompatApi.createCollectionItemInfo(3, false);
        assertEquals(0, cell.getRowIndex());
        assertEquals(3, cell.getColumnIndex());

        AccessibilityNodeInfo.CollectionInfo column = CompatApi.createRowCollectionInfo(4);
        assertEquals(4, column.getRowCount());
        assertEquals(1, column.getColumnCount());
        AccessibilityNodeInfo.CollectionItemInfo rowCell = CompatApi.createRowItemInfo(3, false);
        assertEquals(3, rowCell.getRowIndex());
        assertEquals(0, rowCell.getColumnIndex());
    }

    @Test
    public void platformSettingsPassThrough() {
        StringList features = new StringList();
        features.add("android.media.route.feature.LIVE_AUDIO");
        assertEquals(List.of("android.media.route.feature.LIVE_AUDIO"),
                CompatApi.createDiscoveryPreferenceBuilder(features).build().getPreferredFeatures());

        WindowInsets.Builder builder = new WindowInsets.Builder();
        // A 24-pixel top inset set for the status bars comes back unchanged from the built
        // WindowInsets.
        CompatApi.setInsetsFor(builder, WindowInsets.Type.statusBars(), Insets.of(0, 24, 0, 0));
        assertEquals(Insets.of(0, 24, 0, 0), builder.build().getInsets(WindowInsets.Type.statusBars()));

        // Robolectric's shadow decides what canAuthenticate reports, so the test allows
        // authentication before it calls the helper.
        BiometricManager manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class);
        ShadowBiometricManager shadow = Shadow.extract(manager);
        shadow.setCanAuthenticate(true);
        assertEquals(BiometricManager.BIOMETRIC_SUCCESS, CompatApi.canAuthenticateWithCredential(manager));
    }
}
