/*
 * Holds one server's metrics items as BinaryData keyed by path. The builder hands out one
 * BinaryData.Builder per path, creating it on first request, and the constructor builds each of
 * them into an unmodifiable map.
 */
package oracle.bi.servicelcm.disk.bisardata;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** In-Memory representation of the content under the &lt;MetricsContent&gt;/&lt;Server&gt; element in the SAR file pojo. */
public class MetricsContentForServer {
   
    private final Map<String, BinaryData> biServerMetricsDataItemsByPath;
   
    /** Builder for {@link MetricsContentForServer} */
    public static class Builder {
       
        /**
         * Public and final: callers may add or remove entries directly, but cannot replace the
         * map.
         */
        public final Map<String, BinaryData.Builder> biServerMetricsDataItemBuildersByPath = new HashMap<>();
        
        public BinaryData.Builder getMetricsDataItemBuilder(String path) {
            // Repeated calls with the same path return the same builder, so bytes added to it
            // across calls end up in one item.
            BinaryData.Builder result = biServerMetricsDataItemBuildersByPath.get(path);
            if(result == null) {
                result = new BinaryData.Builder();
                biServerMetricsDataItemBuildersByPath.put(path, result);
            }
            return result;
        }

        public MetricsContentForServer build() {
            return new MetricsContentForServer(this);
        }
    }

    /**
     * Constructor
     * 
     * @param builder The builder
     */
    public MetricsContentForServer(Builder builder) {
        Map<String, BinaryData> biServerMetricsDataItemsByPath_ = new HashMap<>();

        for(Map.Entry<String, BinaryData.Builder> entry: builder.biServerMetricsDataItemBuildersByPath.entrySet())  {
            // Each path's builder is built once per construction, and its result is stored under
            // the same path.
            biServerMetricsDataItemsByPath_.put(entry.getKey(), entry.getValue().build());
        }
        
        // The wrapper blocks changes to the set of paths after construction.
        this.biServerMetricsDataItemsByPath = Collections.unmodifiableMap(biServerMetricsDataItemsByPath_);
    }

    /**
     * The individual metrics within the server
     * @return the map of individual metrics
     */
    public Map<String, BinaryData> getBiServerMetricsDataItemsByPath() {
        return biServerMetricsDataItemsByPath;
    }

    

    @Override
    public String toString() {
        return "MetricsContentForServer [biServerMetricsDataItemsByPath=" + biServerMetricsDataItemsByPath + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash depends only on the map, matching equals, which compares only the map.
        result = prime * result + ((biServerMetricsDataItemsByPath == null) ? 0 : biServerMetricsDataItemsByPath.hashCode());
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
        MetricsContentForServer other = (MetricsContentForServer) obj;
        if (biServerMetricsDataItemsByPath == null) {
            if (other.biServerMetricsDataItemsByPath != null)
                return false;
        } else if (!biServerMetricsDataItemsByPath.equals(other.biServerMetricsDataItemsByPath))
            return false;
        return true;
    }

}
