package oracle.bi.servicelcm_v2.persistence;

import java.util.Arrays;

import oracle.bi.servicelcm_v2.domain.Validation;

/**
 * Namespace part container.
 * 
 *
 */
public class NameSpace implements Comparable<NameSpace> {

	/**
	 * Parts may not contain this delimiter, so the toString form can be split back into parts
	 * without ambiguity.
	 */
	protected static final String DELIM = ":";
	
	/* Parts may not contain ":" */
	
	private final String[] parts;
		
	/**
	 * Constructor for single-part.
	 * @param part Only part
	 */
	protected NameSpace(String part) {
		validatePart(part);
		parts = new String[]{part};
	}
	
	/**
	 * Constructor.
	 * @param parts Parts, in order
	 */
	protected NameSpace(String... parts) {
		// The array is copied before validation, so a caller cannot change the parts afterwards
		// through the array it passed in.
		this.parts = Arrays.copyOf(parts, parts.length);
		
		validateParts(this.parts);
	}
	
	/**
	 * Validates that each part is well-formed ({@link #validatePart(String)}).
	 */
	private static void validateParts(String[] parts) {
		for (String part : parts) {
			validatePart(part);
		}
	}
	
	/**
	 * Validates that each part is well formed: not null, doesn't contain {@link #DELIM}.
	 */
	private static void validatePart(String part) {
		Validation.notNull(part, "namespace part");
		if (part.contains(DELIM)) {
			throw new IllegalArgumentException("namespace part cannot contain delimited \":\": " + part);
		}
	}
	
	/**
	 * Returns the value of the specified part (0-based).
	 */
	public String getPart(int i) {
		return parts[i];
	}

	/**
	 * Compares first part, then others, in a left-to-right fashion.
	 */
	@Override
	public int compareTo(NameSpace that) {
		
		// Parts are compared left to right. When one part list is a prefix of the other, the
		// shorter list sorts first. For example, [a] < [a, b] < [b].
		for (int i=0; i<this.parts.length || i<that.parts.length; i++) {
			if (i == this.parts.length) {
				/* we are shorter! */
				return -1;
			} else if (i == that.parts.length) {
				/* we are longer! */
				return 1;
			} else {
				/* compare this part */
				int c = this.parts[i].compareTo(that.parts[i]);
				
				if (c != 0) {
					return c;
				}
			}
		}
		
		return 0;
	}

	@Override
	public String toString() {
		
		StringBuilder builder = new StringBuilder();
		
		// Every part is followed by the delimiter, including the last. For example, parts [a, b]
		// give "a:b:".
		for (String part : parts) {
			builder.append(part);
			builder.append(DELIM);
		}
		
		return builder.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof NameSpace))
			return false;
		NameSpace other = (NameSpace) obj;
		if (!Arrays.equals(parts, other.parts))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(parts);
		return result;
	}
}
