/*
 * Common contract for each SAR content importer, which unpacks its part of a SarFileContent.
 */
package oracle.bi.servicelcm.disk.bisardata.importer;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.bisardata.SarFileContent;

interface Importer {
	public void explode(final SarFileContent sarFileContent) throws ServiceLCMException;
}
