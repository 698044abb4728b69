package com.norrotor.play.root.core.receiver.impl;

import java.util.concurrent.CopyOnWriteArraySet;

import app.receiver.listener.RangeListener;

/**
 * Holds the range listeners registered through ReceiverFacade.
 */
public class ReceiverManager {
    private final CopyOnWriteArraySet<RangeListener> listeners = new CopyOnWriteArraySet<>();

    public void register(RangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void clear() {
        listeners.clear();
    }
}
