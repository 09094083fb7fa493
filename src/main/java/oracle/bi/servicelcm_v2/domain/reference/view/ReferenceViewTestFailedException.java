/*
 * Validation exception reporting a failed reference view test, carrying its problem descriptors.
 */
package oracle.bi.servicelcm_v2.domain.reference.view;

public class ReferenceViewTestFailedException extends ReferenceViewValidationException {

	public ReferenceViewTestFailedException(ProblemDescriptor... problems) {
		super("Reference View test failed", problems);
	}

}
