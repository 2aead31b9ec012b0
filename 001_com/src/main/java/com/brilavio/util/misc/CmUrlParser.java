package com.brilavio.util.misc;

/**
 * Reads a context manager URL.
 */
public class CmUrlParser {

	/**
	 * The context vault a context manager URL belongs to: the URL without its query
	 * (the parameters the locator appends) and without a trailing '/'.
	 * @param cmUrl the context manager URL
	 * @return the vault id, never null ("" for a null URL)
	 */
	public static String getVaultId(String cmUrl) {
		if (cmUrl == null) {
			return "";
		}
		String vaultId = cmUrl.trim();
		int query = vaultId.indexOf('?');
		if (query >= 0) {
			vaultId = vaultId.substring(0, query);
		}
		while (vaultId.endsWith("/")) {
			vaultId = vaultId.substring(0, vaultId.length() - 1);
		}
		return vaultId;
	}
}
