/*
 * Supplies the Hungarian texts for the service lifecycle message IDs. Callers look them up by ID
 * and fill the numbered slots with their arguments.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

/**
 * Getting a key that neither this table nor any parent bundle holds throws
 * MissingResourceException.
 */
public class ServiceLCMLogMessageBundle_hu extends ListResourceBundle {

  /**
   * Keys are matched as exact, case-sensitive strings against the first column.
   */
  protected Object[][] getContents() {
    return contents;
  }

  /**
   * Trailing spaces in some patterns, such as after {0} in OBI-LCM-00005, OBI-LCM-00006 and
   * OBI-LCM-99999, are kept in the formatted text. The first row is keyed by a class name rather
   * than an OBI-LCM ID, and it is looked up like any other key.
   */
  static final Object[][] contents = new Object[][]{

      {"oracle.core.ojdl.logging.MessageIdKeyResourceBundle", ""}

    , {"OBI-LCM-00000","Mintaüzenet egyetlen {0} argumentummal"                  }

    , {"OBI-LCM-00001","Már létezik {0} kulcsú szolgáltatáspéldány ebben a podban."}
    , {"OBI-LCM-00002","Nem lehet szolgáltatáspéldányt hozzáadni, mivel ezzel túllépné a szolgáltatások korlátját ({0}) ennél a podnál." }
    , {"OBI-LCM-00003","Nem található {0} kulcsú szolgáltatáspéldány ebben a podban."}
    , {"OBI-LCM-00004","A könyvtár már létezik a szolgáltatáspéldány választott helyén: {0}"}
    , {"OBI-LCM-00005","Nem sikerült létrehozni a szolgáltatáspéldány könyvtárát itt: {0} "}
    , {"OBI-LCM-00006","A fájl nem található: {0} "                              }
    , {"OBI-LCM-00007","{0} nevű fájl már létezik."                               }

    , {"OBI-LCM-00050","Már létezik {0} kulcsú végpont ebben a hatókörben."       }
    , {"OBI-LCM-00051","Nem található {0} kulcsú végpont ebben a hatókörben."     }

    , {"OBI-LCM-00060","A(z) {0} kulcsú végpont már konfigurálva van a metaadatok tárakként."}
    , {"OBI-LCM-00061","A(z) {0} kulcsú végpont már konfigurálva van a bináris adatok tárakként."}
    , {"OBI-LCM-00062","A(z) {0} kulcsú végpont már konfigurálva van az egyedi {1} attribútummal."}

    , {"OBI-LCM-00063","Nem szerezhető meg RPD adattár"                           }

    , {"OBI-LCM-99999","Ismeretlen vagy váratlan hiba történt: {0} "          }
  };
}
