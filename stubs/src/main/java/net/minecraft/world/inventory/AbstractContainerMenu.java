// Stands in for the host: an open screen's view of some slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public class AbstractContainerMenu {
    private final Container container;

    public AbstractContainerMenu(Container container) {
        this.container = container;
    }
}
