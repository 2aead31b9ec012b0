package com.brilavio.util.misc;

/**
 * Static helpers for names shaped like "[prefix]subject.role.[prefix]item", where either bracketed
 * prefix may be absent.
 */
public class ItemName {

    // Standard HL7 prefix
    private static final String HL7PREFIX = "[hl7.org]";


    private static final int MAX_PREFIX_HIERARCY_DEPTH = 3;
    
    /**
     * Returns the leading bracket group including its brackets, e.g. "[xxx.org]" from
     * "[xxx.org]user.id.logon". Returns null when the name does not start with '[', and "" when no
     * ']' follows.
     */
    public static String getSubjectPrefix(String itemNameIn) {
        // They all have bracketed prefixes if they have any
        String suffix = null;
        String itemName = itemNameIn;
		if (itemName.startsWith("[")) {
		    int rightBracket = itemName.indexOf("]");
		    int endOfCustomSubject = rightBracket == -1 ? 0 : rightBracket + 1;
		    suffix = itemName.substring(0, endOfCustomSubject);
		}
        return suffix;
    }
    
    /**
     * Drops a prefix that equals the one a level above it, comparing case-insensitively; level 0
     * is always HL7PREFIX. For example, "[xxx.org]user.id.[xxx.org]logon" becomes
     * "[xxx.org]user.id.logon".
     */
    public static String removeInferrablePrefix(String itemName) {

        // Note that HL7PREFIX can only be at level 0,
        // getSubjectPrefix can only be at level 1, and 
        // getItemNamePrefix can only be at level 2. 
        String[] prefixHierarchy = new String[MAX_PREFIX_HIERARCY_DEPTH];
        prefixHierarchy[0] = HL7PREFIX;
        prefixHierarchy[1] = ItemName.getSubjectPrefix(itemName);
        prefixHierarchy[2] = ItemName.getItemNamePrefix(itemName);
        
        // Remove a prefix if it matches the prefix above it
        // If there is no prefix above it, use "[hl7.org]"

        // Process in order of decreasing hierarchical depth to avoid 
        // generating new prefixes at lower levels that match 
        // prefixes at higher levels.
        
        for(int i = prefixHierarchy.length - 1; i > 0; i--) {
            String right = prefixHierarchy[i];
            String left = prefixHierarchy[i-1];
            if(right == null || right.equalsIgnoreCase("")) continue;
            if(left == null) left = "";
            // With no subject prefix, an item prefix is compared against HL7PREFIX, so
            // "user.id.[hl7.org]logon" loses it.
            if(left.equalsIgnoreCase("")) left = HL7PREFIX;
            if(left.equalsIgnoreCase(right)) {
                // removePrefix counts bracket groups in the string from 0, so level i is group
                // i-1. The levels were computed from the unmodified name, and removing the later
                // group first leaves group 0 in place.
                itemName = removePrefix(itemName, i-1); // remove the right one
            }
        }
        return itemName;
    }
    
    /**
     * Takes the text between the first and second '.', once the subject prefix is stripped:
     * "user.id.logon" gives "id". Returns null with fewer than two dots.
     */
    public static String getRole(String item) {
        // Uses the public functions in this class.
        String itemName = ItemName.removeCustomSubject(item);
        String role = null;
        int dotOnePos = itemName.indexOf(".");
        int dotTwoPos = itemName.indexOf(".", dotOnePos + 1);
		if (dotOnePos!=-1 && dotTwoPos!=-1) {
		     role = itemName.substring(dotOnePos + 1, dotTwoPos); 
		} 
		return role; 
    }
    
    /*
     * Throws ItemNameFormatException if the name has no subject.
     */
    public static String getRoleItemName(String name) throws ItemNameFormatException  {
        String genericName = ItemName.removeCustomSubject(name);
        String noSubjStr = null;
        int dotEndSubject = genericName.indexOf(".");
        if (dotEndSubject != -1) {
            noSubjStr = genericName.substring(dotEndSubject + 1); // skip subject
            return noSubjStr;
        }
        throw new ItemNameFormatException(ItemNameFormatException.MISSING_SUBJECT_MSG + ": " + name + ".");
    }
    
    /**
     * Returns the name unchanged unless it starts with '['. If no ']' follows, the whole name is
     * returned as well.
     */
    public static String removeCustomSubject(String itemName) {
	    String suffix = itemName;
        // They all have a bracketed prefix if they have any
        if (itemName.startsWith("[")) {
		    int rightBracket = itemName.indexOf("]");
		    int endOfCustomSubject = rightBracket == -1 ? 0 : rightBracket + 1;
		    suffix = itemName.substring(endOfCustomSubject);
		}
		return suffix;
    }
    
    /**
     * Returns the first bracket group that does not start at position 0, e.g. "[xxx.org]" from
     * "user.id.[xxx.org]logon". Returns "" when no ']' follows it.
     */
    public static String getItemNamePrefix(String itemName) {
        int pos = 0;
        // Skip over the subject prefix
        int leftBracket = itemName.indexOf('[', pos);
        if (leftBracket == 0) { // Skip over subject prefix
            pos++;
        }
        leftBracket = itemName.indexOf('[', pos);
        if (leftBracket == -1) {
            return null; // No prefix
        }
        // See if there is a right bracket
        int rightBracket = itemName.indexOf(']', leftBracket);
        // If no right bracket, treat left bracket as prefix 
        int endOfPrefix = rightBracket == -1 ? leftBracket : rightBracket + 1;
        return itemName.substring(leftBracket, endOfPrefix);
    }
    
    /**
     * Removes every case-insensitive occurrence of HL7PREFIX anywhere in the name, so
     * "[hl7.org]user.id.[hl7.org]logon" becomes "user.id.logon".
     */
    public static String removeHL7Prefix(String itemName) {
        StringBuffer buff = new StringBuffer();
        int pos = 0;
        
        // Find the next left bracket
        int index = itemName.indexOf('[', pos);
        while(index != -1) {
        	if(itemName.regionMatches(true, index, HL7PREFIX, 0, HL7PREFIX.length())) {
        		// If there is some text between the previous position and here, include it
        		if(index > pos) {
        			buff.append(itemName.substring(pos, index));
        		}
        		pos = index + HL7PREFIX.length();
        	} else {
	        	// A non-matching '[' is copied, and the search resumes just after it, so a match
	        	// starting at the next character is still found.
	        	buff.append(itemName.substring(pos, index + 1 ));
	        	pos = index + 1;
        	}
        	index = itemName.indexOf('[', pos);
		}
		buff.append(itemName.substring(pos));
        return buff.toString();
    }

    /**
     * Removes bracket group whichPrefix: 0 is the leading group, and any other value means the
     * first group after position 0. Text before and after the group is kept. A name with no '['
     * yields "".
     */
    private static String removePrefix(String itemName, int whichPrefix) {
        StringBuffer buff = new StringBuffer();
        int pos = 0;
        // Skip over the prefixes before the one we are trying to remove
        int leftBracket = itemName.indexOf('[', pos);
        if (leftBracket == -1) {
            return buff.toString(); // No prefix
        }
        if (leftBracket == 0 && whichPrefix > 0) {
            // Skip over the subject prefix
            pos++;
            leftBracket = itemName.indexOf('[', pos);
        }
        int rightBracket = itemName.indexOf("]", leftBracket);
        // If no right bracket, treat left bracket as prefix 
        int endOfPrefix = rightBracket == -1 ? leftBracket : rightBracket + 1;
        if (whichPrefix != 0) { // If not subject
            buff.append(itemName.substring(0, leftBracket));
        }
        buff.append(itemName.substring(endOfPrefix));
        return buff.toString();
    }
    
    /**
     * The subject includes its bracket prefix: "[xxx.org]user.id.logon" gives "[xxx.org]user".
     * Returns null when there is no '.'.
     */
    public static String getSubject(String item) {
        // Uses the public functions in this class.
        String customPrefix = ItemName.getSubjectPrefix(item);
        String genericName = ItemName.removeCustomSubject(item);
        String subject = null;
        int dotPos = genericName.indexOf(".");
		if (dotPos!=-1) {
			if (customPrefix == null) {
			    subject = genericName.substring(0, dotPos); // no subject prefix 
			} else {
			    subject = customPrefix + genericName.substring(0, dotPos); // add subject prefix
			}
		}
        return subject;
    }
}
