// Stand-in for Forge's PacketDistributor (who a message goes to).
package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Only PLAYER exists here, and a target merely tests players instead of sending packets as Forge's
 * targets do.
 */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>(target -> player -> player == target.get());

    private final Function<Supplier<T>, Predicate<ServerPlayer>> reaches;

    private PacketDistributor(Function<Supplier<T>, Predicate<ServerPlayer>> reaches) {
        this.reaches = reaches;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(reaches.apply(input));
    }

    public static class PacketTarget {
        private final Predicate<ServerPlayer> reaches;

        PacketTarget(Predicate<ServerPlayer> reaches) {
            this.reaches = reaches;
        }

        // driver: does this target include that player?
        public boolean includes(ServerPlayer player) {
            return player != null && reaches.test(player);
        }
    }
}
