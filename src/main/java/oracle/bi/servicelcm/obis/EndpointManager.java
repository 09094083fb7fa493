/*
 * Finds the admin server's listen port by reading domainHome/config/config.xml with external
 * entities and DTD loading turned off. An XPath query selects the listen-port of the server named
 * AdminServer. The port is returned as a string, and any parse failure is rethrown as
 * RuntimeException.
 */
package oracle.bi.servicelcm.obis;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class EndpointManager {

    public static String getAdminServerPort(File domainHome) {

        // Fallback value, returned when config.xml is missing, when no listen-port matches, or
        // when it has no text.
        String port = "7001";

        File configXML = new File(domainHome, "config/config.xml");

        if (configXML.exists()) {

            try {

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // do not resolve external entities or DTDs
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();

                Document doc = db.parse(configXML);

                XPath xpath = XPathFactory.newInstance().newXPath();

                // Matches only a listen-port element directly under a server element whose name
                // child is AdminServer.
                XPathExpression expr = xpath.compile("/domain/server[name='AdminServer']/listen-port");

                Object result = expr.evaluate(doc, XPathConstants.NODESET);

                NodeList nodes = (NodeList) result;

                // More than one match is an error; this RuntimeException is caught below and
                // wrapped again.
                if (nodes.getLength() > 1)
                    throw new RuntimeException(
                            "EndpointManager::getAdminServerPort - Error while parsing config.xml to get AdminServer Port.");

                // item(0) is null when nothing matches, which keeps the fallback.
                Element elem = (Element) nodes.item(0);

                if (elem != null) {
                    // The text is used as is, with no trimming or check that it is numeric.
                    String value = elem.getTextContent();
                    if (value != null) {
                        port = value;
                    }
                }

            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        }
        return port;
    }

}
