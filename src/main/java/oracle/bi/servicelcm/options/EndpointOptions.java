/*
 * Holds endpoint settings: two store flags, both off by default, and a growing list of component
 * names. The with* methods set or extend state and return this so calls can chain. Outside code
 * can read the list only through an unmodifiable view.
 */
package oracle.bi.servicelcm.options;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Defines all endpoint options that can be used to configure an endpoint.
 *
 */
public class EndpointOptions {
	
	private boolean useAsMetadataStore = false;
	
	private boolean useAsBlobStore = false;
	
	private List<String> components = new ArrayList<String>();


	public EndpointOptions withUseAsMetadataStore(boolean isMetadataStore) {
		this.useAsMetadataStore = isMetadataStore;
		return this;
	}
	
	public boolean useAsMetadataStore() {
		return this.useAsMetadataStore;
	}
	
	
	public EndpointOptions withUseAsBlobStore(boolean isBlobStore) {
		this.useAsBlobStore = isBlobStore;
		return this;
	}
	
	public boolean useAsBlobStore() {
		return this.useAsBlobStore;
	}
	
	public EndpointOptions withComponents(List<String> components) {
		// Appends rather than replaces, so repeated calls accumulate and duplicates are kept; a
		// null argument makes addAll throw NullPointerException.
		this.components.addAll(components);
		return this;
	}
	
	/**
	 * @return List of components set in this Endpoint Options
	 */
	public List<String> getComponents() {
		return Collections.unmodifiableList(this.components);
	}

	@Override
	public String toString() {
		return "EndpointOptions [useAsMetadataStore=" + useAsMetadataStore + ", useAsBlobStore=" + useAsBlobStore
		        + ", components=" + components + "]";
	}

}
