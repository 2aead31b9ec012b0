package com.brilavio.util.misc;

import java.util.Vector;

/**
 * Wrapper for the Vector class.  This class makes the Vector behave
 * like a stack (LIFO). This class is fully threadsafe (maybe a little to fully)
 *
 */

public class Stack
{
    /**
     * The last element of the vector is the top of the stack.
     */
    Vector mStack;

    /**
     * Pop an object off the stack.
     *
     * @return	the top object in the stack, or null if it is empty
     */
    synchronized public Object pop() 
    {
        Object obj = null;

        // An empty stack returns null instead of throwing. A pushed null pops as null too, so
        // loops that pop until null stop at it.
        if( mStack.size() > 0 )
	{
	    int topPos = mStack.size() - 1;
            obj = mStack.elementAt( topPos );
	    mStack.removeElementAt(topPos);
	}
        return obj;
    }
    
    /**
     * Create a Stack.
     */
    public Stack() 
    {
	mStack = new Vector();
    }

    /**
     * Create a Stack.
     *
     * @param initCapacity	initial capacity
     */
    public Stack( int initCapacity ) 
    {
	mStack = new Vector( initCapacity );
    }

    /**
     * Create a Stack.
     *
     * @param initCapacity	initial capacity
     * @param increment		capacity increment
     */
    public Stack( int initCapacity, int increment ) 
    {
	mStack = new Vector( initCapacity, increment );
    }

    /**
     * Get the size of the stack.
     *
     * @return	the number of objects on the stack
     */
    synchronized public int size() 
    {
	return mStack.size();
    }

    /**
     * Push an object onto the stack.
     *
     * @param obj	the object to push
     */
    synchronized public void push( Object obj ) 
    {
        // Inserting at size() appends, so the top stays at the end and push and pop never shift
        // other elements.
        mStack.insertElementAt( obj, mStack.size() );
    }
}
