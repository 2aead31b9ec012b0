package com.brilavio.util.misc;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Same shape as GraphNode: one object, insertion-ordered edges with the same node stored once, and
 * a single edge cursor shared by every walk through this node.
 */
public class Node {

	private Object mObject;

	private Vector mEdges;

	// For use by the walkGraph enumeration
	// It would be nice if it were static, but then it could not be used by more than one
	// enumeration at a time.
    private Enumeration mEdgeIterator = null;

	/**
	 * Returns null when the cursor is exhausted or initEdgeIterator was never called.
	 */
	public Node getNextEdge() {
		Node result = null;
		if (mEdgeIterator != null) {
			if (mEdgeIterator.hasMoreElements()) {
				result = (Node)(mEdgeIterator.nextElement());
			}
		}
		return result;
	}

	Node(Object obj) {
		mObject = obj;
		mEdges = new Vector();
	}

	public Enumeration getEdges() {
		return mEdges.elements();
	}

	public boolean hasMoreEdges() {
		if (mEdgeIterator == null) {
			return false;
		}
		return mEdgeIterator.hasMoreElements();
	}


	public void initEdgeIterator() {
		mEdgeIterator = (Enumeration)mEdges.elements();
	}


	public void addEdge(Node n) {
		if (mEdges.contains(n) == false) {
			mEdges.addElement(n);
		}
	}

	public Object getObject() {
		return mObject;
	}

}
