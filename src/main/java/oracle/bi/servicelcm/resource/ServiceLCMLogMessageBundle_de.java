/*
 * Supplies German text for the service lifecycle log messages as a table that maps message-ID keys
 * to templates with numbered argument slots. Java's ResourceBundle lookup picks this class for
 * German locales from its _de suffix, and the base class then reads the table through getContents.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

/**
 * A key missing here is looked up in a parent bundle, if the loader has attached one.
 */
public class ServiceLCMLogMessageBundle_de extends ListResourceBundle {

  @Override
  protected Object [][] getContents () {
    return contents;
  }

  final static Object[][] contents = {
    {"oracle.core.ojdl.logging.MessageIdKeyResourceBundle", ""},
    {"OBI-LCM-00000", "Beispielnachricht mit einzelnem Argument {0}"},
    {"OBI-LCM-00001", "Eine Serviceinstanz mit Schlüssel {0} ist in diesem Pod bereits vorhanden."},
    {"OBI-LCM-00002", "Serviceinstanz kann nicht hinzugefügt werden, da damit das Servicelimit {0} in diesem Pod überschritten wird."},
    {"OBI-LCM-00003", "Serviceinstanz mit Schlüssel {0} kann in diesem Pod nicht gefunden werden."},
    {"OBI-LCM-00004", "Verzeichnis ist bereits am beabsichtigten SI-Speicherort vorhanden: {0}"},
    {"OBI-LCM-00005", "SI-Verzeichnis erstellen in {0} nicht erfolgreich "},
    {"OBI-LCM-00006", "Datei nicht gefunden: {0}"},
    {"OBI-LCM-00007", "Eine Datei namens {0} ist bereits vorhanden."},
    {"OBI-LCM-00050", "Endpunkt mit Schlüssel {0} ist in diesem Geltungsbereich bereits vorhanden."},
    {"OBI-LCM-00051", "Endpunkt mit Schlüssel {0} wurde in diesem Geltungsbereich nicht gefunden."},
    {"OBI-LCM-00060", "Endpunkt mit Schlüssel {0} wurde bereits als Metadatenspeicher konfiguriert."},
    {"OBI-LCM-00061", "Endpunkt mit Schlüssel {0} wurde bereits als BinaryData-Speicher konfiguriert."},
    {"OBI-LCM-00062", "Endpunkt mit Schlüssel {0} wurde bereits mit eindeutigem Attribut {1} konfiguriert."},
    {"OBI-LCM-00063", "RPD-Repository kann nicht abgerufen werden"},
    {"OBI-LCM-99999", "Ein unbekannter oder unerwarteter Fehler ist aufgetreten: {0} "},
  };

}
