package com.brilavio.util.misc;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds one object and its outgoing edges, kept in insertion order, with the same node stored
 * once. The edge cursor belongs to the node, so two walks through one node at the same time share
 * it.
 */
public class GraphNode {

	private Object mObject;

	private Vector mEdges;

	// For use by the walkGraph enumeration
	// It would be nice if it were static, but then it could not be used by more than one
	// enumeration at a time.
    private Enumeration mEdgeIterator = null;

	/**
	 * Returns null both when the cursor is exhausted and when initEdgeIterator was never called.
	 */
	public GraphNode getNextEdge() {
		GraphNode result = null;
		if (mEdgeIterator != null) {
			if (mEdgeIterator.hasMoreElements()) {
				result = (GraphNode)(mEdgeIterator.nextElement());
			}
		}
		return result;
	}

	GraphNode(Object obj) {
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

	public boolean hasEdges() {
		if (mEdges.size() <=0) {
			return false;
		}
		return true;
	}

	public void addEdge(GraphNode n) {
		if (mEdges.contains(n) == false) {
			mEdges.addElement(n);
		}
	}

	public Object getObject() {
		return mObject;
	}

}
