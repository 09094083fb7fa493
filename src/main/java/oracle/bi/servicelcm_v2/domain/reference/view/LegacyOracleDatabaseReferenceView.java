/*
 * A typed view over a Reference that holds Oracle database connection details: host, port, service
 * name, SID, connect string, user and password. Each is kept as a reference property under the key
 * constants below. The builder writes them through the property setters of ReferenceView.Builder,
 * and the view reads them back by the same keys, turning the port into an int. Both builder
 * constructors that start from a Reference.Builder or from nothing record "OracleDBEndpoint" as
 * the clazz property. The template constructor keeps what the copied reference already holds.
 */
package oracle.bi.servicelcm_v2.domain.reference.view;

import oracle.bi.servicelcm_v2.domain.reference.Reference;

@Deprecated
public class LegacyOracleDatabaseReferenceView extends ReferenceView<LegacyOracleDatabaseReferenceView, LegacyOracleDatabaseReferenceView.Builder> {
    /**
     * Written to the clazz property by the two non-template builder constructors.
     */
    public static final String CLAZZ_STRING                 = "OracleDBEndpoint";

    public static final String HOST_PROPERTY_NAME           = "host";
    public static final String PORT_PROPERTY_NAME           = "port";
    public static final String SERVICE_NAME_PROPERTY_NAME   = "service_name";
    public static final String SID_PROPERTY_NAME            = "sid";
    public static final String TNS_PROPERTY_NAME			= "tns";
    public static final String USER_PROPERTY_NAME           = "user";
    public static final String PASSWORD_PROPERTY_NAME		= "password";

    public static class Builder extends ReferenceView.Builder<LegacyOracleDatabaseReferenceView, LegacyOracleDatabaseReferenceView.Builder> {

        public Builder() {
            super(CLAZZ_STRING);
        }

        /**
         * A public Reference.Builder constructor, the one that ReferenceView.wrapReferenceBuilder
         * finds by reflection.
         */
        public Builder(Reference.Builder referenceBuilder) {
            super(referenceBuilder, CLAZZ_STRING);
        }

        public Builder(LegacyOracleDatabaseReferenceView template) {
            super(template);
        }

        public void setDbHost(String host) {
            setProperty(HOST_PROPERTY_NAME, host);
        }

        /**
         * Stored through the int overload and read back by getPort.
         */
        public void setDbPort(int port) {
            setProperty(PORT_PROPERTY_NAME, port);
        }

        public void setServiceName(String serviceName) {
            setProperty(SERVICE_NAME_PROPERTY_NAME, serviceName);
        }

        public void setSid(String sid) {
            setProperty(SID_PROPERTY_NAME, sid);
        }

        public void setConnectString(String connectString) {
            setProperty(TNS_PROPERTY_NAME, connectString);
        }

        public void setConnectAsUser(String user) {
            setProperty(USER_PROPERTY_NAME, user);
        }

        public void setConnectAsPassword(String password) {
            setProperty(PASSWORD_PROPERTY_NAME, password);
        }

        @Override
        public LegacyOracleDatabaseReferenceView build() {
            return new LegacyOracleDatabaseReferenceView(this);
        }
    }

    /**
     * A public Reference constructor, needed by wrapReference and
     * ReferenceContainer.getReferenceView.
     */
    public LegacyOracleDatabaseReferenceView(Reference reference) {
        super(reference);
    }

    protected LegacyOracleDatabaseReferenceView(LegacyOracleDatabaseReferenceView.Builder builder) {
        super(builder);
    }

    public String getHost() {
        return getProperty(HOST_PROPERTY_NAME);
    }

    /**
     * A missing port reads as 0, the value passed as ifNotFound. True is passed for
     * errorIfCannotParse.
     */
    public int getPort() {
        return getPropertyAsInt(PORT_PROPERTY_NAME, 0, true);
    }

    public String getServiceName() {
        return getProperty(SERVICE_NAME_PROPERTY_NAME);
    }

    public String getSid() {
        return getProperty(SID_PROPERTY_NAME);
    }

    public String getConnectString() {
        return getProperty(TNS_PROPERTY_NAME);
    }

    public String getUser() {
        return getProperty(USER_PROPERTY_NAME);
    }

    public String getPassword() {
        return getProperty(PASSWORD_PROPERTY_NAME);
    }
}
