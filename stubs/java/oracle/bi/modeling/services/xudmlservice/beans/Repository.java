/*
 * Stand-in for the repository bean (oracle.bi.modeling.services.xudmlservice.beans): the DECLARE
 * section of a service instance's repository, holding its databases and connection pools. It is
 * also the form kept in the domain's repository file (see impl.RepositoryStore).
 */
package oracle.bi.modeling.services.xudmlservice.beans;

import java.util.ArrayList;
import java.util.List;

public class Repository {

	private DECLARE declare = new DECLARE();

	public DECLARE getDECLARE() {
		if (declare == null) {
			declare = new DECLARE();
		}
		return declare;
	}

	/**
	 * The declared objects. The lists are live: the repository store edits them in place.
	 */
	public static class DECLARE {

		private List<Database> databaseList = new ArrayList<>();

		private List<ConnectionPool> connectionPoolList = new ArrayList<>();

		public List<Database> getDatabaseList() {
			if (databaseList == null) {
				databaseList = new ArrayList<>();
			}
			return databaseList;
		}

		public List<ConnectionPool> getConnectionPoolList() {
			if (connectionPoolList == null) {
				connectionPoolList = new ArrayList<>();
			}
			return connectionPoolList;
		}
	}
}
