/*
 * Tests c over two copies named sp: the app's private SharedPreferences and one opened through d
 * on the ut folder of external storage. Each test writes an id and a t or t2 stamp into the copies
 * directly, builds a c, and checks which id comes back and which copy gets overwritten.
 */
package com.ta.utdid2.b.a

import android.content.Context
import android.os.Environment
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class cTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each use runs d(...).a afresh instead of keeping one handle.
     */
    private val external get() = d(File(Environment.getExternalStorageDirectory(), "ut").absolutePath).a("sp", 0)

    @Before
    fun mountExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    private fun writeExternal(vararg pairs: Pair<String, Any>) {
        val ed = external.a()
        // Long values take the Long overload of a; any other value is cast to String and throws if
        // it is not one.
        for ((k, v) in pairs) when (v) {
            is Long -> ed.a(k, v)
            else -> ed.a(k, v as String)
        }
        ed.commit()
    }

    private fun writePrivate(vararg pairs: Pair<String, Any>) {
        val ed = context.getSharedPreferences("sp", Context.MODE_PRIVATE).edit()
        for ((k, v) in pairs) when (v) {
            is Long -> ed.putLong(k, v)
            else -> ed.putString(k, v as String)
        }
        ed.commit()
    }

    @Test
    fun writesReachBothCopies() {
        val store = c(context, "ut", "sp", false, false)
        store.putString("id", "x1")
        store.commit()
        assertEquals("x1", external.getString("id", ""))
        assertEquals("x1", c(context, "ut", "sp", false, false).getString("id"))
    }

    @Test
    fun theNewerCopyWins() {
        writePrivate("id" to "old", "t" to 100L)
        writeExternal("id" to "new", "t" to 200L)
        // The external t of 200 beats the private t of 100, so new is expected from c and then in
        // the private copy too.
        assertEquals("new", c(context, "ut", "sp", false, false).getString("id"))
        assertEquals("new", context.getSharedPreferences("sp", Context.MODE_PRIVATE).getString("id", ""))

        writePrivate("id" to "newer", "t" to 300L)
        c(context, "ut", "sp", false, false)
        assertEquals("newer", external.getString("id", ""))
    }

    @Test
    fun withPreferT2TheEarlierNonzeroStampWins() {
        writePrivate("id" to "late", "t2" to 500L)
        writeExternal("id" to "early", "t2" to 100L)
        // With the last argument true, a t2 of 100 beats 500 as the earlier stamp. Below, an
        // external t2 of 0 loses, so stamped is expected to overwrite it.
        assertEquals("early", c(context, "ut", "sp", false, true).getString("id"))

        writePrivate("id" to "stamped", "t2" to 700L)
        writeExternal("id" to "unstamped", "t2" to 0L)
        c(context, "ut", "sp", false, true)
        assertEquals("stamped", external.getString("id", ""))
    }
}
