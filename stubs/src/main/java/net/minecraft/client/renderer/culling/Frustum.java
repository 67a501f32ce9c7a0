// Stand-in for Minecraft's Frustum (no view culling here: it only travels to EntityRenderer.m_5523_).
package net.minecraft.client.renderer.culling;

public class Frustum {
}
