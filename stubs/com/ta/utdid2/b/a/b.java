// Stand-in for the UTDID SDK's store interface that c.java keeps in step with SharedPreferences.
package com.ta.utdid2.b.a;

import java.util.Map;

public interface b {
    long getLong(String key, long defValue);

    String getString(String key, String defValue);

    Map<String, ?> getAll();

    /** The editor. */
    a a();

    /** True while the file on disk holds what this store holds. */
    boolean b();

    interface a {
        a a(String key, String value);

        a a(String key, int value);

        a a(String key, long value);

        a a(String key, float value);

        a a(String key, boolean value);

        /** Removes the key. */
        a a(String key);

        /** Clears every key. */
        a b();

        boolean commit();
    }
}
