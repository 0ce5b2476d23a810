package com.mitara.pro_constellation

import android.os.HandlerThread
import com.mitara.pro_constellation.cautils.CaLocationUtils
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Each start of the Application opens an AMap location client with its own looper thread. Before
 * the next test clears the Android environment, the last client is destroyed and every such thread
 * ended, so that none runs into the cleared environment and fails a later test.
 */
class LocationThreads : TestEnvironmentLifecyclePlugin {
    /**
     * Runs before each test's environment is set up, ending what the previous test left behind.
     */
    override fun onSetupApplicationState() {
        CaLocationUtils.newInstance().onDestroy()
        // Other sandboxes (other test configurations) see their own HandlerThread class and end their own.
        Thread.getAllStackTraces().keys.filterIsInstance<HandlerThread>().filter { it.name == "amapLocManagerThread" }.forEach {
            it.quitSafely()
            // A bounded wait, so a stuck thread cannot hang the run.
            it.join(5_000)
        }
    }
}
