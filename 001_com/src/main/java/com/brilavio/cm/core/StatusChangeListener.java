package com.brilavio.cm.core;

/**
 * Listener for status changes of a context item (not supported by the context manager).
 */
public interface StatusChangeListener
{
}
