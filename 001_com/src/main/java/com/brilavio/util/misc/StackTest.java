/*
 * Tests the LIFO Stack by pushing three Integers, checking the size, and popping them back in
 * reverse order; suite() registers that single test.
 */
package com.brilavio.util.misc;

import test.framework.Test;
import test.framework.TestCase;
import test.framework.TestSuite;

public class StackTest extends TestCase 
{
    public StackTest(String name)
    {
	super(name);
    }

    public void testStack()
    {
	Stack    s;
	Integer  i1;
	Integer  i2;
	Integer  i3;
	Object   j;
	int size;
	int count;

	s  = new Stack(5);
	i1 = new Integer(1);
	i2 = new Integer(2);
	i3 = new Integer(3);

	s.push(i1);
	s.push(i2);
	s.push(i3);

	size = s.size();
	count = size;
	assert_(size == 3, "Expected size to be 3, size = " + size );
	j=s.pop();
	// pop returns null once the stack is empty, which ends the loop; count runs 3, 2, 1, the
	// reverse of the push order.
	while( j != null )
	{
	    assert_( ((Integer)j).intValue() == count, 
		    "Integer removed from head did not equal " + count );
	    count--;
	    j=s.pop();
	}
	// Pushes 1 and 2, pops 2, pushes 3, pops 3, so the third pop must yield 1.
	s.push(i1);
	s.push(i2);
	j = s.pop();
	s.push( i3 );
	j = s.pop();
	j = s.pop();
	assert_( ((Integer)j).intValue() == 1, 
		"Integer removed from head did not equal 1" );
    }

    public static Test suite()
    {
	TestSuite suite = new TestSuite();

	suite.addTest(new StackTest("testStack"));

	return suite;
    }
}
