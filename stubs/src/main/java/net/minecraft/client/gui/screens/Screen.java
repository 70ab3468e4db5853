// Stands in for the host: a screen over the game.
package net.minecraft.client.gui.screens;

public class Screen {
}
