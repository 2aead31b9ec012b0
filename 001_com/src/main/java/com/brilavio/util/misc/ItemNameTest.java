/*
 * Runs every ItemName static method against a table of item names, with and without a standard or
 * custom bracketed prefix on the subject and on the item. Each result is compared with the
 * expected column of its row.
 */
package com.brilavio.util.misc;

import test.framework.Test;
import test.framework.TestCase;
import test.framework.TestSuite;

public class ItemNameTest extends TestCase {


    public ItemNameTest(String name) {
        super(name);
    }

    /**
     * Column order in each row: input, getSubject, getRole, removeCustomSubject, removeHL7Prefix,
     * getSubjectPrefix, getRoleItemName, removeInferrablePrefix; null means the method is expected
     * to return null.
     */
    static final String[] ITEM1 = {
        "user.id.logon", // subj.role.item
        "user",
        "id",
        "user.id.logon",
        "user.id.logon",
        null,
        "id.logon",
        "user.id.logon"
    };
    
    static final String [] ITEM2 = {
        "[hl7.org]user.id.logon",
        "[hl7.org]user",
        "id",
        "user.id.logon",
        "user.id.logon",
        "[hl7.org]",
        "id.logon",
        "user.id.logon"
    };
    
    /**
     * The item-level [hl7.org] counts as inferrable here because a missing subject prefix is
     * compared as [hl7.org], so the last column drops it.
     */
    static final String [] ITEM3 = {
        "user.id.[hl7.org]logon",
        "user",
        "id",
        "user.id.[hl7.org]logon",
        "user.id.logon",
        null,
        "id.[hl7.org]logon",
        "user.id.logon"
    };
    
    static final String [] ITEM4 = {
        "[hl7.org]user.id.[hl7.org]logon",
        "[hl7.org]user",
        "id",
        "user.id.[hl7.org]logon",
        "user.id.logon",
        "[hl7.org]",
        "id.[hl7.org]logon",
        "user.id.logon"
    };
    
    static final String [] ITEM5 = {
        "[xxx.org]user.id.logon",
        "[xxx.org]user",
        "id",
        "user.id.logon",
        "[xxx.org]user.id.logon",
        "[xxx.org]",
        "id.logon",
        "[xxx.org]user.id.logon",
    };
    
    static final String [] ITEM6 = {
        "user.id.[xxx.org]logon",
        "user",
        "id",
        "user.id.[xxx.org]logon",
        "user.id.[xxx.org]logon",
        null,
        "id.[xxx.org]logon",
        "user.id.[xxx.org]logon"
    };
    
    /**
     * removeInferrablePrefix drops only the item-level [xxx.org], since it equals the subject
     * prefix above it; the subject prefix differs from the implied [hl7.org] and stays.
     */
    static final String [] ITEM7 = {
        "[xxx.org]user.id.[xxx.org]logon",
        "[xxx.org]user",
        "id",
        "user.id.[xxx.org]logon",
        "[xxx.org]user.id.[xxx.org]logon",
        "[xxx.org]",
        "id.[xxx.org]logon",
        "[xxx.org]user.id.logon"
    };
    
    static final String[][] ITEMS = {
        ITEM1,
        ITEM2,
        ITEM3,
        ITEM4,
        ITEM5,
        ITEM6,
        ITEM7,
    };
    
    public void testStaticFunctions() {
	    
	    for(int i = 0; i < ITEMS.length; i++) {
	        String[] values = ITEMS[i];
	        
            String item = values[0];
            assertEquals(values[1], ItemName.getSubject(item), "getSubject(" + item + ")"); 
            assertEquals(values[2], ItemName.getRole(item), "getRole(" + item + ")"); 
            assertEquals(values[3], ItemName.removeCustomSubject(item), "removeCustomSubject(" + item + ")");
            assertEquals(values[4], ItemName.removeHL7Prefix(item), "removeHL7Prefix(" + item + ")");
            String prefix = ItemName.getSubjectPrefix(item);
			// assertEquals is used only when both values are non-null; otherwise the identity test
			// passes only when both are null.
			if (prefix != null && values[5] != null) {
			    assertEquals(values[5], prefix, "getSubjectPrefix(" + item + ")");
			} else {
			    assert_(prefix == values[5], "null test on getSubjectPrefix(" + item + ")");
			}
			
			// Every row's input contains a dot, so the declared exception should never be thrown
			// here.
			try {
            	assertEquals(values[6], ItemName.getRoleItemName(item), "getRoleItemName(" + item + ")");
            } catch (ItemNameFormatException e) {
                assert_(false, "Calling getRoleItemName(" + item + "): unexpected exception: " + e.toString());
            }

			
            // Catching Throwable turns a runtime exception from the prefix string handling into a
            // failed assertion that names the input.
            try {  
	            assertEquals(values[7], ItemName.removeInferrablePrefix(item), "removeInferrablePrefix(" + item + ")");
			} catch(Throwable e) {
            	assert_(false, "Calling removeInferrablePrefix(" + item + "): unexpected exception: " + e.toString());
            }

	    }
	}
    
    
    
    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new ItemNameTest("testStaticFunctions"));
        return suite;
    }
}
