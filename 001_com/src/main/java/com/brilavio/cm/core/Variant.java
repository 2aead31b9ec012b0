package com.brilavio.cm.core;

/**
 *
 * A wrapper class representing a data item.
 *
 */
public class Variant {
    //code for a variable with no value. Its data would be null.
    public static final short VariantEmpty = 0;
    //code for a specific non-existant value. Its data would be null.
    public static final short VariantNull = 1;

    //code for a string. Its data is a String.
    public static final short VariantString = 2;
    //code for an int. Its data is an Integer object.
    public static final short VariantInt = 3;
    //code for a boolean. Its data is a Boolean object.
    public static final short VariantBoolean = 4;
    //code for a date.
    public static final short VariantDate = 5;
    //Object
    public static final short VariantObject = 6;

    private Object mVal = null;
    /**
     * A new Variant starts with null data and the VariantEmpty code.
     */
    private short mVt = VariantEmpty;

	/**
	 * Each element goes through the String constructor, so a null element still becomes a
	 * VariantString with null data. A null array throws NullPointerException.
	 */
	public static Variant[] fromStringArray(String[] strings) {
		Variant[] result = new Variant[strings.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = new Variant(strings[i]);
		}
		return result;
	}

    public Variant() {
    }

	/**
	 * Construct with an Object value.
	 */
	public Variant(Object val) { mVal = val; mVt = VariantObject; }

    public Variant(int val) {
        mVal = new Integer(val);
        mVt = VariantInt;
    }

    public Variant(boolean val) {
        mVal = new Boolean(val);
        mVt = VariantBoolean;
    }

    public Variant(String val) {
        mVal = val;
        mVt = VariantString;
    }

    /**
     * The code and the data are stored unchecked; getInt and getBoolean then cast the data and
     * throw ClassCastException if it does not match the code.
     */
    public Variant(short vt, Object val) {
        mVal = val;
        mVt = vt;
    }

    public void putEmpty() {
        mVal = null;
        mVt = VariantEmpty;
    }

    /**
     * VariantNull counts as empty here, just like VariantEmpty.
     */
    public boolean isEmpty() {
        switch (mVt) {
        case VariantEmpty:
        case VariantNull:
            return true;
        default:
            return false;
        }
    }

    public short getvt() { return mVt; }

    public void putNull() {
        mVal = null;
        mVt = VariantNull;
    }

    public void putString(String val) {
        mVal = val;
        mVt = VariantString;
    }

    /**
     * Null data gives "" rather than null, whatever the code; any other data gives its toString
     * text.
     */
    public String getString() {
        if (null == mVal)
            return "";
        else
            return mVal.toString();
    }

    public int getInt() throws ClassCastException {
        if (mVt != VariantInt)
            throw new ClassCastException();
        else
            return ((Integer)mVal).intValue();
    }

    public boolean getBoolean() throws ClassCastException {
        if (mVt != VariantBoolean)
            throw new ClassCastException();
        else
            return ((Boolean)mVal).booleanValue();
    }

	/**
	 * A null element in the array throws NullPointerException.
	 */
	public static String[] toStringArray(Variant[] variants) {
		String[] result = new String[variants.length];
		for (int i = 0; i < result.length; i++)
			result[i] = variants[i].getString();
		return result;
	}

    /**
     * Copies the reference, not the data, so both Variants share the same mVal object.
     */
    public Object clone() {
        Variant result = new Variant();
        result.mVal = mVal;
        result.mVt = mVt;
        return result;
    }
}
