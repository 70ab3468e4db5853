// Stands in for the host: a chest's screen.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(Container container) {
        super(container);
    }
}
