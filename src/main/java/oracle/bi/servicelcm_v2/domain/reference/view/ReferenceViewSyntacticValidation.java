/*
 * Static field checks for reference views that report a failure as a
 * ReferenceViewSyntaxInvalidException. The exception carries a ProblemDescriptor holding a problem
 * key, a MessageFormat message built from the field name, and a FieldDescriptor. Each check has a
 * short form that uses the default key and message constants, and a long form that takes custom
 * ones. collectProblems runs several checks, usually given as lambdas, so that one call reports
 * every failure instead of stopping at the first.
 */
package oracle.bi.servicelcm_v2.domain.reference.view;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import oracle.bi.servicelcm_v2.domain.reference.view.ReferenceViewValidationException.FieldDescriptor;
import oracle.bi.servicelcm_v2.domain.reference.view.ReferenceViewValidationException.ProblemDescriptor;

public class ReferenceViewSyntacticValidation {

	/**
	 * Problem keys are public so callers can match on them; the paired message templates stay
	 * private and receive the field name as {0}.
	 */
	public static final String NULL_VALUE_PROBLEM = "REQUIRE_NON_NULL_VALUE";
	public static final String EMPTY_STRING_PROBLEM = "REQUIRE_NON_EMPTY_STRING";
	public static final String URI_PARSE_PROBLEM = "REQUIRE_VALID_URI";

	private static final String NULL_VALUE_MESSAGE = "{0} must be non-null";
	private static final String EMPTY_STRING_MESSAGE = "{0} must be a non-empty string";
	private static final String URI_PARSE_MESSAGE = "{0} must be a valid URI: {1}";

	@FunctionalInterface
	public static interface SyntaxValidator {
		public void validate() throws ReferenceViewSyntaxInvalidException;
	}

	/**
	 * Every validator runs even after an earlier one fails; exceptions of any other type are not
	 * caught and escape at once.
	 */
	public static void collectProblems(SyntaxValidator... validators)
			throws ReferenceViewSyntaxInvalidException {
		List<ReferenceViewSyntaxInvalidException> problems = new ArrayList<>();
		for (SyntaxValidator validator : validators) {
			try {
				validator.validate();
			} catch (ReferenceViewSyntaxInvalidException rvMsve) {
				problems.add(rvMsve);
			}
		}
		if (!problems.isEmpty()) {
			// The first exception is reused and thrown with all later descriptors appended; e.g.
			// three failing single-problem checks give one exception listing three problems in
			// call order.
			ReferenceViewSyntaxInvalidException firstException = problems.get(0);
			List<ProblemDescriptor> remainingProblems = new ArrayList<>();
			for (int i = 1; i < problems.size(); i++) {
				remainingProblems.addAll(problems.get(i).getProblemDescriptors());
			}
			firstException.mergeProblems(remainingProblems);
			throw firstException;
		}
	}

	public static void checkNotNull(String fieldPropertyKey,
			String fieldPropertyName, Object value)
					throws ReferenceViewSyntaxInvalidException {
		checkNotNull(NULL_VALUE_PROBLEM, NULL_VALUE_MESSAGE, fieldPropertyKey, fieldPropertyName, value);
	}

	public static void checkNotNull(String problemKey, String problemMessage,
			String fieldPropertyKey, String fieldPropertyName, Object value) throws ReferenceViewSyntaxInvalidException {
		if (value == null) {
			throw new ReferenceViewSyntaxInvalidException(
					new ProblemDescriptor(problemKey,
							MessageFormat.format(problemMessage, fieldPropertyName),
							new FieldDescriptor(fieldPropertyKey, fieldPropertyName)));
		}
	}

	public static void checkNonEmptyString(String fieldPropertyKey,
			String fieldPropertyName,
			String value) throws ReferenceViewSyntaxInvalidException {
		checkNonEmptyString(EMPTY_STRING_PROBLEM, EMPTY_STRING_MESSAGE,
				fieldPropertyKey, fieldPropertyName, value);
	}

	public static void checkNonEmptyString(String emptyStringProblemKey, String emptyStringProblemMessage,
			String fieldPropertyKey, String fieldPropertyName,
			String value) throws ReferenceViewSyntaxInvalidException {
		// A null value is reported under the empty-string key and message, so null and "" produce
		// the same problem.
		checkNotNull(emptyStringProblemKey, emptyStringProblemMessage,
				fieldPropertyKey, fieldPropertyName, value);
		if (value.equals("")) {
			throw new ReferenceViewSyntaxInvalidException(
					new ProblemDescriptor(emptyStringProblemKey,
							MessageFormat.format(emptyStringProblemMessage, fieldPropertyName),
							new FieldDescriptor(fieldPropertyKey, fieldPropertyName)));
		}
	}

	public static void checkValidUri(String fieldPropertyKey,
			String fieldPropertyName, String uri) throws ReferenceViewSyntaxInvalidException {
		checkValidUri(URI_PARSE_PROBLEM, URI_PARSE_MESSAGE,
				fieldPropertyKey, fieldPropertyName, uri);
	}

	public static void checkValidUri(String invalidUrlProblemKey, String invalidUrlProblemMessage,
			String fieldPropertyKey, String fieldPropertyName,
			String uri) throws ReferenceViewSyntaxInvalidException {
		try {
			// Null is turned into a URISyntaxException so that it goes down the same reporting
			// path; {1} in the message gets the exception's localized text.
			if (uri == null) {
				throw new URISyntaxException("", "Must not be null");
			}
			// The URI object is discarded, because only the java.net.URI parse matters; relative
			// references such as "a/b" parse and pass.
			new URI(uri);
		} catch (URISyntaxException urise) {
			throw new ReferenceViewSyntaxInvalidException(
					new ProblemDescriptor(
							invalidUrlProblemKey,
							MessageFormat.format(invalidUrlProblemMessage, fieldPropertyName, urise.getLocalizedMessage()),
							new FieldDescriptor(fieldPropertyKey, fieldPropertyName)));
		}
	}

}
