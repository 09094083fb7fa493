/*
 * Checked ExpectedServiceLcmException subtype that has only the implicit no-argument constructor,
 * so it carries no message or cause.
 */
package oracle.bi.servicelcm_v2.exceptions;

public class QuiesceTimeoutException extends ExpectedServiceLcmException {
}
