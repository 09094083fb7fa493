package oracle.bi.servicelcm_v2.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An interface supporting consuming a {@link ResultSet}, relevant only to this package.
 *
 * @param   <R>  The type of object resulting from the consumption.
 */
interface ResultSetConsumer<R>
{
	/**
	 * Consume results from a {@link ResultSet}, and return a result object
	 * 
	 * @param resultSet  A {@link ResultSet}
	 * @return           A result object
	 * @throws SQLException  If a SQL Error occurs
	 */
	R consumeResults(ResultSet resultSet) throws SQLException;
}
