// Stand-in for Forge's FMLEnvironment (the side the loader started as).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Assignable and CLIENT by default here; Forge sets it once at launch.
     */
    public static Dist dist = Dist.CLIENT;
}
