/*
 * Holds one frame: the payload bytes and the length written to or read from its header.
 */
package com.mitara.pro_constellation.heartbeat;

import java.util.Arrays;

public class CaMessageProtocol {
    /**
     * Set independently of content; the decoder sets both from the same header, while the encoder
     * writes it as given.
     */
    public int len;
    public byte[] content;
    public byte[] getContent() {
        return content;
    }
    public int getLen() {
        return len;
    }
    public void setContent(byte[] content) {
        this.content = content;
    }
    public void setLen(int len) {
        this.len = len;
    }

    @Override
    public String toString() {
        return "MessageProtocol{" +
                "len=" + len +
                ", content=" + Arrays.toString(content) +
                '}';
    }
}
