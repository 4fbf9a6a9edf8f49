// Stand-in for Cobblemon's pasture block: hands out Cobblemon's own pasture ticker.
package com.cobblemon.mod.common.block;

import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class PastureBlock {

    /** Pastures tick on the server only; other block entities get no ticker from this block. */
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                 BlockEntityType<T> type) {
        if (level.isClientSide() || type != PokemonPastureBlockEntity.TYPE) {
            return null;
        }
        // Cobblemon's own pasture work (wandering, storage sync) is not rebuilt on this host.
        return (tickerLevel, pos, tickedState, blockEntity) -> {
        };
    }
}
