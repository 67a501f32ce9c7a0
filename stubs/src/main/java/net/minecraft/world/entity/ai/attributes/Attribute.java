// Stand-in for Minecraft's Attribute (a named entity attribute with a default value).
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    final double defaultValue;

    Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    @Override
    public String toString() { return descriptionId; }
}
