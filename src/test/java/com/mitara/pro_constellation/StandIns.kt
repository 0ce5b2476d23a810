package com.mitara.pro_constellation

import com.mitara.standin.backend.Backend
import standin.CallSocketServer

/**
 * Starts the backend and call socket stand-ins on loopback once, and points the app at them
 * (before the Application reads its hosts).
 */
object StandIns {
    fun start() {
        // Backend.start() returns the port that is joined to the loopback host.
        System.setProperty("ca.host", "127.0.0.1:" + Backend.start())
        // A fixed port that must be free on the test machine.
        CallSocketServer.start(10004)
    }
}
