/*
 * Supplies the Canadian French texts for the service lifecycle log message IDs.
 * ResourceBundle.getBundle picks this class for the fr_CA locale, and a key not found here is
 * looked up in the parent bundle chain.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

public class ServiceLCMLogMessageBundle_fr_CA extends ListResourceBundle {

  /**
   * ListResourceBundle calls this on the first key lookup and builds its lookup map from the pairs
   * only once, so later edits to the array are not seen.
   */
  protected Object[][] getContents() {
    return contents;
  }

  /**
   * Each row holds a key and then a pattern. With MessageFormat, OBI-LCM-00001 and the argument k1
   * give "Une instance de service dotée de la clé k1 existe déjà dans ce groupe." A doubled
   * apostrophe, as in d''ajouter, prints as one.
   */
  static final Object[][] contents = new Object[][]{

      {"oracle.core.ojdl.logging.MessageIdKeyResourceBundle", ""}

    , {"OBI-LCM-00000","Exemple de message avec un seul argument {0}"            }

    , {"OBI-LCM-00001","Une instance de service dotée de la clé {0} existe déjà dans ce groupe."}
    , {"OBI-LCM-00002","Impossible d''ajouter l''instance de service, car le nombre maximal de services {0} serait atteint pour ce groupe."}
    , {"OBI-LCM-00003","Impossible de trouver l''instance de service dotée de la clé {0} dans ce groupe."}
    , {"OBI-LCM-00004","Le répertoire existe déjà dans l''emplacement d''instance de service voulu : {0}"}
    , {"OBI-LCM-00005","Échec de la création du répertoire d''instance de service à l''emplacement suivant : {0} "}

    , {"OBI-LCM-00006","Fichier introuvable : {0} "}
    , {"OBI-LCM-00007","Un fichier portant le nom {0} existe déjà."}

    , {"OBI-LCM-00050","Un point d''extrémité doté de la clé {0} existe déjà dans cette portée."}
    , {"OBI-LCM-00051","Le point d''extrémité doté de la clé {0} est introuvable dans cette portée."}

    , {"OBI-LCM-00060","Un point d''extrémité doté de la clé {0} a déjà été configuré en tant que magasin de métadonnées."}
    , {"OBI-LCM-00061","Un point d''extrémité doté de la clé {0} a déjà été configuré en tant que magasin de données binaires."}
    , {"OBI-LCM-00062","Un point d''extrémité doté de la clé {0} a déjà été configuré avec l''attribut unique {1}."}
    , {"OBI-LCM-00063","Impossible d'obtenir le référentiel RPD"                }

    , {"OBI-LCM-99999","Une erreur inconnue ou inattendue est survenue : {0} "               }

  };
}
