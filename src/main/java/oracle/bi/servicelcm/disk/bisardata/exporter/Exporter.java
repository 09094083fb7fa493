package oracle.bi.servicelcm.disk.bisardata.exporter;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.bisardata.SarFileContent;

/**
 * Interface for exporting content.
 * 
 */
interface Exporter {

	/**
	 * Generates the content for the builder.
	 * 
	 * @throws ServiceLCMException
	 */
	public void generate(SarFileContent.Builder builder) throws ServiceLCMException;

}
