package com.brilavio.util.misc;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Depth-first, pre-order walk of a Graph from each of its roots in turn.
 * nextElement() returns null once the walk is over.
 */
public class GraphIterator implements Enumeration {

	private Vector mRoots;

	private int mNextRoot = 0;

	// The path from the current root down to the node returned last
	private Vector mPath = new Vector();

	GraphIterator(Vector roots) {
		mRoots = roots;
	}

	public boolean hasMoreElements() {
		for (int i = 0; i < mPath.size(); i++) {
			if (((GraphNode)mPath.elementAt(i)).hasMoreEdges()) {
				return true;
			}
		}
		return mNextRoot < mRoots.size();
	}

	public Object nextElement() {
		while (mPath.size() > 0) {
			GraphNode next = ((GraphNode)mPath.lastElement()).getNextEdge();
			if (next != null) {
				return visit(next);
			}
			mPath.removeElementAt(mPath.size() - 1);
		}
		if (mNextRoot < mRoots.size()) {
			return visit((GraphNode)mRoots.elementAt(mNextRoot++));
		}
		return null;
	}

	private GraphNode visit(GraphNode n) {
		n.initEdgeIterator();
		mPath.addElement(n);
		return n;
	}

}
