package com.brilavio.cm.core;

/**
 * Implemented by a participant that runs its callbacks on the thread it is given:
 * startThread must start that thread; release is called when the thread ends.
 */
public interface ProxyInterface
{
    void startThread(Thread t);

    void release();
}
