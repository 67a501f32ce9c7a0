/*
 * Sets up one Forge SimpleChannel and registers thirteen message types on it, each with its own
 * encode, decode and handle methods. register() gives each type the next number from a shared
 * static counter, so a message's numeric id is set purely by its position in the call sequence.
 * Both sides of a connection must run the same sequence for the ids to line up. The protocol
 * string is what lets a mismatched peer be refused.
 */
package com.selralin.test;

import com.selralin.test.network.SelralinHorrorPacket;
import com.selralin.test.network.SelralinRemoteTrackerPacket;
import com.selralin.test.network.SelralinRenderDistancePacket;
import com.selralin.test.network.SelralinSoundPacket;
import com.selralin.test.network.SelralinWarningPacket;
import com.selralin.test.network.DeathCameraPacket;
import com.selralin.test.network.LookStatePacket;
import com.selralin.test.network.MountainLookPacket;
import com.selralin.test.network.MountainStalkerSeenPacket;
import com.selralin.test.network.RadiationHudPacket;
import com.selralin.test.network.RuntimeMusicPacket;
import com.selralin.test.network.SpikeHiderShakePacket;
import com.selralin.test.network.TheSelralinRoarShakePacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {
    /**
     * Only this exact string is accepted from a peer on either side; changing it, for example to
     * "2", makes the check fail for clients and servers that still send "1".
     */
    private static final String PROTOCOL_VERSION = "1";
    
    /**
     * The channel is named with the "bloodtest" namespace and the "main" path; the supplier sends
     * PROTOCOL_VERSION, and the two equals predicates check the versions accepted on the client
     * and on the server.
     */
    public static final SimpleChannel CHANNEL =
        NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("bloodtest", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
        );

    /**
     * Never reset, so ids keep counting from however many registrations have already run in this
     * JVM.
     */
    private static int packetId = 0;
    /**
     * Post-increment returns the current value first: the first call yields 0 and the second
     * yields 1.
     */
    private static int id() {
        return packetId++;
    }

    /**
     * The order of these calls is the wire format: SelralinRemoteTrackerPacket gets id 0 and
     * SelralinWarningPacket gets id 12. Inserting or moving a line shifts every id after it, so
     * such a change also calls for a new PROTOCOL_VERSION.
     */
    public static void register() {
        CHANNEL.registerMessage(id(),
            SelralinRemoteTrackerPacket.class,
            SelralinRemoteTrackerPacket::encode,
            SelralinRemoteTrackerPacket::decode,
            SelralinRemoteTrackerPacket::handle);
        
        CHANNEL.registerMessage(id(),
            SelralinSoundPacket.class,
            SelralinSoundPacket::encode,
            SelralinSoundPacket::decode,
            SelralinSoundPacket::handle);
        
        CHANNEL.registerMessage(id(),
            RuntimeMusicPacket.class,
            RuntimeMusicPacket::encode,
            RuntimeMusicPacket::decode,
            RuntimeMusicPacket::handle);
        
        CHANNEL.registerMessage(id(),
            DeathCameraPacket.class,
            DeathCameraPacket::encode,
            DeathCameraPacket::decode,
            DeathCameraPacket::handle);
        
        CHANNEL.registerMessage(id(),
            TheSelralinRoarShakePacket.class,
            TheSelralinRoarShakePacket::encode,
            TheSelralinRoarShakePacket::decode,
            TheSelralinRoarShakePacket::handle);
        
        CHANNEL.registerMessage(id(),
            SelralinRenderDistancePacket.class,
            SelralinRenderDistancePacket::encode,
            SelralinRenderDistancePacket::decode,
            SelralinRenderDistancePacket::handle);

        CHANNEL.registerMessage(id(),
            SpikeHiderShakePacket.class,
            SpikeHiderShakePacket::encode,
            SpikeHiderShakePacket::decode,
            SpikeHiderShakePacket::handle);

        CHANNEL.registerMessage(id(),
            MountainLookPacket.class,
            MountainLookPacket::encode,
            MountainLookPacket::decode,
            MountainLookPacket::handle);

        CHANNEL.registerMessage(id(),
            LookStatePacket.class,
            LookStatePacket::encode,
            LookStatePacket::decode,
            LookStatePacket::handle);

        CHANNEL.registerMessage(id(),
            SelralinHorrorPacket.class,
            SelralinHorrorPacket::encode,
            SelralinHorrorPacket::decode,
            SelralinHorrorPacket::handle);
        
        CHANNEL.registerMessage(id(),
            RadiationHudPacket.class,
            RadiationHudPacket::encode,
            RadiationHudPacket::decode,
            RadiationHudPacket::handle);

        CHANNEL.registerMessage(id(),
            MountainStalkerSeenPacket.class,
            MountainStalkerSeenPacket::encode,
            MountainStalkerSeenPacket::decode,
            MountainStalkerSeenPacket::handle);
        
        // Last registration, taking id 12; a message appended after it would get 13 without
        // disturbing the existing ids.
        CHANNEL.registerMessage(id(),
            SelralinWarningPacket.class,
            SelralinWarningPacket::encode,
            SelralinWarningPacket::decode,
            SelralinWarningPacket::handle);
    }
}
