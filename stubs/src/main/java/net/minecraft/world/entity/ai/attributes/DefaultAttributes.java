// Stand-in for Minecraft's DefaultAttributes (the attributes registered for each entity type).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        // the player's attributes
        SUPPLIERS.put(EntityType.PLAYER, new AttributeSupplier.Builder()
            .m_22268_(Attributes.f_22276_, 20.0D)
            .m_22268_(Attributes.f_22279_, 0.1D)
            .m_22268_(Attributes.f_22281_, 1.0D)
            .m_22265_());
    }

    /** Forge's EntityAttributeCreationEvent puts the mod's types here. */
    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    public static AttributeSupplier get(EntityType<?> type) { return SUPPLIERS.get(type); }
}
