package com.brilavio.cm.core;

/**
 * A context manager state change, from the old state to the new one.
 */
public class StateChangeEvent extends java.util.EventObject
{
    private short mOldState;
    private short mNewState;

    public StateChangeEvent(Object source, short oldState, short newState)
    {
        super(source);
        mOldState = oldState;
        mNewState = newState;
    }

    public short getOldState()
    {
        return mOldState;
    }

    public short getNewState()
    {
        return mNewState;
    }
}
