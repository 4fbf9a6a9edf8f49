/*
 * Injects at the return of the pasture block's getTicker and, on the server only, swaps the
 * returned ticker for one that runs the original tick and then PastureTicker.tick for the same
 * level, position and block entity.
 */
package com.solberio.pastureloot.minecraft.mixin;

import com.cobblemon.mod.common.block.PastureBlock;
import com.solberio.pastureloot.minecraft.PastureTicker;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Wraps Cobblemon's server-side pasture ticker so it also runs the loot rules.
 */
@Mixin(PastureBlock.class)
public abstract class PastureBlockMixin {

    @Inject(method = "getTicker", at = @At("RETURN"), cancellable = true)
    private <T extends BlockEntity> void pastureloot$wrapTicker(
            Level level, BlockState state, BlockEntityType<T> blockEntityType,
            CallbackInfoReturnable<BlockEntityTicker<T>> cir) {
        BlockEntityTicker<T> original = cir.getReturnValue();
        // A null ticker means there is nothing to wrap, so no loot ticker is added; client levels
        // keep the original ticker unchanged.
        if (original == null || level.isClientSide()) return;

        cir.setReturnValue((tickerLevel, pos, tickedState, blockEntity) -> {
            // The original tick runs first, so the loot rules see the block entity as the original
            // tick left it.
            original.tick(tickerLevel, pos, tickedState, blockEntity);
            PastureTicker.tick(tickerLevel, pos, blockEntity);
        });
    }
}
