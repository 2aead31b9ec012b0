/*
 * Checked exception for malformed item names that carries a message built by the caller.
 * ItemName.getRoleItemName throws it when the name has no dot, with MISSING_SUBJECT_MSG followed
 * by ": ", the name and a period.
 */
package com.brilavio.util.misc;

public class ItemNameFormatException extends Exception {
    static public final String NULL_NAME_MSG = "Null name.";
    static public final String MISSING_SUBJECT_MSG = "Missing item subject";
    static public final String MISSING_ROLE_MSG = "Missing item role";

    static public final String MANGLED_NAME_MSG = "Mangled name";
    static public final String INVALID_SUBJECT_MSG = "Invalid item subject";
    static public final String INVALID_ROLE_MSG = "Invalid item role";
    static public final String INVALID_ITEM_NAME_MSG = "Invalid item name";
    
    public ItemNameFormatException(String message) {
        super(message);
    }
}
