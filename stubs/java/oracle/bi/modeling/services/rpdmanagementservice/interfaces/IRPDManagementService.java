/*
 * Stand-in for the RPD management service (oracle.bi.modeling.services.rpdmanagementservice.interfaces):
 * changes the connection details of a service instance's repository databases and encrypts
 * passwords for the repository.
 */
package oracle.bi.modeling.services.rpdmanagementservice.interfaces;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import oracle.bi.modeling.services.rpdmanagementservice.beans.DatasourceConnectionInfo;
import oracle.bi.modeling.services.xudmlservice.XudmlServiceException;

public interface IRPDManagementService {

	/**
	 * Adds or updates (and renames) the databases and their connection pools; all or nothing.
	 *
	 * @return null on success, else the error text
	 */
	String updateConnectionInfo(List<DatasourceConnectionInfo> connectionInfos) throws XudmlServiceException;

	/**
	 * Removes the named databases with their connection pools; all or nothing.
	 *
	 * @return null on success, else the error text
	 */
	String clearConnectionInfo(List<String> databaseNames) throws XudmlServiceException;

	/**
	 * Encrypts a connection password with a key from the repository password.
	 */
	char[] encryptOBIEEPassword(char[] rpdPassword, char[] password) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException, InvalidAlgorithmParameterException, NoSuchProviderException, IOException;
}
