package scanner;

import logging.LogTarget;

public final class ScanDefaults {
    public static final LogTarget defaultTarget = new LogTarget();
}
