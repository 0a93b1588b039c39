/*
 * Holds the auto-scroll settings of a container. The factory without a previous instance returns
 * null unless scrollable is true. The other factory copies a previous instance and overlays only
 * the keys present, so earlier settings survive partial updates. Fields are assigned only inside
 * the factories, so an instance does not change after it is returned.
 */
package com.pelrilia.glasses.ui.render.internal.style;

import com.pelrilia.glasses.ui.render.internal.blocks.RenderContext;

import java.util.Map;

/**
 * Auto-scroll settings of a container, read from its properties: scrollable, scroll_interval (ms),
 * scroll_step (px), scroll_start_delay (ms), scroll_interactive, show_scroll_bar, scroll_type.
 */
public class ScrollOptions {

    public enum ScrollType { RESET, CONTINUE }

    /**
     * Values when no key sets them: interval, step and delay are 0, interactive is on, the scroll
     * bar is off, and the type is CONTINUE.
     */
    private boolean scrollable;
    private long intervalMs;
    private int stepPx;
    private long startDelayMs;
    private boolean interactive = true;
    private boolean showScrollBar;
    private ScrollType scrollType = ScrollType.CONTINUE;

    /** Options from the creation properties; null when the container is not scrollable. */
    public static ScrollOptions fromProperties(Map<String, String> properties, RenderContext context) {
        if (properties == null || !PropertyParser.parseBoolean(properties.get("scrollable"), false)) {
            return null;
        }
        // scrollable is already true here, and the overlay keeps it true.
        return fromProperties(new ScrollOptions(), properties, context);
    }

    /** The previous options overlaid with the keys present in an update. */
    public static ScrollOptions fromProperties(ScrollOptions previous, Map<String, String> properties, RenderContext context) {
        ScrollOptions o = new ScrollOptions();
        if (previous != null) {
            o.scrollable = previous.scrollable;
            o.intervalMs = previous.intervalMs;
            o.stepPx = previous.stepPx;
            o.startDelayMs = previous.startDelayMs;
            o.interactive = previous.interactive;
            o.showScrollBar = previous.showScrollBar;
            o.scrollType = previous.scrollType;
        }
        if (properties == null) {
            return o;
        }
        // For a missing key, parseLong and parseBoolean return the passed default, which keeps the
        // previous value. An unparsable interval or delay also keeps it, while an unparsable
        // boolean becomes false.
        o.scrollable = PropertyParser.parseBoolean(properties.get("scrollable"), o.scrollable);
        o.intervalMs = PropertyParser.parseLong(properties.get("scroll_interval"), o.intervalMs);
        if (properties.containsKey("scroll_step")) {
            // With a null context the step is taken as a bare number, so "4dp" gives 4 px.
            o.stepPx = PropertyParser.parseDimension(properties.get("scroll_step"),
                    context != null ? context.getContext() : null, o.stepPx);
        }
        o.startDelayMs = PropertyParser.parseLong(properties.get("scroll_start_delay"), o.startDelayMs);
        o.interactive = PropertyParser.parseBoolean(properties.get("scroll_interactive"), o.interactive);
        o.showScrollBar = PropertyParser.parseBoolean(properties.get("show_scroll_bar"), o.showScrollBar);
        String type = properties.get("scroll_type");
        if (type != null) {
            // Any value other than reset, in any case, selects CONTINUE.
            o.scrollType = "reset".equalsIgnoreCase(type.trim()) ? ScrollType.RESET : ScrollType.CONTINUE;
        }
        return o;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public long getIntervalMs() {
        return intervalMs;
    }

    public int getStepPx() {
        return stepPx;
    }

    public long getStartDelayMs() {
        return startDelayMs;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public boolean isShowScrollBar() {
        return showScrollBar;
    }

    public ScrollType getScrollType() {
        return scrollType;
    }
}
