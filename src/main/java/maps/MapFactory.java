/*
 * Turns one KeyValue into an immutable map with that single entry, so a later put on the result
 * throws.
 */
package maps;

import java.util.Collections;
import java.util.Map;

import tuples.KeyValue;

public final class MapFactory {
    public static Map<Object, Object> of(KeyValue pair) {
        return Collections.singletonMap(pair.key, pair.value);
    }
}
