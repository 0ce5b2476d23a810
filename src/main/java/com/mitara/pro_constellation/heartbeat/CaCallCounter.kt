/*
 * Keeps one shared AtomicInteger count, which the call handler lowers on each state 7 heartbeat;
 * reset() sets it back to zero.
 */
package com.mitara.pro_constellation.heartbeat

import java.util.concurrent.atomic.AtomicInteger

class CaCallCounter {
    private var count = AtomicInteger(0)
    companion object {
        @get:JvmName("instance")
        val instance: CaCallCounter = Holder.instance
        fun getInstance() = instance
    }
    private  object  Holder  {
        val  instance= CaCallCounter()
    }

    fun incrementAndGet() {
        count.incrementAndGet()
    }

    fun decrementAndGet() {
        count.decrementAndGet()
    }

    fun getCountNumber(): Int {
        return count.get()
    }

    /**
     * The JvmName keeps this getter from clashing with getCountNumber() in bytecode.
     */
    val countNumber: Int
        @JvmName("countNumber") get() = count.get()

    fun reset() {
        count.set(0)

    }
}
