package oracle.bi.servicelcm_v2.internal.util;

/**
 * Thrown when command line arguments are missing or unexpected.
 */
public class ArgumentParseException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  public ArgumentParseException(String message)
  {
    super(message);
  }
}
