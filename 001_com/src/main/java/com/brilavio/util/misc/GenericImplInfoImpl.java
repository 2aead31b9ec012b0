package com.brilavio.util.misc;

import com.brilavio.util.interfaces.ImplementationInformation;

/**
 * The implementation information a dispatcher gives when it is handed none:
 * this SDK on the platform it runs on.
 */
public class GenericImplInfoImpl implements ImplementationInformation {

	public GenericImplInfoImpl() {
	}

	public String getComponentName() {
		return "Brilavio SDK";
	}

	public String getManufacturer() {
		return "Brilavio";
	}

	public String getPartNumber() {
		return "";
	}

	public String getRevMajorNum() {
		return "1";
	}

	public String getRevMinorNum() {
		return "0";
	}

	public String getTargetOS() {
		return System.getProperty("os.name");
	}

	public String getTargetOSRev() {
		return System.getProperty("os.version");
	}

	public String getWhenInstalled() {
		return "";
	}
}
