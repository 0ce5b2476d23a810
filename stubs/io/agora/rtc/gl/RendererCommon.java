// Stand-in for Agora RTC 3.x io.agora.rtc.gl.RendererCommon: only the drawer type.
package io.agora.rtc.gl;

public class RendererCommon {
    public interface GlDrawer {
    }
}
