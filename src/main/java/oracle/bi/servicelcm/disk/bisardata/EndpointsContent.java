package oracle.bi.servicelcm.disk.bisardata;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory representation of the &lt;EndpointsContent&gt; element in the SAR file pojo.
 */
public class EndpointsContent {
    private final Map<String, BinaryData> endpoints;

    /** Builder for {@link EndpointsContent} */
    public static class Builder {
        /**
         * One builder per endpoint key; repeated calls with the same key return the same builder,
         * so later writes append to earlier ones.
         */
        private final Map<String, BinaryData.Builder> endpoints = new HashMap<>();
    
        public EndpointsContent build() {
            return new EndpointsContent(this);
        }

        /**
         * Returns the content of a file in a Java endpoint JAR. Creates one if necessary.
         * 
         * @param endpointKey {@code <source_jar_file>/<file_within_jar>}
         * @return the builder for the content of that file
         */
        public BinaryData.Builder getEndpointBuilder(String endpointKey) {
            // Get-or-create: the first request for a key registers an empty builder, and the key
            // then stays in the map even if nothing is written to it.
            BinaryData.Builder builder = endpoints.get(endpointKey);
            if(builder == null) {
                builder = new BinaryData.Builder();
                endpoints.put(endpointKey, builder);
            }
            return builder;
        }

        public boolean isEmpty() {
            return endpoints.isEmpty();
        }
    }

    public EndpointsContent(Builder builder) {
        Map<String, BinaryData> endpoints_ = new HashMap<>();
        // Every registered key is built exactly once here, so later writes to the builders do not
        // change this instance's key set.
        builder.endpoints.entrySet().forEach( e-> {
            BinaryData data = endpoints_.put(e.getKey(), e.getValue().build());
        });
        // Read-only view of a private copy, so callers cannot add or remove endpoints.
        endpoints = Collections.unmodifiableMap(endpoints_);
    }

    /**
     * 
     * @return the content of files in Java endpoint JARs. The key is {@code <path_to_java_endpoint_jar>/<file_within_java_endpoint_jar>}
     */
    public Map<String, BinaryData> getEndpoints() {
        return endpoints;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((endpoints == null) ? 0 : endpoints.hashCode());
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
        EndpointsContent other = (EndpointsContent) obj;
        if (endpoints == null) {
            if (other.endpoints != null)
                return false;
        } else if (!endpoints.equals(other.endpoints))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "EndpointsContent [endpoints=" + endpoints + "]";
    }

}
