/*
 * Writes each CaMessageProtocol as a 4-byte length header plus its content bytes, the framing that
 * CaMessageDecoder reads back.
 */
package com.mitara.pro_constellation.heartbeat;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class CaMessageEncoder extends MessageToByteEncoder<CaMessageProtocol> {

    @Override
    public void encode(ChannelHandlerContext ctx, CaMessageProtocol msg, ByteBuf out) throws Exception {
        // 将MessageProtocol对象转换成二进制数据包，发送给服务器
        out.writeInt(msg.getLen());
        // The header is getLen, not the array size; the two must match for the peer to split
        // frames correctly.
        out.writeBytes(msg.getContent());
    }
}
