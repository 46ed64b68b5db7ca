// Stand-in for Minecraft's VertexFormat (not the game's code).
package net.minecraft.client.renderer.vertex;

public class VertexFormat {}
