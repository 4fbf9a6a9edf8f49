/*
 * Reads a drop quantity as {min, max}, from a non-negative whole number or a "min-max" text.
 */
package com.solberio.pastureloot.override;

final class QuantityRange {

    private QuantityRange() {
    }

    /** {min, max} from a number, or a "min-max" string; null when unreadable. */
    static int[] parse(Object value) {
        if (value instanceof Number n) {
            double raw = n.doubleValue();
            // 2.0 gives {2, 2}, while 2.5 or -1 give null.
            if (raw < 0 || raw != Math.floor(raw)) {
                return null;
            }
            return new int[] {(int) raw, (int) raw};
        }
        if (value instanceof String s) {
            // Limit -1 keeps empty parts, so "1-" and "-1" fail to parse. "3" gives {3, 3}, "1-3"
            // gives {1, 3}, while "3-1" and "1-2-3" give null.
            String[] bounds = s.trim().split("-", -1);
            if (bounds.length > 2) {
                return null;
            }
            try {
                int min = Integer.parseInt(bounds[0].trim());
                int max = Integer.parseInt(bounds[bounds.length - 1].trim());
                return min < 0 || min > max ? null : new int[] {min, max};
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
