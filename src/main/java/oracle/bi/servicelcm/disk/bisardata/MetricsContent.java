/*
 * Collects metrics content per server name. getServerMetricsDataBuilder creates or reuses one
 * MetricsContentForServer.Builder for each server, and build turns each of them into a
 * MetricsContentForServer held in an unmodifiable map. The builder's map is public and can be
 * swapped wholesale with setServerMetricsDataBuilderByServer, so build reads whichever map is
 * current when it is called.
 */
package oracle.bi.servicelcm.disk.bisardata;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The metrics content*/
public class MetricsContent {
    private Map<String, MetricsContentForServer> serverMetricsDataByServer;

    /** Builder for {@link MetricsContent} */
    public static class Builder {
       
        public Map<String, MetricsContentForServer.Builder> serverMetricsDataBuilderByServer = new HashMap<>();
        

        public MetricsContent build() {
            return new MetricsContent(this);
        }

        /**
         * Builder for {@link MetricsContentForServer}.
         * 
         * @param server the server
         * @return The builder
         */
        public MetricsContentForServer.Builder getServerMetricsDataBuilder(String server) {
            // Created on first request for a server, so repeated calls with the same name return
            // the same builder and the data added through them collects in one entry.
            MetricsContentForServer.Builder result = serverMetricsDataBuilderByServer.get(server);
            if(result == null) {
                result = new MetricsContentForServer.Builder();
                serverMetricsDataBuilderByServer.put(server, result);
            }
            return result;
        }

        /**
         * Wholesale replacement of the data.
         * @param serverMetricsDataBuilderByServer map of {@link MetricsContentForServer.Builder}
         */
        public void setServerMetricsDataBuilderByServer(
                Map<String, MetricsContentForServer.Builder> serverMetricsDataBuilderByServer) {
            // The given map is stored as is, not copied, so changes the caller makes to it
            // afterwards show up in the next build.
            this.serverMetricsDataBuilderByServer = serverMetricsDataBuilderByServer;
        }
        
    }

    /**
     * Constructor.
     * @param builder builder for this object.
     */
    public MetricsContent(Builder builder) {
        Map<String, MetricsContentForServer> serverMetricsDataByServer_ = new HashMap<>();
        // Each server's builder is built during every construction, so building twice from one
        // builder gives two separate results from the same builder state.
        for(Map.Entry<String, MetricsContentForServer.Builder> entry: builder.serverMetricsDataBuilderByServer.entrySet())  {
            serverMetricsDataByServer_.put(entry.getKey(), entry.getValue().build());
        }

        // The wrapper stops callers from adding or removing servers; the values are whatever each
        // server builder produced.
        this.serverMetricsDataByServer = Collections.unmodifiableMap(serverMetricsDataByServer_);
    }


    /**
     * Map of server name to {@link MetricsContentForServer}
     * 
     * @return server metrics.
     */
    public Map<String, MetricsContentForServer> getServerMetricDataByServer() {
        return serverMetricsDataByServer;
    }

    @Override
    public String toString() {
        return "BiMetricsData [serverMetricsDataByServer=" + serverMetricsDataByServer + "]";
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash depends only on the map, matching equals, which compares only the map.
        result = prime * result + ((serverMetricsDataByServer == null) ? 0 : serverMetricsDataByServer.hashCode());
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
        MetricsContent other = (MetricsContent) obj;
        if (serverMetricsDataByServer == null) {
            if (other.serverMetricsDataByServer != null)
                return false;
        } else if (!serverMetricsDataByServer.equals(other.serverMetricsDataByServer))
            return false;
        return true;
    }

    
}
