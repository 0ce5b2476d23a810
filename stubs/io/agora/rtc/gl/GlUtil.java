// Stand-in for Agora RTC 3.x io.agora.rtc.gl.GlUtil: no GL context here, so nothing can fail.
package io.agora.rtc.gl;

public class GlUtil {
    /**
     * Never throws here; the real check throws when glGetError reports an error.
     */
    public static void checkNoGLES2Error(String msg) {
    }
}
