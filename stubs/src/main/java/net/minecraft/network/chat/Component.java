// Stand-in for Minecraft's Component: a chat message.
package net.minecraft.network.chat;

public interface Component {

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** The plain text, with that of the appended components. */
    String getString();
}
