package oracle.bi.servicelcm_v2.db;

import java.sql.SQLException;

import oracle.bi.servicelcm_v2.internal.db.TraceablePreparedStatement;

/**
 * An interface defining how to set up a {@link java.sql.PreparedStatement}.
 */
interface PreparedStatementSetup
{
	/**
	 * Set up a {@link TraceablePreparedStatement}.
	 * 
	 * @param preparedStatement  The {@link TraceablePreparedStatement} instance
	 * 
	 * @throws SQLException  If a SQL Error occurs
	 */
	void setup(TraceablePreparedStatement preparedStatement) throws SQLException;
}
