/*
 * Carries one int sound id from server to client: encode and decode move it as a single four-byte
 * int in the same order, and handle queues the client-side playback for the main thread.
 */
package com.selralin.test.network;

import com.selralin.test.client.ClientRuntimeMusic;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class RuntimeMusicPacket {

    private final int soundId; 

    public RuntimeMusicPacket(int soundId) {
        this.soundId = soundId;
    }

    public static void encode(RuntimeMusicPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.soundId);
    }

    public static RuntimeMusicPacket decode(FriendlyByteBuf buffer) {
        return new RuntimeMusicPacket(buffer.readInt());
    }

    public static void handle(RuntimeMusicPacket packet, Supplier<NetworkEvent.Context> context) {
        // DistExecutor.unsafeRunWhenOn expects a supplier of a runnable, hence the nested lambda,
        // and it runs ClientRuntimeMusic.play only on the client side.
        context.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientRuntimeMusic.play(packet.soundId) 
            )
        );
        // Marks the packet handled right away, while the playback itself runs later from the
        // queued work.
        context.get().setPacketHandled(true);
    }
}
