// Stand-in for Minecraft's EntityDataSerializers (the serializers the mod uses).
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() { };
}
