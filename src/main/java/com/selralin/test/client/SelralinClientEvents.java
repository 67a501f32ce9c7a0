/*
 * Declares a client-only subscriber on the FORGE bus with no handlers, so no events reach it.
 */
package com.selralin.test.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "venominus",
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT
)
public class SelralinClientEvents {
}
