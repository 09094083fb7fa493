/*
 * Adapts a PairSecret to the PasswordCredential interface, taking the name and password from the
 * wrapped pair and reporting description and expiry time as null. The no-argument constructor
 * leaves the pair unset, so getName and getPassword need an instance built with the one-argument
 * constructor.
 */
package oracle.bi.servicelcm.internal.credentialstore;

import com.oracle.bi.securestore.PairSecret;

import java.util.Calendar;

import oracle.security.jps.service.credstore.PasswordCredential;

public class SSPasswordCredential implements PasswordCredential
{
   private transient PairSecret pairSecret;

   public SSPasswordCredential()
   {}

   public SSPasswordCredential(PairSecret pair)
   {
      pairSecret = pair;
   }

   @Override
   public String getName()
   {
      return pairSecret.getName();
   }

   @Override
   public char[] getPassword()
   {
      return pairSecret.getValue();
   }

   @Override
   public String getDescription()
   {
      return null;
   }

   public void setDescription(String desc)
   {
   }

   @Override
   public Calendar getExpiryTime()
   {
      return null;
   }

   public void setExpiryTime(Calendar expiryTime)
   {
   }

   static final long serialVersionUID = 1L;
}
