// Stand-in for Minecraft's BufferBuilder (not the game's code): takes vertices and draws nothing,
// but keeps, for the frame, how many vertices were drawn and the highest alpha among them.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class BufferBuilder {
    public int vertices;
    public float maxAlpha;

    public void func_181668_a(int mode, VertexFormat format) {}
    public BufferBuilder func_181662_b(double x, double y, double z) { return this; }
    public BufferBuilder func_187315_a(double u, double v) { return this; }
    public BufferBuilder func_181666_a(float r, float g, float b, float a) { maxAlpha = Math.max(maxAlpha, a); return this; }
    public BufferBuilder func_181669_b(int r, int g, int b, int a) { return func_181666_a(r / 255f, g / 255f, b / 255f, a / 255f); }
    public void func_181675_d() { vertices++; }
}
