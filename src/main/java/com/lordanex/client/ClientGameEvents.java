/*
 * Two client hooks. Opening the survival inventory screen sends an InventoryOpenPacket to the
 * server. Every client tick, if a Void Stalker is within 24 blocks, normal music is stopped and a
 * droning sound is played right away, then every 160 ticks while it stays near.
 */
package com.lordanex.client;

import com.lordanex.LordaNex;
import com.lordanex.entity.VoidStalkerEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

// Client game-event hooks.
@Mod.EventBusSubscriber(modid = LordaNex.MODID, value = Dist.CLIENT)
public final class ClientGameEvents {

    // opening the inventory tells the server
    @SubscribeEvent
    public static void onScreenOpen(ScreenEvent.Opening event) {
        // instanceof also matches any subclass of InventoryScreen.
        if (event.getNewScreen() instanceof InventoryScreen) {
            // The packet carries no data; its arrival alone tells the server.
            LordaNex.CHANNEL.send(new LordaNex.InventoryOpenPacket(),
                    PacketDistributor.SERVER.noArg());
        }
    }

    // ticks until the next long droning tone near a Void Stalker
    private static int slowAmbienceIn;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Acts once per tick, in the END phase.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.isPaused()) return;

        // Any Void Stalker in the player's box grown by 24 blocks counts as near.
        boolean voidNear = !mc.level.getEntitiesOfClass(VoidStalkerEntity.class,
                mc.player.getBoundingBox().inflate(24.0)).isEmpty();
        if (voidNear) {
            // normal music stops while a Void Stalker is near
            mc.getMusicManager().stopPlaying();
            slowAmbienceIn--;
            if (slowAmbienceIn <= 0) {
                slowAmbienceIn = 160; // every 8 seconds
                mc.getSoundManager().play(
                        SimpleSoundInstance.forUI(LordaNex.EERIE_LONG.get(), 0.5f, 0.6f));
            }
        } else {
            // Zeroing the countdown makes the tone play on the first tick a Void Stalker comes
            // near again.
            slowAmbienceIn = 0;
        }
    }
}
