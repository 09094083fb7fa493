/*
 * Provides Finnish wording for the service lifecycle log messages, keyed by the same OBI-LCM IDs
 * as the other locale bundles. A message can therefore be logged by its ID and shown in the
 * reader's language.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

/**
 * The _fi suffix makes ResourceBundle lookup for Finnish locales load this class; a key lacking
 * here resolves through any parent bundle instead.
 */
public class ServiceLCMLogMessageBundle_fi extends ListResourceBundle {

  @Override
  protected Object [][] getContents () {
    return contents;
  }

  /**
   * Entry 00062 carries two slots, {0} for the endpoint key and {1} for the attribute, so its
   * caller must pass two arguments.
   */
  final static Object[][] contents = {
    {"oracle.core.ojdl.logging.MessageIdKeyResourceBundle", ""},
    {"OBI-LCM-00000", "Malliviesti, jossa on yksi argumentti {0}"},
    {"OBI-LCM-00001", "Palveluinstanssi, jolla on avain {0}, on jo olemassa tässä ryhmässä."},
    {"OBI-LCM-00002", "Palveluinstanssia ei voi lisätä, koska tämän ryhmän palvelujen raja {0} ylittyisi."},
    {"OBI-LCM-00003", "Tästä ryhmästä ei löydy palveluinstanssia, jolla on avain {0}."},
    {"OBI-LCM-00004", "Hakemisto on jo olemassa aiotussa palveluinstanssin sijainnissa: {0}"},
    {"OBI-LCM-00005", "Palveluinstanssin hakemiston luonti epäonnistui sijainnissa {0} "},
    {"OBI-LCM-00006", "Tiedostoa ei löydy: {0} "},
    {"OBI-LCM-00007", "Tiedosto, jonka nimi on {0}, on jo olemassa."},
    {"OBI-LCM-00050", "Loppupiste, jolla on avain {0}, on jo olemassa tällä alueella."},
    {"OBI-LCM-00051", "Loppupistettä, jolla on avain {0}, ei löydy tältä alueelta."},
    {"OBI-LCM-00060", "Loppupiste, jolla on avain {0}, on jo määritetty metatietovarastoksi."},
    {"OBI-LCM-00061", "Loppupiste, jolla on avain {0}, on jo määritetty binaaritietovarastoksi."},
    {"OBI-LCM-00062", "Loppupisteelle, jolla on avain {0}, on jo määritetty yksilöivä määrite {1}."},
    {"OBI-LCM-00063", "RPD-tietovarastoa ei voi hakea"},
    {"OBI-LCM-99999", "Tuntematon tai odottamaton virhe: {0} "},
  };

}
