/*
 * Splits the inbound stream into frames of a 4-byte big-endian length followed by that many
 * payload bytes, and emits each payload as a CaMessageProtocol. The header value is cached in
 * length, so a payload split across reads resumes without rereading the header.
 */
package com.mitara.pro_constellation.heartbeat;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;

import java.util.List;

public class CaMessageDecoder extends ByteToMessageDecoder {

    /**
     * Pending payload length, where 0 means a header comes next; a zero-length frame therefore
     * yields an empty message.
     */
    public int length = 0;
    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        // 将接收到的二进制数据包转换成MessageProtocol对象
        if (length != 0 || in.readableBytes() >= 4) {//有实际数据内容
            if (length == 0){
                //获取实际携带数据内容的长度
                int frameLength = in.readInt();
                if (frameLength < 0) {
                    in.skipBytes(in.readableBytes());
                    throw new CorruptedFrameException("negative frame length: " + frameLength);
                }
                length = frameLength;
            }
            // 判断是否已经收完服务端发送的完整的数据包
            if (in.readableBytes() < length) {
                // E.g. a header of 10 with 6 bytes buffered returns here with length still 10, and
                // the next call goes straight to this check.
                return;
            }
             if (in.readableBytes() >= length) {
                //读取传送过来的消息的实际内容
                byte[] buffer = new byte[length];
                in.readBytes(buffer);
                CaMessageProtocol messageProtocol = new CaMessageProtocol();
                messageProtocol.setLen(length);
                messageProtocol.setContent(buffer);
                out.add(messageProtocol);
            }

            //清空当前的 长度值缓存
            length = 0;
        }
    }
}
