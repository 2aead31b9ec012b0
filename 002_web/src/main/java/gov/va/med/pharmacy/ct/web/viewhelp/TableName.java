package gov.va.med.pharmacy.ct.web.viewhelp;

/**
 * Enum of table names
 */
public enum TableName {

    /** 
     * FDB_CUSTOM_DDIM valid table name
     */
    FDB_CUSTOM_DDIM,
    /** 
     * FDB_CUSTOM_DDIMINTERACTION valid table name
     */
    FDB_CUSTOM_DDIMINTERACTION,
    /** 
     * FDB_CUSTOM_DDIMINTERACTION_VA valid table name
     */
    FDB_CUSTOM_DDIMINTERACTION_VA,
    /** 
     * FDB_CUSTOM_DDIM_VA valid table name
     */    
    FDB_CUSTOM_DDIM_VA,
    /** 
     * FDB_CUSTOM_DOSING valid table name
     */
    FDB_CUSTOM_DOSING,
    /** 
     * FDB_CUSTOM_DOSING_VA valid table name
     */
    FDB_CUSTOM_DOSING_VA,   
    /** 
     * FDB_CUSTOM_DTCAT valid table name
     */
    FDB_CUSTOM_DTCAT,
    /** 
     * FDB_CUSTOM_DTCAT_VA valid table name
     */
    FDB_CUSTOM_DTCAT_VA,
    /** 
     * FDB_CUSTOM_MONOGRAPH valid table name
     */
    FDB_CUSTOM_MONOGRAPH,
    /** 
     * FDB_CUSTOM_MONOGRAPH_VA valid table name
     */
    FDB_CUSTOM_MONOGRAPH_VA,
    /** 
     * FDB_DDIMDRUGLINK valid table name
     */
    FDB_DDIMDRUGLINK,
    /** 
     * FDB_DDIMINTERACTION valid table name
     */
    FDB_DDIMINTERACTION,
    /** 
     * FDB_DOSING valid table name
     */
    FDB_DOSING,
    /** 
     * FDB_DUPLICATETHERAPY valid table name
     */
    FDB_DUPLICATETHERAPY,
    /** 
     * FDB_GENERIC_DISPENSABLE valid table name
     */
    FDB_GENERIC_DISPENSABLE,
    /** 
     * FDB_GENERIC_ROUTEDDRUG valid table name
     */
    FDB_GENERIC_ROUTEDDRUG,
    /** 
     * FDB_MONOGRAPH_DDIM valid table name
     */
    FDB_MONOGRAPH_DDIM,
    /** 
     * FDB_MONOGRAPH valid table name
     */
    FDB_MONOGRAPH

}
