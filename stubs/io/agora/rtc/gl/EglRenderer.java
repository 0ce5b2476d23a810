// Stand-in for Agora RTC 3.x io.agora.rtc.gl.EglRenderer: keeps the mirror flag and aspect ratio.
package io.agora.rtc.gl;

public class EglRenderer {
    public final String name;
    public boolean mirror;
    public float layoutAspectRatio;

    public EglRenderer(String name) {
        this.name = name;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setLayoutAspectRatio(float layoutAspectRatio) {
        this.layoutAspectRatio = layoutAspectRatio;
    }
}
