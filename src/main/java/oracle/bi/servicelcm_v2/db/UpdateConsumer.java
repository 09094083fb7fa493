/*
 * Callback that turns an executed update's affected-row count into a result.
 */
package oracle.bi.servicelcm_v2.db;

import java.sql.SQLException;

interface UpdateConsumer<R> {

	R consumeUpdate(int updateCount) throws SQLException;
}
