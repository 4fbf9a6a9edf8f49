// Stand-in for Minecraft's ChatFormatting: the colours and the strikethrough that PastureLoot uses.
package net.minecraft;

public enum ChatFormatting {
    GOLD,
    GRAY,
    YELLOW,
    GREEN,
    RED,
    STRIKETHROUGH
}
