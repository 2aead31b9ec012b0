package com.brilavio.util.misc;

/**
 * Stores a name with an untyped value. Each typed getter casts, so it throws ClassCastException if
 * the value was stored as another type.
 */
public class NameValuePair {
	private Object m_value;
	private String m_name;
	
	public Object getValue() {
		return m_value;
	}
	public NameValuePair(String name, String value) {
		m_name = name;
		m_value = value;
	}
	public NameValuePair(String name, String[] value) {
		m_name = name;
		m_value = value;
	}
	/**
	 * The int is boxed so that getIntValue can unbox it. getIntValue throws NullPointerException
	 * if a null Object was stored.
	 */
	public NameValuePair(String name, int value) {
		m_name = name;
		m_value = new Integer(value);
	}
	
	/*
	 * Allows you to set any value. If its a type you can't handle, then don't try
	 * to access it at run-time. This isn't a type safe kind of thing because the
	 * runtime check is rather limited.
	 */
	public NameValuePair(String name, Object value) {
		m_name = name;
		m_value = value;
	}
	public String getStringValue() {
		return (String)m_value;
	}
	public String[] getStringArrayValue() {
		return (String[])m_value;
	}
	public int getIntValue() {
		return ((Integer)m_value).intValue();
	}
	public String getName() {
		return m_name;
	}
}
