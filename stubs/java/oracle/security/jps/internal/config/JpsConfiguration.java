/*
 * Stand-in for the platform's reading of the JPS configuration file (the part of oracle.security.jps
 * that finds jps-config-jse.xml and the credential store it names). Only what the credential-store
 * stand-ins need:
 *
 *   - the configuration file is the one named by system property "oracle.security.jps.config", or
 *     <domain.home>/config/fmwconfig/jps-config-jse.xml from system property "domain.home";
 *   - in it, the credential store is a serviceInstance of type "credentialStore" with a property
 *     "location", a path relative to the configuration file's folder (or absolute):
 *
 *     <jpsConfig>
 *       <serviceInstances>
 *         <serviceInstance name="credstore" type="credentialStore">
 *           <property name="location" value="./bi-credentials.json"/>
 *         </serviceInstance>
 *       </serviceInstances>
 *     </jpsConfig>
 */
package oracle.security.jps.internal.config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import oracle.security.jps.JpsException;

public final class JpsConfiguration
{
	public static final String JPS_CONFIG_PROPERTY = "oracle.security.jps.config";

	public static final String DOMAIN_HOME_PROPERTY = "domain.home";

	public static final String DOMAIN_RELATIVE_JPS_CONFIG = "config/fmwconfig/jps-config-jse.xml";

	private static final String CREDENTIAL_STORE_TYPE = "credentialStore";

	private static final String LOCATION_PROPERTY = "location";

	private JpsConfiguration()
	{
	}

	/**
	 * The JPS configuration file named by the system properties. JPS itself prefers its own property;
	 * the BI layer, which is told the domain, prefers "domain.home".
	 */
	public static Path locate(boolean domainHomeFirst) throws JpsException
	{
		Path fromJpsProperty = pathOfProperty(JPS_CONFIG_PROPERTY);
		Path fromDomainHome = pathOfProperty(DOMAIN_HOME_PROPERTY);
		if (fromDomainHome != null)
		{
			fromDomainHome = fromDomainHome.resolve(DOMAIN_RELATIVE_JPS_CONFIG);
		}
		Path result = domainHomeFirst ? firstNonNull(fromDomainHome, fromJpsProperty)
				: firstNonNull(fromJpsProperty, fromDomainHome);
		if (result == null)
		{
			throw new JpsException("No JPS configuration: neither system property " + JPS_CONFIG_PROPERTY + " nor "
					+ DOMAIN_HOME_PROPERTY + " is set");
		}
		return result.toAbsolutePath().normalize();
	}

	/**
	 * The credential-store file named by the given JPS configuration file.
	 */
	public static Path credentialStoreFile(Path jpsConfigFile) throws JpsException
	{
		if (!Files.isRegularFile(jpsConfigFile))
		{
			throw new JpsException("JPS configuration file not found: " + jpsConfigFile);
		}
		Document document = parse(jpsConfigFile);
		NodeList serviceInstances = document.getElementsByTagName("serviceInstance");
		for (int i = 0; i < serviceInstances.getLength(); i++)
		{
			Element serviceInstance = (Element) serviceInstances.item(i);
			if (!CREDENTIAL_STORE_TYPE.equals(serviceInstance.getAttribute("type")))
			{
				continue;
			}
			NodeList properties = serviceInstance.getElementsByTagName("property");
			for (int j = 0; j < properties.getLength(); j++)
			{
				Element property = (Element) properties.item(j);
				if (LOCATION_PROPERTY.equals(property.getAttribute("name")))
				{
					String location = property.getAttribute("value").trim();
					if (location.isEmpty())
					{
						break;
					}
					Path folder = jpsConfigFile.toAbsolutePath().getParent();
					return folder.resolve(location).normalize();
				}
			}
			throw new JpsException("Credential store in " + jpsConfigFile + " has no '" + LOCATION_PROPERTY
					+ "' property");
		}
		throw new JpsException("No serviceInstance of type '" + CREDENTIAL_STORE_TYPE + "' in " + jpsConfigFile);
	}

	private static Document parse(Path file) throws JpsException
	{
		try (InputStream in = Files.newInputStream(file))
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			factory.setXIncludeAware(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.parse(in);
		}
		catch (IOException | ParserConfigurationException | SAXException e)
		{
			throw new JpsException("Unable to read JPS configuration file " + file, e);
		}
	}

	private static Path pathOfProperty(String name)
	{
		String value = System.getProperty(name);
		return value == null || value.isEmpty() ? null : Paths.get(value);
	}

	private static Path firstNonNull(Path first, Path second)
	{
		return first != null ? first : second;
	}
}
