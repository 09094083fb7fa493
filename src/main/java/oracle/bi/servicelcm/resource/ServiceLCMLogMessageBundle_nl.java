/*
 * Dutch texts for the OBI-LCM log message IDs, kept as a static list of pairs for ResourceBundle.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

/**
 * Picked for locales whose language is nl, for example nl_NL or nl_BE, when no more specific
 * bundle exists; keys missing here fall back to the parent chain.
 */
public class ServiceLCMLogMessageBundle_nl extends ListResourceBundle
{
  /**
   * Supplies the pairs that ListResourceBundle copies into its lookup map on the first key
   * request.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Holds the same 16 rows as the sibling bundles in this package, from OBI-LCM-00000 to
   * OBI-LCM-99999. A new ID added to one locale needs a row here as well, or Dutch lookups of that
   * ID fall back to the parent bundles.
   */
  static final Object[][] contents = {
    /* START - DO NOT MODIFY UNTIL FIRST LOG MESSAGE ID */
    { "oracle.core.ojdl.logging.MessageIdKeyResourceBundle","" },
    { "OBI-LCM-00000","Voorbeeldbericht met \u00E9\u00E9n argument {0}" },
    { "OBI-LCM-00001","Er bestaat al een service-instance met sleutel {0} in deze pod." },
    { "OBI-LCM-00002","Service-instance kan niet worden toegevoegd omdat de servicelimiet {0} op deze pod dan wordt overschreden." },
    { "OBI-LCM-00003","Service-instance met sleutel {0} is niet gevonden in deze pod." },
    { "OBI-LCM-00004","Directory bestaat al op bedoelde SI-locatie: {0}." },
    { "OBI-LCM-00005","De SI-directory kan niet worden gemaakt op: {0}. " },
    { "OBI-LCM-00006","Bestand niet gevonden: {0} " },
    { "OBI-LCM-00007","Er bestaat al een bestand met de naam {0}." },
    { "OBI-LCM-00050","Eindpunt met sleutel {0} bestaat al in dit bereik." },
    { "OBI-LCM-00051","Eindpunt met sleutel {0} is niet gevonden in dit bereik." },
    { "OBI-LCM-00060","Eindpunt met sleutel {0} is al geconfigureerd als de metagegevensopslag." },
    { "OBI-LCM-00061","Eindpunt met sleutel {0} is al geconfigureerd als de binaire gegevensopslag." },
    { "OBI-LCM-00062","Eindpunt met sleutel {0} is al geconfigureerd met uniek attribuut {1}." },
    { "OBI-LCM-00063","RPD-repository kan niet worden verkregen." },
    { "OBI-LCM-99999","Er is een onbekende of onverwachte fout opgetreden: {0}. " },
    /* END -   DO NOT MODIFY UNTIL NEXT LOG MESSAGE ID */
  };
}
