// Stands in for the host: the player's own inventory screen, open whenever nothing else is.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(inventory);
    }
}
