// Stand-in for Minecraft's Style: the colour of a text and whether it is struck through.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, boolean strikethrough) {

    public static final Style EMPTY = new Style(null, false);

    public Style withStrikethrough(boolean strikethrough) {
        return new Style(color, strikethrough);
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style style = this;
        for (ChatFormatting format : formats) {
            // Bold or italic would become the colour; Minecraft sets flags.
            style = format == ChatFormatting.STRIKETHROUGH
                    ? style.withStrikethrough(true) : new Style(format, style.strikethrough);
        }
        return style;
    }
}
