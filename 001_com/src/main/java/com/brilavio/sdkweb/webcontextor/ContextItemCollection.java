package com.brilavio.sdkweb.webcontextor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 *  A collection of context items
 */
public class ContextItemCollection
{
	/*------------------------------------------------------------------------
	 * Fields of the ContextItemCollection
	 *------------------------------------------------------------------------*/
	private Hashtable
		mNameValueDictionary;
	/**
	 * This holds a cached positional view, and every change sets it to null so it is rebuilt on
	 * demand.
	 */
	private Vector
		mNameVector;
	
	public ContextItemCollection() {
		mNameValueDictionary = new Hashtable(10);
		mNameVector = null;
	}
	
	/* Adds an item.
	 * Adds the item to the collection, keyed by its name.
     * @param item     the item to add.
	 */
	public void add(ContextItem item)
	throws UnknownItemException, BadItemNameException
	{
		if (null == item)
			throw new UnknownItemException("null item");

		// The key is the lowercased name, so names that differ only in case replace each other.
		// The item object itself is stored, so renaming it later does not re-key it.
		final String name = item.getName();
		if (null == name || 0 == name.length())
			throw new BadItemNameException("null or empty");

		// Key is lowercase of item name
		mNameValueDictionary.put(item.getName().toLowerCase(), item);
		mNameVector = null;
	}

	/* Returns the size of the collection.
	 * @return  the size of the collection
	 */
	public int count() {
		return mNameValueDictionary.size();
	}

	/* Returns the an item in the collection using an index or a name.
     *
     * @throws com.brilavio.sdkweb.webcontextor.UnknownItemException
	 */
	public ContextItem item(String name)
	throws UnknownItemException
	{
		final ContextItem item = locateItem(name);
		if (null == item)
			throw new UnknownItemException(name);

		return item;
	}
	
	public ContextItem item(int index)
	throws UnknownItemException
	{
		final ContextItem item = locateItem(index);
		if (null == item)
			throw new UnknownItemException(index);

		return item;
	}
    
	/**
	 * Works like item(), but returns null instead of throwing.
	 */
	public ContextItem present(String name) {
		final ContextItem item = locateItem(name);
		return item;
	}
	
	public ContextItem present(int index) {
		final ContextItem item = locateItem(index);
		return item;
	}
	    
	/* Removes an item.
	 * Removes an item from the collection using its
	 * name as a key.  Throws UnknownItemException if 
	 * <code>name</code> does not correspond to an 
	 * existing name in the collection.
	 *
	 * @param name    name of the item
	 */
	public void remove(String name)
	throws UnknownItemException
	{
		// The name is looked up first so that an unknown name throws rather than being ignored.
		final ContextItem item = locateItem(name);
		if (null == item)
			throw new UnknownItemException(name);

		mNameValueDictionary.remove(name.toLowerCase());
		mNameVector = null;
	}

	public void removeAll() {
		mNameValueDictionary.clear();
		mNameVector = null;
	}
        
	public Enumeration elements() {
		return mNameValueDictionary.elements();
	}
	
	//------------------------------------------------------------------------
	private ContextItem locateItem(String name) {
		// A null name throws NullPointerException here.
		final ContextItem item = (ContextItem)mNameValueDictionary.get(name.toLowerCase());
		return item;
	}
	
	private ContextItem locateItem(int index) {
		// Indexes are 1-based and an index out of range gives null. The order follows Hashtable
		// enumeration, not insertion order.
		if (index < 1 || index > this.count()) return null;

		if (null == mNameVector) {
			mNameVector = new Vector(this.count());
 			final Enumeration e = mNameValueDictionary.elements();
			while (e.hasMoreElements()) {
				final ContextItem nextItem = (ContextItem)e.nextElement();
				mNameVector.addElement(nextItem);
			}
		}

		final ContextItem item = (ContextItem)mNameVector.elementAt(index-1);
		return item;
	}

	void getStringArrays(String[][] outNames, String[][] outValues)
	throws IllegalArgumentException
	{
		// Each out array must have length 1. Slot 0 receives the result, and names[i] pairs with
		// values[i].
		if (null == outNames || 1 != outNames.length
		|| null == outValues || 1 != outValues.length)
		{
			throw new IllegalArgumentException("null out String[][] parameter");
		}

		final String[]
				names = new String[this.count()],
				values = new String[this.count()];
		int idx = 0;
		final Enumeration e = mNameValueDictionary.elements();
		while (e.hasMoreElements()) {
			final ContextItem nextItem = (ContextItem)e.nextElement();
			names[idx]= nextItem.getName();
			values[idx] = nextItem.getValue();
			++idx;
		}
		outNames[0] = names;
		outValues[0] = values;
	}
}
