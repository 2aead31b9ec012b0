package com.brilavio.cm.core;

/**
 * Told when the context manager changes state.
 */
public interface StateChangeListener
{
    void stateChanged(StateChangeEvent e);
}
