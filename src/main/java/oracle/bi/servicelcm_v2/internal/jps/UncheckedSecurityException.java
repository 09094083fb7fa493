/*
 * Unchecked exception that CredentialStoreAccessImpl uses to carry JPS and access-control failures
 * out of constructors and privileged actions; each constructor only forwards to the matching
 * RuntimeException one.
 */
package oracle.bi.servicelcm_v2.internal.jps;

public class UncheckedSecurityException extends RuntimeException
{

    public UncheckedSecurityException()
    {
        super();
    }

    public UncheckedSecurityException(String message, Throwable cause,
            boolean enableSuppression, boolean writableStackTrace)
    {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public UncheckedSecurityException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public UncheckedSecurityException(String message)
    {
        super(message);
    }

    public UncheckedSecurityException(Throwable cause)
    {
        super(cause);
    }

}
