// Stands in for the host: a player, with inventory, menus and sleep.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    /** The open screen's menu; the inventory menu while nothing else is open. */
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public java.util.UUID getUUID() {
        return gameProfile.getId();
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public abstract boolean isCreative();

    public abstract boolean isSpectator();

    /** The player's own tick: effects, then touching whatever its reach box meets. */
    @Override
    public void tick() {
        super.tick();
        if (isSpectator()) {
            return;
        }
        // The game does this touching in aiStep, and also skips players with no health left.
        var reach = getBoundingBox().inflate(1.0, 0.5, 1.0);
        for (Entity other : level().getEntitiesOfClass(Entity.class, reach)) {
            if (other != this) {
                other.playerTouch(this);
            }
        }
    }

    /** Lies down in the bed unless a listener refuses; returns the refusal, or null once asleep. */
    public BedSleepingProblem startSleepInBed(BlockPos bed) {
        // The game's method returns an Either of the problem or Unit; here it is the problem or
        // null.
        PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(this, bed);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResultStatus() != null) {
            System.out.println("[sleep] " + gameProfile.getName() + " cannot sleep: " + event.getResultStatus());
            return event.getResultStatus();
        }
        startSleeping(bed);
        System.out.println("[sleep] " + gameProfile.getName() + " sleeps at " + bed);
        return null;
    }

    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) {
        // Both flags are ignored here; the game uses them for the sleep counter and the level's
        // list of sleeping players.
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this));
        stopSleeping();
        System.out.println("[sleep] " + gameProfile.getName() + " wakes up");
    }

    public void openMenu(Container container) {
        containerMenu = new ChestMenu(container);
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this));
    }

    /**
     * The game's list also has NOT_POSSIBLE_HERE, TOO_FAR_AWAY, OBSTRUCTED and NOT_SAFE.
     */
    public enum BedSleepingProblem {
        NOT_POSSIBLE_NOW, OTHER_PROBLEM
    }
}
