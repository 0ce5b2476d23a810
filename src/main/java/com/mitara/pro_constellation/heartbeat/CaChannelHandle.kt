/*
 * Reacts to the server connection's lifecycle and inbound traffic. A successful connect starts the
 * periodic online heartbeat in CaNettyHelper. A disconnect stops that heartbeat, marks
 * CaNettyClient as not connected and schedules a reconnect. Each received message is turned into
 * text and handed to CaCallUtils for processing.
 */
package com.mitara.pro_constellation.heartbeat

import android.util.Log
import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

/**
* From: CaChannelHandle
* Description: CA  处理接收数据
*/
class CaChannelHandle :SimpleChannelInboundHandler<String>() {

    override fun channelActive(ctx: ChannelHandlerContext) {
        super.channelActive(ctx)
        Log.i("呼叫","channelActive 与服务端连接成功")
        CaNettyHelper.instance.startSimpleSocInterval()
    }

    @Throws(Exception::class)
    override fun channelInactive(ctx: ChannelHandlerContext) {
        super.channelInactive(ctx)
        Log.i("呼叫","ChannelHandle 与服务端断开连接 开始重连")
        CaNettyClient.newInstance().isConnected = false
        CaNettyHelper.instance.displayOneToOneUpdateTime()
        // The reconnect is scheduled on the closed channel's own event loop with a 5 second delay,
        // so this callback returns at once.
        val loop = ctx.channel().eventLoop()
        loop.schedule({ CaNettyClient.newInstance().reConnect() }, 5L, TimeUnit.SECONDS)
    }

    @Throws(Exception::class)
    override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
        // Text comes from a ByteBuf's backing array, from a String as it is, or from a
        // CaMessageProtocol's content bytes, all decoded as UTF-8. Any other message type is
        // dropped before logging or dispatch.
        var protocol = " "

        if (msg is ByteBuf) {
            protocol = String(msg.array(), StandardCharsets.UTF_8)
        }else if (msg is String) {
            protocol= msg
        }else if (msg is CaMessageProtocol) {
            protocol = String(msg.getContent(), StandardCharsets.UTF_8)
        }else{
            return
        }
        Log.i("呼叫","收到呼叫消息-----心跳  $protocol")
        CaCallUtils.instance.callNettyMsgProcess(protocol)
    }

    @Throws(Exception::class)
    override fun channelRead0(ctx: ChannelHandlerContext, msg: String) {
        Log.i("呼叫","收到服务端心跳响应消息，messageReceived= $msg")
    }
}
