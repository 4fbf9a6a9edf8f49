// Stand-in for Minecraft's Biome: known by its holder's id and tags alone.
package net.minecraft.world.level.biome;

public class Biome {
}
