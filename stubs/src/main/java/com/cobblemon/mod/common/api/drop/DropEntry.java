// Stand-in for Cobblemon's DropEntry: one entry of a drop table, with its chance in percent.
package com.cobblemon.mod.common.api.drop;

public interface DropEntry {

    float getPercentage();
}
