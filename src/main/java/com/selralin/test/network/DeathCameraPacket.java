/*
 * Client-side packet that points the camera at an entity for a set number of ticks and then gives
 * it back to the local player. The packet carries the entity id and the duration as two ints,
 * which decode reads in the same order that encode writes them. handle does its work as queued
 * work on the client thread. A shared static counter lets only the newest lock return the view.
 */
package com.selralin.test.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class DeathCameraPacket {

    private final int targetEntityId;
    private final int duration; // ticks

    private static int ultimaTrava = 0; // só o timer da trava mais recente devolve a câmera

    public DeathCameraPacket(int targetEntityId, int duration) {
        this.targetEntityId = targetEntityId;
        this.duration = duration;
    }

    // =========================
    // ENCODE
    // =========================
    public static void encode(DeathCameraPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.targetEntityId);
        buffer.writeInt(packet.duration);
    }

    // =========================
    // DECODE
    // =========================
    public static DeathCameraPacket decode(FriendlyByteBuf buffer) {
        return new DeathCameraPacket(
                buffer.readInt(),
                buffer.readInt()
        );
    }

    // =========================
    // HANDLE (CLIENT SIDE)
    // =========================
    public static void handle(DeathCameraPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            Minecraft minecraft = Minecraft.m_91087_();
            // Nothing happens, and the counter does not change, if f_91073_ is null or the id
            // resolves to no entity there.
            if (minecraft.f_91073_ == null) return;

            Entity target = minecraft.f_91073_.m_6815_(packet.targetEntityId);
            if (target == null) return;

            // Trava a câmera no alvo
            minecraft.m_91118_(target);
            // Example: two packets with duration 60 arrive one tick apart and take trava 1 and
            // then 2. The first timer wakes after 3000 ms, finds 1 != 2 and leaves the camera on
            // the second target.
            int trava = ++ultimaTrava;

            // Volta para o player após X ticks, se nenhuma trava mais nova chegou
            new Thread(() -> {
                try {
                    Thread.sleep(packet.duration * 50L); // 1 tick ≈ 50ms
                } catch (InterruptedException ignored) {}

                minecraft.execute(() -> {
                    if (trava == ultimaTrava && minecraft.f_91074_ != null) {
                        minecraft.m_91118_(minecraft.f_91074_);
                    }
                });
            }).start();
        });

        // This is set right after the work is queued, before that work has run.
        context.setPacketHandled(true);
    }
}
