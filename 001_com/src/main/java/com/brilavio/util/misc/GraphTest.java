/*
 * Checks the order in which Graph.walkGraph visits nodes by building small graphs of nodes that
 * wrap Integer values and comparing each visited value with an expected array. The helper methods
 * add nodes and directed edges to one Graph passed between them. testIteration then drains the
 * returned iterator until it yields null.
 */
package com.brilavio.util.misc;

import test.framework.Test;
import test.framework.TestCase;
import test.framework.TestSuite;

public class GraphTest extends TestCase {

	/**
	 * Expects the node with no incoming edge, 3, first, then 2, then 2's targets 1 and 11 in the
	 * order their edges were added.
	 */
	static final int[] SIMPLE_EXPECTED_LIST = {3, 2, 1, 11};
	private Graph createSimpleGraph() {
	    Graph g = new Graph();
    	addSimpleBranch(g);
    	return g;
    }

	/**
	 * Expects 111 three times because it is reachable from 4 along three paths (33→22, 33→222 and
	 * 333→222), and 222 twice; the edgeless node 9 is expected last.
	 */
	static final int[] COMPLICATED_EXPECTED_LIST = {3, 2, 1, 11, 4, 33, 22, 111, 222, 111, 333, 222, 111, 9};
	private Graph createComplicatedGraph() {
	    Graph g = new Graph();
    	addSimpleBranch(g);
    	addComplicatedBranch(g);

    	// Add a lone node that has no edges
    	Integer i9 =  new Integer(9);
    	g.createGraphNode(i9);
    	return g;
    }


    public GraphTest(String name) {
        super(name);
    }
    
    private void addSimpleBranch(Graph g) {
    	Integer i1 =  new Integer(1);
    	Integer i11 =  new Integer(11);
    	Integer i2 =  new Integer(2);
    	Integer i3 =  new Integer(3);
    	GraphNode n1 = g.createGraphNode(i1);
    	GraphNode n11 = g.createGraphNode(i11);
    	GraphNode n2 = g.createGraphNode(i2);
    	GraphNode n3 = g.createGraphNode(i3);
    	g.addDirectedEdge(n3, n2);
    	g.addDirectedEdge(n2, n1);
    	g.addDirectedEdge(n2, n11);
    }

    private void  addComplicatedBranch(Graph g) {
    	// A second branch whose nodes are reachable along several paths
    	Integer i4 =  new Integer(4);
    	Integer i33 =  new Integer(33);
    	Integer i333 =  new Integer(333);
    	Integer i22 =  new Integer(22);
    	Integer i222 =  new Integer(222);
    	Integer i111 =  new Integer(111);
    	GraphNode n4 = g.createGraphNode(i4);
    	GraphNode n33 = g.createGraphNode(i33);
    	GraphNode n333 = g.createGraphNode(i333);
    	GraphNode n222 = g.createGraphNode(i222);
    	GraphNode n22 = g.createGraphNode(i22);
    	GraphNode n111 = g.createGraphNode(i111);
    	g.addDirectedEdge(n4, n33);
    	g.addDirectedEdge(n4, n333);
    	g.addDirectedEdge(n33, n22);
    	g.addDirectedEdge(n33, n222);
    	g.addDirectedEdge(n333, n222);
    	g.addDirectedEdge(n22, n111);
    	g.addDirectedEdge(n222, n111);
    }

    public void testSimpleGraph() {
    	Graph g = createSimpleGraph();
    	testIteration(g, SIMPLE_EXPECTED_LIST);
    }

    public void testComplicatedGraph() {
    	Graph g = createComplicatedGraph();
    	testIteration(g, COMPLICATED_EXPECTED_LIST);
    }

    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new GraphTest("testSimpleGraph"));
        suite.addTest(new GraphTest("testComplicatedGraph"));
        return suite;
    }
    
    /**
     * Reads until nextElement returns null instead of testing hasMoreElements first, then requires
     * hasMoreElements to be false afterwards. A walk longer than expectedList throws
     * ArrayIndexOutOfBoundsException at the lookup.
     */
    private void testIteration(Graph g, int[] expectedList) {
    	GraphIterator iterator = g.walkGraph();
    	int count = 0;
    	GraphNode n = (GraphNode)(iterator.nextElement());
    	while(n != null) {
        	Integer j = (Integer)(n.getObject());
			assert_(j.intValue() == expectedList[count], "traversal of graph returned: " + j.intValue() + ", expected: " + expectedList[count]); 
        	n = (GraphNode)(iterator.nextElement());
        	count ++;
        }

		assert_(iterator.hasMoreElements() == false, "after traversing entire graph hasMoreElements returned: " + iterator.hasMoreElements()); 
    }
}
