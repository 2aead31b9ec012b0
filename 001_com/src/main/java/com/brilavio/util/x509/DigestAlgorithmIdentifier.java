package com.brilavio.util.x509;

/**
 * DigestAlgorithmIdentifier: an X.509 digest algorithm identifier.
 */
public class DigestAlgorithmIdentifier extends AlgorithmIdentifier 
{
	/**
	 * Same structure as AlgorithmIdentifier. The subclass only names the role.
	 */
	public DigestAlgorithmIdentifier(String name)
	{
		super(name);
	};
}
