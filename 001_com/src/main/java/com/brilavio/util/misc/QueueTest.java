/*
 * Checks that Queue returns elements in the order they were added and reports its size correctly.
 */
package com.brilavio.util.misc;

import test.framework.Test;
import test.framework.TestCase;
import test.framework.TestSuite;

public class QueueTest extends TestCase
{
    public QueueTest(String name)
    {
        super(name);
    }


    public void testQueue()
    {
        Queue q = new Queue(5);
        Integer i1 = new Integer(1);
        Integer i2 = new Integer(2);
        Integer i3 = new Integer(3);
        q.addTail(i1);
        q.addTail(i2);
        q.addTail(i3);
        int j, i = 0;
        assert_(q.size() == 3, "Expected size to be 3, size = " + q.size());
        // Pops until the queue is empty; the counter i must match each value taken out, so 1, 2
        // and 3 must come out in that order.
        while(q.hasMoreElements())
        {
            i++;
            j = q.size();
            assert_((j=((Integer)q.removeHead()).intValue()) == i,
                    "Integer removed from head did not equal " + i);
        }
    }

    public static Test suite()
    {
        TestSuite theSuite = new TestSuite();

        theSuite.addTest(new QueueTest("testQueue"));

        return theSuite;
    }
}
