/*
 * Holds a mutable set of creation settings: several string fields, two boolean flags and an
 * ordered string-to-string property map. Each field has a plain getter and setter. Some also have
 * a with* method that sets the field and returns this, so calls can chain, as in new
 * CreationOptions().withBar(b).withModule(m).withProperty(k, v). No value is checked: nulls are
 * stored as given, and the string fields stay null until set.
 */
package oracle.bi.servicelcm.options;

import java.util.LinkedHashMap;
import java.util.Map;

public class CreationOptions {

    private String description;

    private String bar;

    private String module;

    private boolean createObis = true;

    private boolean isOnline = false;

    private String port;

    private String portMonitor;

    /**
     * LinkedHashMap keeps insertion order, so iteration and toString list properties in the order
     * they were first put; putting an existing key again replaces its value without moving it.
     */
    private Map<String, String> properties = new LinkedHashMap<>();

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // Builder method
    public CreationOptions withDescription(String description) {
        this.description = description;
        return this;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPortMonitor() {
        return portMonitor;
    }

    public void setPortMonitor(String portMonitor) {
        this.portMonitor = portMonitor;
    }

    public String getBar() {
        return bar;
    }

    public void setBar(String importBar) {
        this.bar = importBar;
    }

    // Builder method
    public CreationOptions withBar(String importBar) {
        this.bar = importBar;
        return this;
    }

    public boolean isCreateObis() {
        return createObis;
    }

    public void setCreateObis(boolean createObis) {
        this.createObis = createObis;
    }

    // Builder method
    public CreationOptions withCreateObis(boolean createObis) {
        this.createObis = createObis;
        return this;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        this.isOnline = online;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    // Builder method
    public CreationOptions withModule(String module) {
        this.module = module;
        return this;
    }

    /**
     * Returns the live map, not a copy, so a caller's put or remove changes these options
     * directly.
     */
    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperty(String key, String value) {
        getProperties().put(key, value);
    }

    // Builder method
    public CreationOptions withProperty(String key, String value) {
        getProperties().put(key, value);
        return this;
    }

    /**
     * Uses containsKey rather than a null check, so a key stored with a null value returns null.
     * After withProperty("a", null), getProperty("a", "x") gives null, while getProperty("b", "x")
     * gives "x".
     */
    public String getProperty(String key, String defaultValue) {
        if (getProperties().containsKey(key)) {
            return getProperties().get(key);
        }
        return defaultValue;
    }

    @Override
    public String toString() {
        return "CreationOptions [description=" + description + ", bar=" + bar + ", module="
                + module + ", createObis=" + createObis + ", isOnline=" + isOnline + ", port="
                + port + ", portMonitor=" + portMonitor + ", properties=" + properties + "]";
    }
}
