package oracle.bi.servicelcm.disk.bisardata;

import oracle.bi.servicelcm.internal.credentialstore.ImmutableInMemoryCredentialStore;
import oracle.bi.servicelcm.internal.credentialstore.MutableInMemoryCredentialStore;
import oracle.security.jps.service.credstore.Credential;

/**
 * In-memory representation of the credentials of a SAR file (stored in it as a wallet).
 */
public class CredentialContent {
    /** null when the SAR file holds no credentials */
    private final ImmutableInMemoryCredentialStore credentials;

    /** Builder for {@link CredentialContent} */
    public static class Builder {
        private final MutableInMemoryCredentialStore credentialStore = new MutableInMemoryCredentialStore();

        /**
         * Adds a credential; one already under the same map and key is replaced.
         * @param mapName The credential map name
         * @param keyName The key within the map
         * @param credential The credential
         */
        public void addCredential(String mapName, String keyName, Credential credential) {
            credentialStore.setCredential(mapName, keyName, credential);
        }

        public int getCredentialCount() {
            return credentialStore.size();
        }

        /**
         * The live store of this builder, so a reader can fill it directly.
         * @return the store
         */
        public MutableInMemoryCredentialStore getInMemoryCredentialStore() {
            return credentialStore;
        }

        public CredentialContent build() {
            return new CredentialContent(this);
        }
    }

    /**
     * Constructor; takes a snapshot of the builder's store.
     * @param builder The builder for this object
     */
    private CredentialContent(Builder builder) {
        // An empty store becomes null, so writers skip the wallet and readers import nothing.
        if (builder.credentialStore.isEmpty()) {
            this.credentials = null;
        } else {
            this.credentials = builder.credentialStore.freeze();
        }
    }

    /**
     * @return the credentials, or null when there are none
     */
    public ImmutableInMemoryCredentialStore getCredentials() {
        return credentials;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((credentials == null) ? 0 : credentials.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CredentialContent other = (CredentialContent) obj;
        if (credentials == null) {
            if (other.credentials != null)
                return false;
        } else if (!credentials.equals(other.credentials))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Only map and key names are printed, never the secrets.
        StringBuilder result = new StringBuilder("CredentialContent [credentials=");
        if (credentials == null) {
            result.append("null");
        } else {
            result.append('{');
            boolean first = true;
            for (String mapName : credentials.getMapNames()) {
                if (!first) {
                    result.append(", ");
                }
                first = false;
                result.append(mapName).append('=').append(credentials.getKeyNames(mapName));
            }
            result.append('}');
        }
        return result.append(']').toString();
    }
}
