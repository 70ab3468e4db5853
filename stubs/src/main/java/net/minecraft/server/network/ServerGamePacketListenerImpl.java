// Stands in for the host: a player's connection; what it sends is what the player sees.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Prints instead of sending, and prints nothing for empty subtitles or for packets other than
     * chat and title lines.
     */
    public void send(Packet packet) {
        String to = " -> " + player.getGameProfile().getName() + "] ";
        if (packet instanceof ClientboundSystemChatPacket chat) {
            System.out.println((chat.overlay() ? "[action bar" : "[chat") + to + chat.content().getString());
        } else if (packet instanceof ClientboundSetTitleTextPacket title) {
            System.out.println("[title" + to + title.text().getString());
        } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle && !subtitle.text().getString().isEmpty()) {
            System.out.println("[subtitle" + to + subtitle.text().getString());
        }
    }
}
