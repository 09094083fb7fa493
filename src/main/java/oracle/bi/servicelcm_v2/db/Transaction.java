package oracle.bi.servicelcm_v2.db;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Work run by SqlHelper.doTransaction on one connection, with auto-commit turned off.
 */
interface Transaction<R> {
	/**
	 * This method is executed against the connection. Any exceptions are allowed to bubble up to the caller.
	 * <p>
	 * The <tt>connection</tt> is closed after this call.
	 * <p>
	 * If no SQLException or RuntimeException is thrown, <tt>doTransaction</tt> will commit before returning, otherwise
	 * <tt>doTransaction</tt> will rollback before bubbling up the exception.
	 *
	 * @return The value to be returned to the <tt>doTransaction</tt> caller.
	 */
	R run(Connection connection) throws SQLException;
}
