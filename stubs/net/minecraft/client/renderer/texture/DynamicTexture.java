// Stand-in for Minecraft's DynamicTexture (not the game's code): a texture made from an image.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

public class DynamicTexture {
    public DynamicTexture(BufferedImage image) {}
}
