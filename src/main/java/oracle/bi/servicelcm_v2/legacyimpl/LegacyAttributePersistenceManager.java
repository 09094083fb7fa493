/*
 * Implements AttributePersistenceManager without declaring any members.
 */
package oracle.bi.servicelcm_v2.legacyimpl;

import oracle.bi.servicelcm_v2.persistence.AttributePersistenceManager;

public class LegacyAttributePersistenceManager implements AttributePersistenceManager
{
}
