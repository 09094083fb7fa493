/*
 * Romanian texts for the OBI-LCM log message IDs, provided to ResourceBundle as a static table.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

/**
 * Reached by getBundle for locales whose language is ro, such as ro_RO.
 */
public class ServiceLCMLogMessageBundle_ro extends ListResourceBundle
{
  /**
   * ListResourceBundle reads this array once per loaded bundle and answers later lookups from its
   * own hash map, so the cost of getString does not grow with the length of the table.
   */
  protected Object[][] getContents()
  {
    // Every instance shares this one static array.
    return contents;
  }

  /**
   * Keys and values must stay non-null, since a null in either makes ListResourceBundle throw
   * NullPointerException on the first lookup. The last row, OBI-LCM-99999, takes {0}, and its
   * trailing space is kept as part of the text.
   */
  static final Object[][] contents = {
    /* START - DO NOT MODIFY UNTIL FIRST LOG MESSAGE ID */
    { "oracle.core.ojdl.logging.MessageIdKeyResourceBundle","" },
    { "OBI-LCM-00000","Exemplu de mesaj cu un singur argument {0}" },
    { "OBI-LCM-00001","Exist\u0103 deja o instan\u0163\u0103 a serviciului cu cheia {0} pe acest pod." },
    { "OBI-LCM-00002","Nu s-a putut ad\u0103uga instan\u0163a serviciului, deoarece limita de servicii {0} pe acest pod va fi dep\u0103\u015Fit\u0103." },
    { "OBI-LCM-00003","Nu s-a putut g\u0103si instan\u0163a serviciului cu cheia {0} pe acest pod." },
    { "OBI-LCM-00004","Directorul exist\u0103 deja \u00EEn loca\u0163ia SI destinat\u0103: {0}" },
    { "OBI-LCM-00005","E\u015Fec la crearea directorului SI la: {0} " },
    { "OBI-LCM-00006","Fi\u015Fierul nu a fost g\u0103sit: {0} " },
    { "OBI-LCM-00007","Exist\u0103 deja un fi\u015Fier cu numele {0}." },
    { "OBI-LCM-00050","Punctul final cu cheia {0} exist\u0103 deja \u00EEn acest domeniu." },
    { "OBI-LCM-00051","Punctul final cu cheia {0} nu a fost g\u0103sit \u00EEn acest domeniu." },
    { "OBI-LCM-00060","Punctul final cu cheia {0} a fost configurat deja ca BD pt. metadate." },
    { "OBI-LCM-00061","Punctul final cu cheia {0} a fost configurat deja ca BD pt. date binare." },
    { "OBI-LCM-00062","Punctul final cu cheia {0} a fost configurat deja cu atributul unic {1}." },
    { "OBI-LCM-00063","Nu s-a putut ob\u0163ine repository-ul RPD" },
    { "OBI-LCM-99999","A survenit o eroare necunoscut\u0103 sau nea\u015Fteptat\u0103: {0} " },
    /* END -   DO NOT MODIFY UNTIL NEXT LOG MESSAGE ID */
  };
}
