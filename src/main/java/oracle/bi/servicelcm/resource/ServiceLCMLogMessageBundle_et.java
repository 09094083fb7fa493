/*
 * Holds Estonian templates for the service lifecycle message IDs and hands them to ResourceBundle
 * through getContents for locales matched by the _et suffix.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

public class ServiceLCMLogMessageBundle_et extends ListResourceBundle {

  @Override
  protected Object [][] getContents () {
    // Hands back the static table directly; no copy is made.
    return contents;
  }

  /**
   * The first row's key names a logging class and its value is empty, so only its presence carries
   * information. Every other row pairs an OBI-LCM ID with text whose {0} is filled from the first
   * argument.
   */
  final static Object[][] contents = {
    {"oracle.core.ojdl.logging.MessageIdKeyResourceBundle", ""},
    {"OBI-LCM-00000", "Ühe argumendiga {0} näidissõnum"},
    {"OBI-LCM-00001", "Selles POD-is on võtmega {0} teenuseeksemplar juba olemas."},
    {"OBI-LCM-00002", "Teenuseeksemplari ei saa lisada, kuna sel juhul ületatakse selle POD-i teenusepiirang {0}."},
    {"OBI-LCM-00003", "Sellest POD-ist ei leita võtmega {0} teenuseeksemplari."},
    {"OBI-LCM-00004", "Soovitud SI asukohas on {0} kataloog juba olemas."},
    {"OBI-LCM-00005", "SI kataloogi loomine asukohas {0} nurjus"},
    {"OBI-LCM-00006", "Faili ei leitud: {0} "},
    {"OBI-LCM-00007", "Fail nimega {0} on juba olemas."},
    {"OBI-LCM-00050", "Võtmega {0} lõpp-punkt on selles skoobis juba olemas."},
    {"OBI-LCM-00051", "Võtmega {0} lõpp-punkti ei leitud sellest skoobist."},
    {"OBI-LCM-00060", "Võtmega {0} lõpp-punkt on juba konfigureeritud Matadata salvena."},
    {"OBI-LCM-00061", "Võtmega {0} lõpp-punkt on BianryDta salvena juba konfigureeritud."},
    {"OBI-LCM-00062", "Võtmega {0} lõpp-punkt on juba konfigureeritud kordumatu atribuudiga {1}."},
    {"OBI-LCM-00063", "RPD hoidlat ei saa hankida"},
    {"OBI-LCM-99999", "Ilmnes tundmatu või ootamatu tõrge {0} "},
  };

}
