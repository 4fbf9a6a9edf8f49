// Stand-in for Minecraft's BlockState: the state of a block, which no code here reads.
package net.minecraft.world.level.block.state;

public class BlockState {
}
