/*
 * First-in, first-out queue over a Vector: addTail appends to the end and removeHead takes element
 * 0, shifting the rest down.
 */
package com.brilavio.util.misc;

import java.util.Vector;

public class Queue 
{
    /**
     * Returns null when the queue is empty, so a stored null cannot be told apart from an empty
     * queue.
     */
    synchronized public  Object removeHead()
    {
        Object obj = null;
        if (mQueue.size() > 0)
        {
            obj = mQueue.elementAt(0);
            mQueue.removeElementAt(0);
        }
        return obj;
    }

    public  void addTail(Object obj)
    {
        mQueue.addElement(obj);
    }

    public  Queue()
    {
        mQueue = new Vector();
    }

    public  Queue(int initCapacity)
    {
        mQueue = new Vector(initCapacity);
    }

    public  Queue(int initCapacity, int increment)
    {
        mQueue = new Vector(initCapacity, increment);
    }

    public  boolean hasMoreElements()
    {
        return (mQueue.isEmpty() == false);
    }

    public int size()
    {
        return mQueue.size();
    }


    private Vector mQueue;

}
