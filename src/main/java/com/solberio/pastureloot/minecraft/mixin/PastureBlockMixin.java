package com.solberio.pastureloot.minecraft.mixin;

import com.cobblemon.mod.common.block.PastureBlock;
import com.solberio.pastureloot.minecraft.PastureTicker;

import net.minecraft.class_1937;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_5558;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Wraps Cobblemon's server-side pasture ticker so it also runs the loot rules.
 */
@Mixin(PastureBlock.class)
public abstract class PastureBlockMixin {

    /**
     * Injecting at RETURN lets Cobblemon pick its ticker first; this only wraps what it chose.
     */
    @Inject(method = "getTicker", at = @At("RETURN"), cancellable = true)
    private <T extends class_2586> void pastureloot$wrapTicker(
            class_1937 level, class_2680 state, class_2591<T> blockEntityType,
            CallbackInfoReturnable<class_5558<T>> cir) {
        class_5558<T> original = cir.getReturnValue();
        // A null ticker means nothing ticks, so there is nothing to wrap. Client levels are left
        // alone so loot runs only on the server.
        if (original == null || level.method_8608()) return;

        cir.setReturnValue((tickerLevel, pos, tickedState, blockEntity) -> {
            // Cobblemon's own tick runs first, so the loot rules see the pasture as it stands
            // after that tick.
            original.tick(tickerLevel, pos, tickedState, blockEntity);
            PastureTicker.tick(tickerLevel, pos, blockEntity);
        });
    }
}
