// Stand-in for the UTDID SDK's string helper that c.java calls: a(s) tells whether s is null or empty.
package com.ta.utdid2.a.a;

public class g {
    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
