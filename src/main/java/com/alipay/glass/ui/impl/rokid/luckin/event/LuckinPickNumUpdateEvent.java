package com.alipay.glass.ui.impl.rokid.luckin.event;

/**
 * Pick-up number update for the glass UI.
 */
public class LuckinPickNumUpdateEvent extends LuckinPickNumEventData {
}
