package com.symenex.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry for the solar sublimation system.
 *
 * Mods register a dimension ID along with beam display and damage parameters; the handler
 * then manages the server tick damage loop and syncs login/dimension-change state to clients.
 */
public class SublimationRegistry {

    /**
     * Per-dimension sublimation data.
     */
    public static final class SublimationData {
        public final int   dim;
        public final float r, g, b;
        /**
         * Applied in full once per 20-tick damage pass.
         */
        public final float damagePerSec;

        /**
         * Package-private: instances outside this package come only from register.
         */
        SublimationData(int dim, float r, float g, float b, float damagePerSec) {
            this.dim          = dim;
            this.r            = r;
            this.g            = g;
            this.b            = b;
            this.damagePerSec = damagePerSec;
        }

        @Override
        public String toString() {
            return "SublimationData{dim=" + dim + ", r=" + r + ", g=" + g
                    + ", b=" + b + ", damagePerSec=" + damagePerSec + '}';
        }
    }

    /** Registered dimensions. */
    public static final Map<Integer, SublimationData> REGISTRY = new HashMap<>();

    /**
     * Register sublimation for a dimension.
     *
     * @param dimId        dimension ID
     * @param r            beam red component
     * @param g            beam green component
     * @param b            beam blue component
     * @param damagePerSec HP damage dealt per second while exposed
     */
    public static void register(int dimId, float r, float g, float b, float damagePerSec) {
        // Registering the same dimension again replaces its earlier data.
        REGISTRY.put(dimId, new SublimationData(dimId, r, g, b, damagePerSec));
    }

    /**
     * Returns the {@link SublimationData} for {@code dimId}, or {@code null} if not registered.
     */
    public static SublimationData get(int dimId) {
        // Returns null for unregistered dimensions. The handler uses that to skip them.
        return REGISTRY.get(dimId);
    }

    /**
     * Returns {@code true} if {@code dimId} has sublimation registered.
     */
    public static boolean has(int dimId) {
        // Same result as get(dimId) != null, because register never stores a null value.
        return REGISTRY.containsKey(dimId);
    }
}
