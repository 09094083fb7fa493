/*
 * Norwegian texts for the OBI-LCM log message IDs, given to ResourceBundle as a fixed table.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

/**
 * Found under the _no suffix. getBundle's candidate list for a Norwegian Bokmål locale (nb) also
 * includes no, so those users reach this table too.
 */
public class ServiceLCMLogMessageBundle_no extends ListResourceBundle
{
  /**
   * Sole source of this bundle's content; ListResourceBundle builds both its key set and its
   * lookup map from what this returns.
   */
  protected Object[][] getContents()
  {
    // Returns the same static array each time.
    return contents;
  }

  /**
   * Each value is the complete text for its ID, with {0} (and {1} in OBI-LCM-00062) left in place
   * for the caller to fill. Text written as ", {0}," keeps its commas around the inserted value.
   */
  static final Object[][] contents = {
    /* START - DO NOT MODIFY UNTIL FIRST LOG MESSAGE ID */
    { "oracle.core.ojdl.logging.MessageIdKeyResourceBundle","" },
    { "OBI-LCM-00000","Eksempel p\u00E5 melding med enkelt argument, {0}" },
    { "OBI-LCM-00001","Det finnes allerede en tjenesteforekomst med n\u00F8kkelen {0} i denne poden." },
    { "OBI-LCM-00002","Kan ikke legge til tjenesteforekomsten fordi tjenestegrensen, {0}, p\u00E5 denne poden overskrides." },
    { "OBI-LCM-00003","Finner ingen tjenesteforekomst med n\u00F8kkelen {0} p\u00E5 denne poden." },
    { "OBI-LCM-00004","Katalogen finnes allerede p\u00E5 den tiltenkte tjenesteforekomstplasseringen: {0}" },
    { "OBI-LCM-00005","Kan ikke opprette katalog for tjenesteforekomst her: {0} " },
    { "OBI-LCM-00006","Fant ikke filen: {0} " },
    { "OBI-LCM-00007","Det finnes allerede en fil med navnet {0}." },
    { "OBI-LCM-00050","Det finnes allerede et sluttpunkt med n\u00F8kkelen {0} i dette omfanget." },
    { "OBI-LCM-00051","Finner ikke noe sluttpunkt med n\u00F8kkelen {0} i dette omfanget." },
    { "OBI-LCM-00060","Et sluttpunkt med n\u00F8kkelen {0} er allerede konfigurert som metadatalager." },
    { "OBI-LCM-00061","Et sluttpunkt med n\u00F8kkelen {0} er allerede konfigurert som bin\u00E6rdatalager." },
    { "OBI-LCM-00062","Et sluttpunkt med n\u00F8kkelen {0} er allerede konfigurert med det unike attributtet {1}." },
    { "OBI-LCM-00063","Kan ikke hente RPD-register" },
    { "OBI-LCM-99999","Det oppstod en ukjent eller uventet feil: {0} " },
    /* END -   DO NOT MODIFY UNTIL NEXT LOG MESSAGE ID */
  };
}
