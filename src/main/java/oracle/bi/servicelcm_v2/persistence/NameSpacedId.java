package oracle.bi.servicelcm_v2.persistence;

import java.text.MessageFormat;

import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.internal.Precondition;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringEscapeUtils;

/**
 * An identifier composed of a {@link NameSpace} and a key.
 * 
 *
 * @param <N> Namespace type
 * @param <T> Id type
 *
 */
public abstract class NameSpacedId<T extends NameSpacedId<T, N>, N extends NameSpace> implements Comparable<T> {
	
	/** The name space */
	protected final N nameSpace;
	
	/** The unique key */
	protected final String key;
	
	/**
	 * Builder for creating subclass instances of {@link NameSpacedId}.
	 *
	 * @param <T> Id type to build
	 * @param <N> Namespace type
	 */
	public abstract static class Builder<T extends NameSpacedId<T, N>, N extends NameSpace> {
		
		@SuppressWarnings("javadoc") protected N nameSpace;
		@SuppressWarnings("javadoc") protected String key;
		/**
		 * Once set, setNameSpace may only repeat the current namespace. A different one throws.
		 */
		private boolean disallowNameSpaceChange;

		/** No-args constructor for builder.  */
		public Builder() {}
		

		/**
		 * Copies values from a template.
		 * 
		 * @param template to copy from
		 */
		public Builder(NameSpacedId<T, N> template) {
			setValuesFromTemplate(template);
		}
		
		
		/**
		 * Copy-constructor.
		 * 
		 * @param template to copy from
		 */
		public Builder(Builder<T, N> template) {
			this.nameSpace = template.nameSpace;
			this.key = template.key;
			this.disallowNameSpaceChange = template.disallowNameSpaceChange;
		}
		

		/**
		 * Copies values (nameSpace & key) from a template.
		 * 
		 * @param id to copy from
		 */
		public void setValuesFromTemplate(NameSpacedId<T, N> id) {
			setNameSpace(id.getNameSpace());
			setKey(id.getKey());
		}
		
		/**
		 * Sets the name space.
		 * @throws IllegalStateException if changing it has been disallowed.
		 */
		public void setNameSpace(N nameSpace) {
			Validation.notNull(nameSpace, "Name Space");
			
			// Setting the same namespace again is allowed even after changes have been disallowed.
			if (nameSpace.equals(this.nameSpace)) {
				return; /* no change */
			} else if (disallowNameSpaceChange) {
				throw new IllegalStateException(Precondition.formatValueAlreadySetMessage("NameSpace"));
			}
			
			this.nameSpace = nameSpace;
		}
		
		/**
		 * Returns the key.
		 */
		public String getKey() {
			return this.key;
		}
		
		/**
		 * Returns the namespace.
		 */
		public N getNameSpace() {
			return this.nameSpace;
		}
		
		/**
		 * Sets the key; may be null to auto-generate.
		 */
		public void setKey(String key) {
			this.key = key;
		}
		
		/**
		 * Once this is set, cannot switch to new value
		 */
		public void disallowNameSpaceChange() {
			disallowNameSpaceChange = true;
		}
		
		/** Subclass should simply call other, matching constructor. */
		public abstract T build();
	}
	

	/**
	 * Constructor.
	 * 
	 * @param nameSpace The name space.
	 * @param key The unique key; a random one is generated if null.
	 */
	protected NameSpacedId(N nameSpace, String key) {
		// A null key gets a random key here. Every other key must pass the notBadKey check.
		if (key == null) {
			this.key = generateRandomKey();
		} else {
			Validation.notBadKey(key, "key");
			this.key = key;
		}
		
		Validation.notNull(nameSpace, "Name Space");
		this.nameSpace = nameSpace;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The null branches are defensive. The constructor never leaves key or nameSpace null.
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + ((nameSpace == null) ? 0 : nameSpace.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} if (!(obj instanceof NameSpacedId)) {
			return false;
		}
		NameSpacedId<?,?> other = (NameSpacedId<?,?>) obj;
		if (key == null) {
			if (other.key != null) {
				return false;
			}
		} else if (!key.equals(other.key)) {
			return false;
		}
		if (nameSpace == null) {
			if (other.nameSpace != null) {
				return false;
			}
		} else if (!nameSpace.equals(other.nameSpace)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns String with namespace and (escaped) key.
	 */
	@Override
	public String toString() {
		// The key is escaped in Java style so control and quote characters stay readable in logs.
		return MessageFormat.format("Id [nameSpace={0}, key=\"{1}\"]", nameSpace, 
				StringEscapeUtils.escapeJava(this.key) );
	}

	/**
	 * @return Name space to which the setting belongs
	 */
	public N getNameSpace() {
		return nameSpace;
	}
	
	/**
	 * @return The unique key.
	 */
	public String getKey() {
		return key;
	}
	
	/**
	 * Compares namespaces then names.
	 */
	@Override
	public int compareTo(T that) {
		// Ordered by namespace first, then by key, consistent with equals when both are of the
		// same type.
		int c = this.nameSpace.compareTo(that.nameSpace);
		
		if (c != 0) {
			return c;
		}
		
		return this.key.compareTo(that.key);
	}
	
	
	/**
	 * @deprecated Prefer {@link #getNameSpace()}.
	 */
	@Deprecated
	public N getNamespace() {
		return getNameSpace();
	}

	
	/**
	 * Generates a 16-character random alphanumeric string.
	 */
	private static String generateRandomKey() {
		// 16 characters drawn from letters and digits. Uniqueness is not checked against existing
		// ids.
		return RandomStringUtils.randomAlphanumeric(16);
	}
}
