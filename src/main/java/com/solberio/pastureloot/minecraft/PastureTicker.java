/*
 * Runs on each pasture block entity tick and gives each Pokemon the bridge reports as able to drop
 * one random roll per tick. The per-tick chance comes from the configured rate, the friendship
 * bonus and any matching rate overrides. On a hit, and while the area is under the nearby-item
 * cap, PastureDrops spawns loot under the matching loot overrides. A single OverrideMatcher is
 * shared across all Pokemon of the tick, so the biome is resolved at most once.
 */
package com.solberio.pastureloot.minecraft;

import com.solberio.pastureloot.PastureLoot;
import com.solberio.pastureloot.config.Settings;
import com.solberio.pastureloot.loot.DropLimit;
import com.solberio.pastureloot.loot.DropRate;
import com.solberio.pastureloot.loot.FriendshipBonus;
import com.solberio.pastureloot.minecraft.cobblemon.CobblemonBridge;
import com.solberio.pastureloot.override.OverridePlan;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

public final class PastureTicker {

    private PastureTicker() {
    }

    public static void tick(Level level, BlockPos pos, BlockEntity blockEntity) {
        // Client-side levels are ignored, so loot is only rolled and spawned on the server.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        Settings settings = PastureLoot.settings();
        OverrideMatcher overrides = new OverrideMatcher(serverLevel, pos);

        CobblemonBridge.forEachDroppingPokemon(blockEntity, pasturedPokemon -> {
            double chance = DropRate.chancePerTick(dropsPerHour(pasturedPokemon, settings, overrides));
            // For example, 60 drops per hour gives 60 / 72000 = 1/1200 per tick, about one drop a
            // minute. The entity scan in roomForItems runs only on the rare ticks that win this
            // roll.
            if (serverLevel.random.nextDouble() >= chance) {
                return;
            }
            if (!roomForItems(serverLevel, pos, settings)) {
                return;
            }
            // Loot uses PastureLoot.overrides(), while the rate above uses the separate
            // rateOverrides() list.
            PastureDrops.dropFor(pasturedPokemon, serverLevel, pos,
                    overrides.matching(pasturedPokemon.ref(), PastureLoot.overrides()));
        });
    }

    private static double dropsPerHour(CobblemonBridge.PasturedPokemon pasturedPokemon, Settings settings,
                                       OverrideMatcher overrides) {
        double overridden = OverridePlan.rateMultiplier(
                overrides.matching(pasturedPokemon.ref(), PastureLoot.rateOverrides()));
        return dropsPerHour(CobblemonBridge.friendship(pasturedPokemon), overridden, settings);
    }

    /**
     * Package-private so PreviewReport can reuse it. The result is not clamped here; chancePerTick
     * and the preview clamp it. For example, a base of 10, friendship 255 and a max bonus of 2.0
     * give a multiplier of 3, and a rate multiplier of 1.5 then gives 45.
     */
    static double dropsPerHour(int friendship, double rateMultiplier, Settings settings) {
        double fromFriendship = FriendshipBonus.multiplier(friendship, settings.friendshipMaxBonus());
        return settings.dropsPerHour() * fromFriendship * rateMultiplier;
    }

    private static boolean roomForItems(ServerLevel level, BlockPos pos, Settings settings) {
        // A limit of 0 or less means no cap, and returning early also skips the entity scan.
        if (settings.maxItemsNearby() <= 0) {
            return true;
        }
        // The box is the pasture block grown by the wander distance in every direction. Every item
        // entity inside counts, whatever dropped it.
        AABB area = new AABB(pos).inflate(CobblemonBridge.pastureWanderDistance());
        int nearbyItems = level.getEntitiesOfClass(ItemEntity.class, area).size();
        return DropLimit.allowsDrop(nearbyItems, settings.maxItemsNearby());
    }
}
