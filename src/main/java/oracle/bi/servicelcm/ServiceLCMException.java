package oracle.bi.servicelcm;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.bi.servicelcm.resource.ServiceLCMLogMessageBundle;

/**
 * Message text is resolved from a resource bundle by message ID; subclasses change the bundle and
 * the prefix through the two protected hooks.
 */
public class ServiceLCMException extends Exception {
    private static final long serialVersionUID = 1L;
    
    // The ID of the message sent to constructor
    protected String _messageID = null;
    private String  _message;

    // CTOR 1
    public ServiceLCMException(String messageID) {
        // The cast selects CTOR 4 with args null; with no cause either, the bundle message is used
        // as is, without formatting.
        this(messageID, null, (String[])null);
    }

    // CTOR 2
    public ServiceLCMException(String messageID,
                               Throwable exception) {
        // With args null, CTOR 4 formats the bundle message using the cause's localized message as
        // its only argument.
        this(messageID, exception, (String[])null);
    }

    // CTOR 3
    public ServiceLCMException(String messageID,
                               String... args
    ) {
        this(messageID, null, args);
    }

    // CTOR 4
    public ServiceLCMException(String messageID,
                               Throwable exception,
                               String... args
    ) {
        // The cause goes to the superclass so getCause and printed stack traces include it.
        super(exception);
        
        // Explicit args take precedence over the cause; an empty args array still goes through
        // formatting.
        if (args != null) {
            // apply specified arguments to formatting of the message from resource bundle
            _message = format(messageID, args);
        } else if (exception != null) {
            // for the case of pass-through-catch, use getLocalizedMessage() of the [encapsulated] exception as the format arguments
            _message = format(messageID, exception.getLocalizedMessage());
        } else {
            // no arguments and no cause: use the unformatted message from resource bundle
            _message = format(messageID, (String[])null);
        }

        _messageID = messageID;

    }


    // GETTER
    public String getMessageID() {
        return _messageID;
    }
    
    /**
     * Formats a message that was passed in to a constructor as a messageId with optional arguments
     */
    public String getMessage()
     {
          // Layout is [prefix] [class::method] [messageID] text, e.g. "[BIServiceLCM] [a.B::run]
          // [OBI-LCM-00062] ...".
          String messagePrefix = "["+getMessagePrefix()+"] ";
          String rootMethodName = "["+getRootMethodName()+"] ";
          String message = messagePrefix + rootMethodName;
          if ( _messageID != null ) {
              message += "[" + _messageID + "] ";
          }
          message += _message;
          return message;
     }
    
    /**
     * Uses the top frame of this exception's own trace, where it was created, not the cause's; for
     * unknownException that frame is unknownException itself.
     */
    private String getRootMethodName()
     {
          String methodName = "";
          
          StackTraceElement[] ste = this.getStackTrace();
          // The trace can be empty when the JVM omits it; the name part is then blank.
          if ( ste != null && ste.length > 0 ) {
              methodName = ste[0].getClassName() + "::" + ste[0].getMethodName();
          }
          
          return methodName;
     }

    /**
     * Formats [a] message[s] with arguments
     * @param messageID Message ID to fetch from resource bundle
     * @param args Message arguments
     * @return Formatted message
     */
    protected String format(String messageID, String... args) {

        // load the resource bundle (ResourceBundle.getBundle caches, so not concerned about performance)
        String bundleName = getResourceBundleClassName();
        // This runs during construction, so a subclass override of getResourceBundleClassName must
        // not rely on the subclass's own fields, which are not yet assigned. A messageID missing
        // from the bundle makes getString throw MissingResourceException out of the constructor.
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName);

        // extract the formattable/parameterized message string from the resource bundle
        String message = bundle.getString(messageID);

        if ( args != null ) {
            // use a new MessageFormat to format the message string
            MessageFormat format = new MessageFormat("");
            // Uses the JVM default locale, the same one getBundle above uses to pick the bundle.
            format.setLocale(Locale.getDefault());
    
            // parse the formattable message string
            format.applyPattern(message);
    
            // apply specified arguments once parsed to apply to the formatting of the message from resource bundle
            return format.format(args);
        } 
        
        return message;
    }
    
    protected String getMessagePrefix()
     {
          return "BIServiceLCM";
     }
    
    protected String getResourceBundleClassName()
     {
          return ServiceLCMLogMessageBundle.class.getName();
     }
    
    
    /**
     * just to reduce verbose catch blocks.
     * @param e Throwable being caught
     * @return ServiceLCMException
     */
    public static ServiceLCMException unknownException(Throwable e) {
        // Wraps any throwable under the generic ID OBI-LCM-99999, formatted with the cause's
        // localized message.
        return new ServiceLCMException(
                "OBI-LCM-99999",
                e);
    }
}
