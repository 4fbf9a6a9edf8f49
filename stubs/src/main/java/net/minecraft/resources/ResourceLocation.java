// Stand-in for Minecraft's ResourceLocation: an id such as "minecraft:stone".
package net.minecraft.resources;

import java.util.regex.Pattern;

public record ResourceLocation(String namespace, String path) {

    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]+");
    private static final Pattern PATH = Pattern.compile("[a-z0-9/._-]+");

    /** The id, "minecraft" being the namespace when none is given; null when malformed. */
    public static ResourceLocation tryParse(String id) {
        int colon = id.indexOf(':');
        // ":stone" gives null here; Minecraft takes an empty namespace as minecraft.
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        return NAMESPACE.matcher(namespace).matches() && PATH.matcher(path).matches()
                ? new ResourceLocation(namespace, path) : null;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
