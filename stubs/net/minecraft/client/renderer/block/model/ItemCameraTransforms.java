// Stand-in for Minecraft's ItemCameraTransforms (not the game's code).
package net.minecraft.client.renderer.block.model;

public class ItemCameraTransforms {
    public enum TransformType { NONE }
}
