/*
 * Defines a caller's own typed view over a stored reference. The Builder writes host, user and
 * password as reference properties under the constants below, and build wraps that builder in a
 * view. The public constructor wraps a reference already read from storage, and getPassword reads
 * the annotated property back.
 */
package example;

import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.reference.view.ReferenceView;
import oracle.bi.servicelcm_v2.domain.reference.view.ReferenceViewSecureProperties;

/**
 * A caller's own reference view: a database login whose password is a secure property, kept
 * encrypted under the view's SecurePropertiesKey.
 */
@ReferenceViewSecureProperties(DatabaseLoginView.PASSWORD)
public final class DatabaseLoginView extends ReferenceView<DatabaseLoginView, DatabaseLoginView.Builder>
{
    public static final String HOST = "host";

    public static final String USER = "user";

    public static final String PASSWORD = "password";

    public static final class Builder extends ReferenceView.Builder<DatabaseLoginView, DatabaseLoginView.Builder>
    {
        public Builder()
        {
            super("DatabaseLogin");
        }

        /**
         * All three values go through setProperty under their key constants; PASSWORD is also the
         * key named in the class annotation, so that property is treated as secure.
         */
        public void setLogin(final String host, final String user, final String password)
        {
            setProperty(HOST, host);
            setProperty(USER, user);
            setProperty(PASSWORD, password);
        }

        @Override
        public DatabaseLoginView build()
        {
            return new DatabaseLoginView(this);
        }
    }

    public DatabaseLoginView(final Reference reference)
    {
        super(reference);
    }

    private DatabaseLoginView(final Builder builder)
    {
        super(builder);
    }

    /**
     * In ServiceLcmExample this throws KeyNotLoadedException on a view read back from storage
     * until setSecurePropertiesKey is given the key the view was built with.
     */
    public String getPassword()
    {
        return getProperty(PASSWORD);
    }
}
