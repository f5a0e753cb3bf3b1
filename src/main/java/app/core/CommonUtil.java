package app.core;

import android.os.Build;

public final class CommonUtil {
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    // The device's model and SDK level.
    public static final String INFO = Build.MODEL + " " + Build.VERSION.SDK_INT;
}
