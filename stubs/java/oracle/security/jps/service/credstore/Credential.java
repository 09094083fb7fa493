/*
 * Stand-in for the platform's credential type (oracle.security.jps.service.credstore.Credential):
 * a serializable value with an optional description and expiry time.
 */
package oracle.security.jps.service.credstore;

import java.io.Serializable;
import java.util.Calendar;

public interface Credential extends Serializable
{
	String getDescription();

	Calendar getExpiryTime();
}
