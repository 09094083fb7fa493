package oracle.bi.servicelcm_v2.legacyimpl;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.SIPersistenceManager;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.exceptions.PersistenceLayerObjectType;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;
import oracle.bi.servicelcm_v2.persistence.ConfigPropertyId;
import oracle.bi.servicelcm_v2.persistence.PropertyPersistenceManager;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyQuerySpecification;

/**
 * Implementation of a property persistence manager that works on the v1 SIPersistenceManager.
 * This will forward requests down to the SIPM which might mean that the value is stored rather than
 * the object.
 */
public class LegacyPropertyPersistenceManager implements PropertyPersistenceManager
{
  private static final Logger LOGGER = Logging.LOGGER;
  private SIPersistenceManager siPersistenceManager;

  public LegacyPropertyPersistenceManager(SIPersistenceManager siPersistenceManager)
  {
    this.siPersistenceManager = siPersistenceManager;
  }

  @Override
  public void retrieveByQuery(ConfigPropertyQuerySpecification query, Consumer<ConfigProperty> consumer)
  {
    // Every stored property is decoded and then filtered here. The query is not passed down to the
    // v1 store.
    retrieveAll(result -> { if (query.isMatch(result)) { consumer.accept(result); } });
  }

  @Override
  public PersistenceLayerObjectType getPersistenceLayerObjectType()
  {
    return PersistenceLayerObjectType.PROPERTY;
  }

  @Override
  public ConfigProperty retrieveByKey(ConfigPropertyId retrievalKey)
  {
    // TODO extremely horribly performance expensive
    return retrieveAll().get(retrievalKey);
  }

  @Override
  public void createNew(ConfigProperty property)
  {
    try
    {
      // A property with no service instance key is only logged and dropped, so createNew returns
      // normally without storing anything.
      if (property.getServiceInstanceKey() != null)
      {
        String propertyValue = getPropertyValueAsText(property);
        siPersistenceManager.setProperty(property.getServiceInstanceKey(), property.getKey(), propertyValue);
      }
      else if (LOGGER.isLoggable(Level.WARNING))
      {
        // TODO support pod properties?
        LOGGER.log(Level.WARNING, "LegacyPropertyManager does not support pod properties");
      }

    }
    catch (ServiceLCMException e)
    {
      throw new UnexpectedServiceLcmException(e);
    }
  }

  @Override
  public void updateExisting(ConfigProperty property)
  {
    try
    {
      String propertyValue = getPropertyValueAsText(property);
      siPersistenceManager.setProperty(property.getServiceInstanceKey(), property.getKey(), propertyValue);
    }
    catch (ServiceLCMException e)
    {
      throw new UnexpectedServiceLcmException(e);
    }
  }

  /**
   * TEXT values are stored unchanged. BINARY values are wrapped by encodeBinaryValue so that
   * retrieveAll can tell them apart again.
   */
  private String getPropertyValueAsText(ConfigProperty property)
  {
    String propertyValue = null;
    ConfigProperty.PayloadType payloadType = property.getPayloadType();
    switch (payloadType)
    {
      case TEXT:
        propertyValue = property.getTextValue();
        break;
      case BINARY:
        propertyValue = encodeBinaryValue(property.getBinaryValue());
        break;
      default:
        throw new RuntimeException(payloadType.unrecognisedMessage());
    }
    return propertyValue;
  }

  @Override
  public void deleteExisting(ConfigPropertyId id)
  {
    try
    {
      // Part 1 of the namespace is used as the service instance key. Writing null through the v1
      // manager removes the property.
      siPersistenceManager.setProperty(id.getNameSpace().getPart(1), id.getKey(), null);
    }
    catch (ServiceLCMException e)
    {
      throw new UnexpectedServiceLcmException(e);
    }
  }

  @Override
  public void retrieveAll(Consumer<ConfigProperty> consumer)
  {
    try
    {
      for (String siKey : siPersistenceManager.getServiceInstanceKeys())
      {
        for (Map.Entry<String, String> entry : siPersistenceManager.getServiceInstanceCreationOptions(siKey)
                .getProperties().entrySet())
        {
          ConfigProperty.Builder builder = new ConfigProperty.Builder();
          builder.setServiceInstanceKey(siKey);
          builder.setKey(entry.getKey());
          String rawValue = entry.getValue();
          // A null stored value gives a property with no value set. Otherwise the string is read
          // back as binary only when it carries a matching checksum header; any other string is
          // read back as text.
          if (rawValue != null)
          {
            byte[] data = decodeBinaryValue(rawValue);
            if (data != null)
            {
              builder.setValue(data);
            }
            else
            {
              builder.setValue(rawValue);
            }
          }
          consumer.accept(builder.build());
        }
      }

    }
    catch (ServiceLCMException e)
    {
      throw new UnexpectedServiceLcmException(e);
    }
  }

  /**
   * V1 code can only deal with text so we place a header on the text before persisting it.
   * If the string contains binary data then we actually store it as a base64 string so treat it
   * as binary data once more.
   */
  private static final int CHECKSUM_LENGTH = 32;

  /**
   * Reverses encodeBinaryValue. Returns null, never throws, for anything not in that format: input
   * that is not Base64, fewer than 32 decoded bytes, or a header that does not match the salted
   * digest of the rest. An encoded empty array is 44 characters and decodes to an empty, non-null
   * array.
   */
  public static byte[] decodeBinaryValue(String rawValue)
  {
    try
    {
      byte[] decoded = Base64.getDecoder().decode(rawValue);
      if (decoded.length < CHECKSUM_LENGTH)
      {
        // definitely too small
        return null;
      }
      // Hashes only the bytes after the header, which are the same bytes encodeBinaryValue hashed.
      byte[] checksum = checksumData(decoded, CHECKSUM_LENGTH);
      for (int i = 0; i < CHECKSUM_LENGTH; i++)
      {
        if (checksum[i] != decoded[i])
        {
          return null;
        }
      }
      // if we get here then the data matches the checksum
      return Arrays.copyOfRange(decoded, CHECKSUM_LENGTH, decoded.length);
    }
    catch (IllegalArgumentException e)
    {
      return null;
    }
  }

  /**
   * The layout is Base64 of a 32-byte SHA-256 header followed by the payload. A 10-byte payload
   * becomes 42 bytes, which is 56 characters. binaryValue must not be null.
   */
  public static String encodeBinaryValue(byte[] binaryValue)
  {
    byte[] encodedData = new byte[binaryValue.length + CHECKSUM_LENGTH];
    // checksum = encodedData[0 to CHECKSUM-1]
    System.arraycopy(checksumData(binaryValue, 0), 0, encodedData, 0, CHECKSUM_LENGTH);
    // data = encodedData[CHECKSUM to end]
    System.arraycopy(binaryValue, 0, encodedData, CHECKSUM_LENGTH, binaryValue.length);
    return Base64.getEncoder().encodeToString(encodedData);
  }

  /**
   * Adding a unique salt so this doesn't conflict with anything else.
   */
  private static final String DIGEST_SALT = LegacyPropertyPersistenceManager.class.getName() + ":BINARY DATA DIGEST";

  /**
   * The salt includes this class's fully qualified name. Moving or renaming the class changes
   * every digest, and values stored as binary before the change would then be read back as text.
   */
  private static byte[] checksumData(byte[] binaryValue, int start)
  {
    MessageDigest digester;
    try
    {
      // SHA-256 is required on every Java platform, so this catch is not expected to run. A new
      // digest per call means no digest state is shared between callers.
      digester = MessageDigest.getInstance("SHA-256");
    }
    catch (NoSuchAlgorithmException e1)
    {
      throw new RuntimeException(e1);
    }
    // UTF-8 is fixed so that the salt bytes do not depend on the platform's default charset.
    digester.update(DIGEST_SALT.getBytes(Charset.forName("UTF-8")));
    digester.update(binaryValue, start, binaryValue.length - start);
    return digester.digest();
  }
}
