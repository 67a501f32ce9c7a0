// Stand-in for Minecraft's NarratableEntry (marker type only; no narration here).
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
