// Stand-in for Forge's FMLClientSetupEvent (posted on the MOD bus once the client is set up).
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
}
