package com.brilavio.util.interfaces;

/**
 * CCOW ImplementationInformation: describes the component behind an interface.
 */
public interface ImplementationInformation
{
    String getComponentName();

    String getManufacturer();

    String getPartNumber();

    String getRevMajorNum();

    String getRevMinorNum();

    String getTargetOS();

    String getTargetOSRev();

    String getWhenInstalled();
}
