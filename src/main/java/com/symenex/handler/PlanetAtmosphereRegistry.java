/*
 * Keeps each dimension's sky tint and atmosphere height band in a static map keyed by dimension
 * ID. register builds a clamped AtmosphereData and stores it, replacing any earlier entry, while
 * get and has read the map back.
 */
package com.symenex.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 星球大气数据注册表
 *
 * 使用方法：
 *   PlanetAtmosphereRegistry.register(
 *       dimId,          // int   - 维度ID
 *       0.90f,          // float - 天空红色通道（0~1）
 *       0.17f,          // float - 天空绿色通道（0~1）
 *       0.07f,          // float - 天空蓝色通道（0~1）
 *       0.9f,           // float - 颜色强度（0~1）
 *       200.0f,         // float - 大气下边界Y
 *       280.0f          // float - 大气上边界Y
 *   );
 *
 *   // 查询：
 *   PlanetAtmosphereRegistry.AtmosphereData data = PlanetAtmosphereRegistry.get(dimId);
 */
public final class PlanetAtmosphereRegistry {

    private PlanetAtmosphereRegistry() {}

    // ══════════════════════════════════════════════════════════════
    //  数据类
    // ══════════════════════════════════════════════════════════════

    /** 大气数据（不可变；颜色与强度限制在 0~1，yMax 至少为 yMin + 1） */
    public static final class AtmosphereData {
        /** 天空红色通道（0~1） */
        public final float r;
        /** 天空绿色通道（0~1） */
        public final float g;
        /** 天空蓝色通道（0~1） */
        public final float b;
        /** 颜色强度（0~1） */
        public final float density;
        /** 大气下边界 Y */
        public final float yMin;
        /** 大气上边界 Y */
        public final float yMax;

        /**
         * Colour channels and density are clamped into 0 to 1, so 1.3 becomes 1; yMax is raised to
         * at least yMin + 1, so yMin 200 with yMax 150 stores 201.
         */
        public AtmosphereData(float r, float g, float b, float density,
                              float yMin, float yMax) {
            this.r       = Math.max(0f, Math.min(1f, r));
            this.g       = Math.max(0f, Math.min(1f, g));
            this.b       = Math.max(0f, Math.min(1f, b));
            this.density = Math.max(0f, Math.min(1f, density));
            this.yMin    = yMin;
            this.yMax    = Math.max(yMin + 1f, yMax);
        }

        @Override
        public String toString() {
            // Colour and density print to two decimals, heights as whole numbers.
            return String.format(
                "AtmosphereData[r=%.2f g=%.2f b=%.2f density=%.2f y=%.0f-%.0f]",
                r, g, b, density, yMin, yMax);
        }
    }

    // ══════════════════════════════════════════════════════════════
    //  内部注册表
    // ══════════════════════════════════════════════════════════════

    private static final Map<Integer, AtmosphereData> REGISTRY = new HashMap<Integer, AtmosphereData>();

    // ══════════════════════════════════════════════════════════════
    //  公开 API
    // ══════════════════════════════════════════════════════════════

    /**
     * 注册维度的大气数据
     */
    public static void register(int dimensionId,
                                float r, float g, float b,
                                float density,
                                float yMin, float yMax) {
        // A second call for the same dimension overwrites the first entry.
        REGISTRY.put(dimensionId, new AtmosphereData(r, g, b, density, yMin, yMax));
    }

    /**
     * 查询某个维度的大气数据
     *
     * @param dimensionId 维度 ID
     * @return AtmosphereData，如果未注册则返回 null
     */
    public static AtmosphereData get(int dimensionId) {
        // Callers must handle null here or check has first.
        return REGISTRY.get(dimensionId);
    }

    /**
     * 检查某个维度是否注册了大气数据
     */
    public static boolean has(int dimensionId) {
        // Tells registered dimensions apart from unregistered ones without changing the map.
        return REGISTRY.containsKey(dimensionId);
    }
}
