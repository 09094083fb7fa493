/*
 * Validation exception for malformed reference view values; it pairs a fixed message with the
 * given problem descriptors.
 */
package oracle.bi.servicelcm_v2.domain.reference.view;

public class ReferenceViewSyntaxInvalidException extends ReferenceViewValidationException {

	public ReferenceViewSyntaxInvalidException(ProblemDescriptor... problems) {
		super("Reference View values are not well formed", problems);
	}

}
