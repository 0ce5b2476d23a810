// Stand-in for Agora RTC 3.x io.agora.rtc.gl.EglBase: only the shared-context type.
package io.agora.rtc.gl;

public abstract class EglBase {
    public interface Context {
    }
}
