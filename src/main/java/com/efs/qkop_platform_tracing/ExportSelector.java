/*
 * An immutable rule that decides which named export targets receive data. Factory methods build
 * one of four modes with a normalized target set, and the ALL_REGISTERED and NONE cases each share
 * a single instance. isExported applies the mode to a normalized target name.
 */
package com.efs.qkop_platform_tracing;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 导出目标选择规则。
 */
public final class ExportSelector {

    /**
     * 导出模式。
     */
    public enum Mode {
        /**
         * 使用当前注册的全部导出目标。
         */
        ALL_REGISTERED,

        /**
         * 不导出到任何目标。
         */
        NONE,

        /**
         * 仅导出指定目标。
         */
        ONLY,

        /**
         * 导出当前注册的目标，但排除指定目标。
         */
        ALL_EXCEPT
    }

    private static final ExportSelector ALL_REGISTERED_SELECTOR =
            new ExportSelector(Mode.ALL_REGISTERED, Collections.<String>emptySet());

    private static final ExportSelector NONE_SELECTOR =
            new ExportSelector(Mode.NONE, Collections.<String>emptySet());

    private final Mode mode;

    private final Set<String> targets;

    private ExportSelector(Mode mode, Set<String> targets) {
        // A null mode means ALL_REGISTERED and null targets mean an empty set. The set is wrapped
        // read-only, so getTargets cannot be used to change it.
        this.mode = mode != null ? mode : Mode.ALL_REGISTERED;
        this.targets = Collections.unmodifiableSet(targets != null ? targets : Collections.<String>emptySet());
    }

    /**
     * 使用当前注册的全部导出目标。
     */
    public static ExportSelector allRegistered() {
        return ALL_REGISTERED_SELECTOR;
    }

    /**
     * 导出到当前注册的全部目标，排除指定目标。
     */
    public static ExportSelector allExcept(String... excludedTargets) {
        // With no valid names the exclusion set is empty, so every non-blank target is exported,
        // as with allRegistered.
        return new ExportSelector(Mode.ALL_EXCEPT, normalizeTargets(excludedTargets));
    }

    /**
     * 仅导出到指定目标。
     */
    public static ExportSelector only(String... targets) {
        Set<String> normalizedTargets = normalizeTargets(targets);
        // When every given name is null or blank, ONLY would match nothing, so the shared NONE
        // selector is returned instead.
        if (normalizedTargets.isEmpty()) {
            Logger.warn("WPK.ExportSelector", "only targets are empty, fallback to no export targets.");
            return none();
        }
        return new ExportSelector(Mode.ONLY, normalizedTargets);
    }

    /**
     * 不导出到任何目标。
     */
    public static ExportSelector none() {
        return NONE_SELECTOR;
    }

    /**
     * 获取导出模式。
     */
    public Mode getMode() {
        return mode;
    }

    /**
     * 获取目标列表，语义依赖 {@link #getMode()} 的返回值。
     */
    public Set<String> getTargets() {
        return targets;
    }

    /**
     * 判断指定导出目标是否应导出。
     */
    public boolean isExported(String target) {
        String normalizedTarget = normalizeTarget(target);
        // Null or blank names are refused in every mode, even ALL_REGISTERED.
        if (normalizedTarget == null) {
            return false;
        }

        if (mode == Mode.ALL_REGISTERED) {
            return true;
        }
        if (mode == Mode.NONE) {
            return false;
        }
        if (mode == Mode.ONLY) {
            return targets.contains(normalizedTarget);
        }

        // Only ALL_EXCEPT reaches here: a target is exported unless it is in the excluded set.
        return !targets.contains(normalizedTarget);
    }

    static String normalizeTarget(String target) {
        if (target == null) {
            return null;
        }
        // Names are compared after trimming and lower-casing, so " ITrace " matches "itrace"; a
        // name that trims to nothing becomes null.
        String normalizedTarget = target.trim().toLowerCase();
        return normalizedTarget.isEmpty() ? null : normalizedTarget;
    }

    private static Set<String> normalizeTargets(String... targets) {
        if (targets == null || targets.length == 0) {
            return Collections.emptySet();
        }

        // The linked set drops duplicates after normalization and keeps first-seen order, so "A"
        // and "a " yield just "a".
        LinkedHashSet<String> normalizedTargets = new LinkedHashSet<>(targets.length);
        for (String target : targets) {
            String normalizedTarget = normalizeTarget(target);
            if (normalizedTarget != null) {
                normalizedTargets.add(normalizedTarget);
            }
        }
        return normalizedTargets;
    }
}
