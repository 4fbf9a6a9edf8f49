// Stand-in for Cobblemon's FormData: a form's name, the aspects that choose it, its types and drops.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.drop.DropTable;

import java.util.List;

public class FormData {

    private final String name;
    private final List<String> aspects;
    private final List<String> types;
    private final DropTable drops;

    public FormData(String name, List<String> aspects, List<String> types, DropTable drops) {
        this.name = name;
        this.aspects = List.copyOf(aspects);
        this.types = List.copyOf(types);
        this.drops = drops;
    }

    public String getName() {
        return name;
    }

    public List<String> getAspects() {
        return aspects;
    }

    /**
     * Type names are plain strings in this stub; Cobblemon's FormData gives ElementalType objects.
     */
    public List<String> getTypes() {
        return types;
    }

    public DropTable getDrops() {
        return drops;
    }
}
