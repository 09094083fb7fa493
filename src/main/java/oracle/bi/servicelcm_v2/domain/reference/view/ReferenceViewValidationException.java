/*
 * Base checked exception for reference view validation. It holds a read-only list of
 * ProblemDescriptor entries, each with a key, a description, an optional cause and the affected
 * FieldDescriptor list. The constructor is package-private, so only classes in this package create
 * the exception, and its cause is taken from the descriptors. mergeProblems can grow the list
 * after construction; collectProblems uses it to fold several failures into one exception.
 */
package oracle.bi.servicelcm_v2.domain.reference.view;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ReferenceViewValidationException extends Exception {

	private static final long serialVersionUID = -6512991136781350245L;

	public static class ProblemDescriptor {

		private final String problemKey;
		private final String problemDescription;
		private final List<FieldDescriptor> fields;
		private final Throwable cause;

		public String getProblemKey() {
			return problemKey;
		}

		public String getProblemDescription() {
			return problemDescription;
		}

		public List<FieldDescriptor> getFields() {
			return fields;
		}

		public Throwable getCause() {
			return cause;
		}

		public ProblemDescriptor(String problemKey, String problemDescription,
				FieldDescriptor... fields) {
			this(problemKey, problemDescription, null, fields);
		}

		public ProblemDescriptor(String problemKey, String problemDescription,
				Throwable cause,
				FieldDescriptor... fields) {
			// Arrays.asList wraps the varargs array without copying it, and the wrapper is made
			// read-only; passing no fields gives an empty list.
			this.fields = Collections.unmodifiableList(Arrays.asList(fields));
			this.problemKey = problemKey;
			this.problemDescription = problemDescription;
			this.cause = cause;
		}

		@Override
		public String toString() {
			return "ProblemDescriptor [problemKey=" + problemKey + ", problemDescription=" + problemDescription
					+ ", fields="
					+ fields.toString() + ", cause=" + cause + "]";
		}

	}

	public static class FieldDescriptor {
		final String fieldPropertyKey;
		final String fieldName;

		public FieldDescriptor(String fieldPropertyKey, String fieldName) {
			this.fieldPropertyKey = fieldPropertyKey;
			this.fieldName = fieldName;
		}
		
		public String getFieldPropertyKey() {
			return fieldPropertyKey;
		}
		
		public String getFieldName() {
			return fieldName;
		}

		@Override
		public String toString() {
			return "FieldDescriptor [fieldPropertyKey=" + fieldPropertyKey + ", fieldName=" + fieldName + "]";
		}

	}

	private List<ProblemDescriptor> problems;

	ReferenceViewValidationException(String message, ProblemDescriptor... problems) {
		super(message, getCause(problems));
		this.problems = Collections.unmodifiableList(Arrays.asList(problems));
	}

	/**
	 * Scans the descriptors in order and returns the first non-null cause, e.g. causes [null, A,
	 * B] give A; later causes are reachable only through getProblemDescriptors.
	 */
	private static Throwable getCause(ProblemDescriptor[] problems) {
		for (ProblemDescriptor problem : problems) {
			if (problem.cause != null) {
				return problem.cause;
			}
		}
		return null;
	}

	public List<ProblemDescriptor> getProblemDescriptors() {
		return problems;
	}

	/**
	 * Swaps in a new read-only copy instead of mutating the list, so lists already returned by
	 * getProblemDescriptors keep their old contents.
	 */
	void mergeProblems(Collection<ProblemDescriptor> extraProblems) {
		List<ProblemDescriptor> newProblems = new ArrayList<>(problems);
		newProblems.addAll(extraProblems);
		problems = Collections.unmodifiableList(newProblems);
	}

	@Override
	public String toString() {
		return "ReferenceViewValidationException [problems=" + problems.toString() + "]";
	}

}
