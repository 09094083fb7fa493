/*
 * Supplies the Croatian texts for the same service lifecycle message IDs. They are returned
 * through ListResourceBundle when the requested locale resolves to hr.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

/**
 * getBundle creates the bundle by reflection, so the class must stay public with an accessible
 * no-argument constructor, here the default one.
 */
public class ServiceLCMLogMessageBundle_hr extends ListResourceBundle {

  /**
   * Returns the shared static array itself, not a copy. A null key or value in any row makes the
   * lookup build throw NullPointerException.
   */
  protected Object[][] getContents() {
    return contents;
  }

  /**
   * OBI-LCM-00062 takes two arguments. For e1 and a1 it renders "Krajnja točka s ključem e1 već je
   * konfigurirana s jedinstvenim atributom a1.", while OBI-LCM-00063 takes none.
   */
  static final Object[][] contents = new Object[][]{

      {"oracle.core.ojdl.logging.MessageIdKeyResourceBundle", ""}

    , {"OBI-LCM-00000","Primjer poruke s jednim argumentom {0}"                   }

    , {"OBI-LCM-00001","Instanca servisa s ključem {0} već postoji u ovom podu."  }
    , {"OBI-LCM-00002","Instanca servisa ne može se dodat jer bi se time prekoračilo ograničenje za servise u ovom podu koje iznosi {0}." }
    , {"OBI-LCM-00003","U ovom podu nije pronađena instanca servisa s ključem {0}."}
    , {"OBI-LCM-00004","Na danoj lokaciji instance servisa već postoji direktorij: {0}"}
    , {"OBI-LCM-00005","Direktorij instance servisa nije se mogao napraviti na lokaciji: {0} "   }

    , {"OBI-LCM-00006","Datoteka nije pronađena: {0}"                             }
    , {"OBI-LCM-00007","Već postoji datoteka s nazivom {0}."                      }

    , {"OBI-LCM-00050","Unutar tog raspona već postoji krajnja točka s ključem {0}."}
    , {"OBI-LCM-00051","Unutar tog raspona nije pronađena krajnja točka s ključem {0}."}

    , {"OBI-LCM-00060","Krajnja točka s ključem {0} već je konfigurirana kao spremište metapodataka."}
    , {"OBI-LCM-00061","Krajnja točka s ključem {0} već je konfigurirana kao spremište binarnih podataka."}
    , {"OBI-LCM-00062","Krajnja točka s ključem {0} već je konfigurirana s jedinstvenim atributom {1}."}
    , {"OBI-LCM-00063","RPD repozitorij ne može se dohvatiti"                     }

    , {"OBI-LCM-99999","Došlo je do nepoznate ili neočekivane pogreške: {0} "      }
  };
}
