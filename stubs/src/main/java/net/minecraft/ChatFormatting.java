// Stands in for the host: chat text colours.
package net.minecraft;

public enum ChatFormatting {
    GRAY, DARK_GRAY, YELLOW, RED
}
