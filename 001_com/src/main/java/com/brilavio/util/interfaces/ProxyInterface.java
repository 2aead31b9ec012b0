package com.brilavio.util.interfaces;

/**
 * Implemented by a mapping agent that runs its callbacks on the thread it is given:
 * startThread must start that thread; release is called when the thread ends.
 */
public interface ProxyInterface
{
    void startThread(Thread t);

    void release();
}
