/*
 * Stand-in for the platform's check whether a domain's secrets were moved into the secure store
 * (com.oracle.bi.securestorecli.CSFDataHandler). A domain holds secure-store data when it has the
 * file config/fmwconfig/bi-securestore.json (see com.oracle.bi.securestore.impl.FileSecureStore);
 * other domains keep their secrets in the credential store named by their JPS configuration.
 */
package com.oracle.bi.securestorecli;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CSFDataHandler
{
	private final String domainHome;

	public CSFDataHandler(String domainHome)
	{
		this.domainHome = domainHome;
	}

	/**
	 * The file that holds the domain's secure-store data.
	 */
	public static Path secureStoreFile(String domainHome)
	{
		return Paths.get(domainHome, "config", "fmwconfig", "bi-securestore.json");
	}

	public boolean isCSFDataPopulated()
	{
		return Files.isRegularFile(secureStoreFile(domainHome));
	}

	@Override
	public String toString()
	{
		return "CSFDataHandler[domainHome=" + domainHome + "]";
	}
}
