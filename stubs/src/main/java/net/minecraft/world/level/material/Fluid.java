// Stand-in for Minecraft's Fluid (only "empty" and "water" here).
package net.minecraft.world.level.material;

public class Fluid {
    static final Fluid EMPTY = new Fluid("empty");
    static final Fluid WATER = new Fluid("water");

    private final String name;

    private Fluid(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
