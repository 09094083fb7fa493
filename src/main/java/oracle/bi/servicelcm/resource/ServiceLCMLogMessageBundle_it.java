/*
 * Supplies the Italian texts for the service lifecycle message IDs. getBundle selects this class
 * when the requested locale resolves to it.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

/**
 * Through inherited ResourceBundle methods, getString casts the found value to String. All values
 * here are strings, so that cast succeeds.
 */
public class ServiceLCMLogMessageBundle_it extends ListResourceBundle {

  /**
   * The array is static, so every instance of this bundle returns the same rows.
   */
  protected Object[][] getContents() {
    return contents;
  }

  /**
   * MessageFormat turns each doubled apostrophe into one. OBI-LCM-00003 with s1 gives "Impossibile
   * trovare un'istanza di servizio con chiave s1 in questo pod."
   */
  static final Object[][] contents = new Object[][]{

      {"oracle.core.ojdl.logging.MessageIdKeyResourceBundle", ""}

    , {"OBI-LCM-00000","Messaggio di esempio con singolo argomento {0}"          }

    , {"OBI-LCM-00001","Un''istanza di servizio con chiave {0} esiste già in questo pod."}
    , {"OBI-LCM-00002","Impossibile aggiungere un''istanza di servizio: il limite di servizi {0} di questo pod verrebbe superato."}
    , {"OBI-LCM-00003","Impossibile trovare un''istanza di servizio con chiave {0} in questo pod."}
    , {"OBI-LCM-00004","Una directory esiste già nella posizione di istanza di servizio prevista: {0}"}
    , {"OBI-LCM-00005","Creazione non riuscita della directory dell''istanza di servizio in: {0} "  }

    , {"OBI-LCM-00006","File non trovato: {0} "                                   }
    , {"OBI-LCM-00007","Un file con il nome {0} esiste già."                      }

    , {"OBI-LCM-00050","Un endpoint con chiave {0} esiste già in questo ambito."  }
    , {"OBI-LCM-00051","Endpoint con chiave {0} non trovato in questo ambito."    }

    , {"OBI-LCM-00060","L''endpoint con chiave {0} è stato già configurato come area di memorizzazione dei metadati."}
    , {"OBI-LCM-00061","L''endpoint con chiave {0} è stato già configurato come area di memorizzazione dei dati binari."}
    , {"OBI-LCM-00062","L''endpoint con chiave {0} è stato già configurato con l''attributo univoco {1}."}
    , {"OBI-LCM-00063","Impossibile ottenere il repository RPD"                   }

    , {"OBI-LCM-99999","Si è verificato un errore sconosciuto o imprevisto: {0} "      }
   };
}
