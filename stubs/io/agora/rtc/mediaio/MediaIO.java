// Stand-in for Agora RTC 3.x io.agora.rtc.mediaio.MediaIO: the buffer types and pixel formats.
package io.agora.rtc.mediaio;

public class MediaIO {
    public enum BufferType {
        BYTE_ARRAY(2);

        private final int value;

        BufferType(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }

    public enum PixelFormat {
        I420(1), NV21(3);

        private final int value;

        PixelFormat(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }

    public enum CaptureType {
        CAMERA;

        public int intValue() {
            return ordinal();
        }
    }

    public enum ContentHint {
        NONE;

        public int intValue() {
            return ordinal();
        }
    }
}
