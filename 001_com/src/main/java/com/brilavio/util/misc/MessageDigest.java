/*
 * Builds one string by concatenating appended values in call order: strings as they are, ints and
 * longs in decimal, and booleans as "1" or "0"; it computes no hash.
 */
package com.brilavio.util.misc;

public class MessageDigest  {
	
	private String mDigest;
	public MessageDigest () {
		mDigest = new String("");
	}
	public String toString() {
		return getString();
	}
	public String getString() {
		return mDigest;
	}
	public void append(String data) {
		mDigest = mDigest + data;
	}
	public void append(String[] data) {
		for (int i=0; i<data.length; i++) {
			mDigest = mDigest + data[i];
		}
	}
	public void append(int data) {
		mDigest = mDigest + String.valueOf(data);
	}
	public void append(long data) {
		mDigest = mDigest + String.valueOf(data);
	}
	public void append(boolean data) {
		mDigest = mDigest + (data?"1":"0");
	}
}
