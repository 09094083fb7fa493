package oracle.bi.servicelcm_v2.internal.util;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

public class JavaPropertySetter
{
  private static final Logger LOGGER = ServiceLcmLogger.getLogger(JavaPropertySetter.class);

  /**
   * Set the Java property with the given key to the path, logging (at specified levels) when overriding an existing value and when only setting the property.
   * 
   * @param noverrideLevel the level to use when the property is set but will not override an existing value
   * @param overrideLevel the level to use when the property will override an existing value
   * @param key the property key
   * @param path the value for the property
   */
  public static final void setWithWarning(
      Level noverrideLevel,
      Level overrideLevel,
      String key,
      Path path
  )
  {
    try
    {
      // A path that cannot be resolved, for example because it does not exist, is kept as given
      // and still set.
      path = path.toRealPath();
    }
    catch (IOException e1)
    {
      // ignore
    }
    String newValue = path.toString();
    String oldValue = System.getProperty(key);
    // if there is an old value and it is not the same as the new value, note that the property will be overridden
    boolean logged = false;
    if (oldValue != null)
    {
      Path oldPath = Paths.get(oldValue);
      try
      {
        // Both sides are resolved to real paths, so two spellings of the same existing directory
        // count as equal and are not reported as an override.
        oldPath = oldPath.toRealPath();
      }
      catch (Exception e)
      {
        // ignore
      }
      if (!path.equals(oldPath))
      {
        logged = true;
        if (LOGGER.isLoggable(overrideLevel))
        {
          LOGGER.log(overrideLevel, "Overriding Java property: " + key + "; was: " + oldValue + "; now: " + newValue);
        }
      }
    }
    // if there was no override case logged, just note setting the value
    if (!logged && LOGGER.isLoggable(noverrideLevel))
    {
      LOGGER.log(noverrideLevel, "Setting Java property: " + key + "; value: " + newValue);
    }

    // set the value of the property
    System.setProperty(key, newValue);
  }

  /**
   * Unlike setWithWarning, this leaves the property alone when it already names a different path.
   * When it names the same path, the property is rewritten with the resolved form of the new path.
   */
  public static void setIfUnsetWithWarning(
      Level settingLogLevel,
      Level notSettingLogLevel,
      String key,
      Path path
  )
  {
    try
    {
      path = path.toRealPath();
    }
    catch (IOException e1)
    {
      // ignore
    }
    String newValue = path.toString();
    String oldValue = System.getProperty(key);
    // if there is an old value and it is not the same as the new value, note that the property will not be set
    boolean alreadySet = false;
    if (oldValue != null)
    {
      Path oldPath = Paths.get(oldValue);
      try
      {
        oldPath = oldPath.toRealPath();
      }
      catch (Exception e)
      {
        // ignore
      }
      if (!path.equals(oldPath))
      {
        alreadySet = true;
        if (LOGGER.isLoggable(notSettingLogLevel))
        {
          LOGGER.log(
            notSettingLogLevel,
            "Not setting Java property: " + key + "; to: " + newValue + "; because it is already set to: " + oldValue
          );
        }
      }
    }
    // if the property is not already set, set it
    if (!alreadySet)
    {
      if (LOGGER.isLoggable(settingLogLevel))
      {
        LOGGER.log(settingLogLevel, "Setting Java property: " + key + "; to: " + newValue);
      }
      // set the value of the property
      System.setProperty(key, newValue);
    }
  }
}
