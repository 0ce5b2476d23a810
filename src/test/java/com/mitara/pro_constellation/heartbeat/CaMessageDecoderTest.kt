/*
 * Checks CaMessageDecoder against frames written by CaMessageEncoder. Netty's EmbeddedChannel
 * feeds bytes in any split and queues the decoded CaMessageProtocol objects for reading. The tests
 * cover a frame split over two reads, two frames in one read, and a refused frame followed by a
 * good one.
 */
package com.mitara.pro_constellation.heartbeat

import io.netty.buffer.Unpooled
import io.netty.channel.embedded.EmbeddedChannel
import io.netty.handler.codec.DecoderException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test

class CaMessageDecoderTest {

    /**
     * Encodes text through CaMessageEncoder and returns the raw bytes it wrote. len is set from
     * the byte array, so it counts bytes rather than characters.
     */
    private fun frame(text: String): ByteArray {
        val out = EmbeddedChannel(CaMessageEncoder())
        val msg = CaMessageProtocol()
        msg.content = text.toByteArray()
        msg.len = msg.content.size
        out.writeOutbound(msg)
        val buf = out.readOutbound<io.netty.buffer.ByteBuf>()
        val bytes = ByteArray(buf.readableBytes())
        buf.readBytes(bytes)
        return bytes
    }

    /**
     * Returns the next decoded message as text, or null when none is waiting.
     */
    private fun content(ch: EmbeddedChannel): String? = ch.readInbound<CaMessageProtocol>()?.let { String(it.content) }

    @Test
    fun frameSplitAcrossReadsIsDeliveredOnceWhole() {
        val bytes = frame("{\"a\":\"1\",\"b\":\"42\"}")
        val ch = EmbeddedChannel(CaMessageDecoder())
        // Six bytes fall short of the frame, since the content alone is 18 bytes, so nothing is
        // passed on yet.
        ch.writeInbound(Unpooled.wrappedBuffer(bytes, 0, 6))
        assertNull(ch.readInbound())
        ch.writeInbound(Unpooled.wrappedBuffer(bytes, 6, bytes.size - 6))
        assertEquals("{\"a\":\"1\",\"b\":\"42\"}", content(ch))
        // The two reads yield exactly one message.
        assertNull(ch.readInbound())
    }

    @Test
    fun twoFramesInOneReadComeOutInOrder() {
        val ch = EmbeddedChannel(CaMessageDecoder())
        // A single read carrying both frames yields two messages in sending order.
        ch.writeInbound(Unpooled.wrappedBuffer(frame("first"), frame("second")))
        assertEquals("first", content(ch))
        assertEquals("second", content(ch))
        assertNull(ch.readInbound())
    }

    @Test
    fun negativeLengthIsRefusedAndTheNextFrameStillDecodes() {
        val ch = EmbeddedChannel(CaMessageDecoder())
        try {
            // The leading bytes form a negative length. EmbeddedChannel rethrows the decoder's
            // failure as a DecoderException from writeInbound.
            ch.writeInbound(Unpooled.wrappedBuffer(byteArrayOf(-1, -1, -1, -2, 1, 2, 3)))
            fail("a negative length must be refused")
        } catch (e: DecoderException) {
        }
        // A whole frame sent after the refusal decodes to exactly its own content. Bytes from the
        // refused input therefore do not leak into it.
        ch.writeInbound(Unpooled.wrappedBuffer(frame("ok")))
        val msg = ch.readInbound<CaMessageProtocol>()
        assertArrayEquals("ok".toByteArray(), msg.content)
    }
}
