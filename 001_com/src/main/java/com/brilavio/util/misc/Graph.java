package com.brilavio.util.misc;

import java.util.Vector;

/**
 * A directed graph of GraphNodes. walkGraph() visits, in creation order, each root
 * (a node no edge leads to) and then depth first everything reachable from it.
 */
public class Graph {

	private Vector mNodes = new Vector();

	private Vector mTargets = new Vector();

	public GraphNode createGraphNode(Object obj) {
		GraphNode n = new GraphNode(obj);
		mNodes.addElement(n);
		return n;
	}

	public void addDirectedEdge(GraphNode from, GraphNode to) {
		from.addEdge(to);
		if (mTargets.contains(to) == false) {
			mTargets.addElement(to);
		}
	}

	public GraphIterator walkGraph() {
		Vector roots = new Vector();
		for (int i = 0; i < mNodes.size(); i++) {
			if (mTargets.contains(mNodes.elementAt(i)) == false) {
				roots.addElement(mNodes.elementAt(i));
			}
		}
		return new GraphIterator(roots);
	}

}
