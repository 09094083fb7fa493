/*
 * Gives French templates for the service lifecycle log message IDs. ResourceBundle loads this
 * class for French locales and reads its key-value pairs through getContents when the first
 * message is requested.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

public class ServiceLCMLogMessageBundle_fr extends ListResourceBundle {

  /**
   * Returns the shared static array without copying it.
   */
  @Override
  protected Object [][] getContents () {
    return contents;
  }

  /**
   * Most French texts write each apostrophe twice, following java.text.MessageFormat quoting, in
   * which a single quote begins quoted text and '' prints as one apostrophe. The {0} and {1} slots
   * are argument indexes.
   */
  final static Object[][] contents = {
    {"oracle.core.ojdl.logging.MessageIdKeyResourceBundle", ""},
    {"OBI-LCM-00000", "Exemple de message avec argument unique {0}"},
    {"OBI-LCM-00001", "Une instance de service avec la clé {0} existe déjà dans le pod."},
    {"OBI-LCM-00002", "Impossible d''ajouter l''instance de service car la limite de service {0} sur le pod serait dépassée."},
    {"OBI-LCM-00003", "Instance de service avec la clé {0} introuvable sur le pod."},
    {"OBI-LCM-00004", "Le répertoire existe déjà à l''emplacement d''instance de service prévu : {0}"},
    {"OBI-LCM-00005", "Echec de la création du répertoire d''instances de service dans : {0} "},
    {"OBI-LCM-00006", "Fichier introuvable : {0} "},
    {"OBI-LCM-00007", "Un fichier portant le nom {0} existe déjà."},
    {"OBI-LCM-00050", "L''adresse avec la clé {0} existe déjà dans la portée."},
    {"OBI-LCM-00051", "L''adresse avec la clé {0} est introuvable dans la portée."},
    {"OBI-LCM-00060", "L''adresse avec la clé {0} a déjà été configurée en tant que banque de métadonnées."},
    {"OBI-LCM-00061", "L''adresse avec la clé {0} a déjà été configurée en tant que banque BinaryData."},
    {"OBI-LCM-00062", "L''adresse avec la clé {0} a déjà été configurée avec l''attribut unique {1}."},
    {"OBI-LCM-00063", "Impossible d'obtenir le référentiel RPD"},
    {"OBI-LCM-99999", "Une erreur inconnue ou inattendue est survenue : {0} "},
  };

}
