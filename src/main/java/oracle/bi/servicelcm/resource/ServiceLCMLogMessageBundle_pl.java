/*
 * Polish texts for the OBI-LCM log message IDs, supplied to ResourceBundle as key and text pairs.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

/**
 * Loaded by getBundle for locales whose language is pl; calling getKeys on it lists these IDs
 * together with any from its parent bundles.
 */
public class ServiceLCMLogMessageBundle_pl extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this under its own lock the first time a key is requested, so even
   * several first lookups running at once load the table only once.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    /* START - DO NOT MODIFY UNTIL FIRST LOG MESSAGE ID */
    { "oracle.core.ojdl.logging.MessageIdKeyResourceBundle","" },
    { "OBI-LCM-00000","Przyk\u0142adowy komunikat z jednym argumentem {0}" },
    { "OBI-LCM-00001","W tym obszarze POD ju\u017C istnieje instancja us\u0142ugi maj\u0105ca klucz {0}." },
    { "OBI-LCM-00002","Nie mo\u017Cna doda\u0107 instancji us\u0142ugi, poniewa\u017C w tym obszarze POD zosta\u0142by przekroczony limit {0} us\u0142ug." },
    { "OBI-LCM-00003","W tym obszarze POD nie znaleziono instancji us\u0142ugi z kluczem {0}." },
    { "OBI-LCM-00004","Ju\u017C istnieje katalog w zamierzonej lokalizacji SI: {0}" },
    { "OBI-LCM-00005","Nie uda\u0142o si\u0119 utworzy\u0107 katalogu SI w: {0} " },
    { "OBI-LCM-00006","Nie znaleziono pliku: {0} " },
    { "OBI-LCM-00007","Plik o nazwie \"{0}\" ju\u017C istnieje." },
    { "OBI-LCM-00050","W tym zakresie ju\u017C istnieje punkt ko\u0144cowy z kluczem {0}." },
    { "OBI-LCM-00051","W tym zakresie nie znaleziono punktu ko\u0144cowego z kluczem {0}." },
    { "OBI-LCM-00060","Punkt ko\u0144cowy z kluczem {0} ju\u017C zosta\u0142 skonfigurowany jako magazyn metadanych." },
    { "OBI-LCM-00061","Punkt ko\u0144cowy z kluczem {0} ju\u017C zosta\u0142 skonfigurowany jako magazyn danych binarnych." },
    { "OBI-LCM-00062","Punkt ko\u0144cowy z kluczem {0} ju\u017C zosta\u0142 skonfigurowany z u\u017Cyciem unikatowego atrybutu {1}." },
    { "OBI-LCM-00063","Nie mo\u017Cna uzyska\u0107 repozytorium RPD" },
    { "OBI-LCM-99999","Wyst\u0105pi\u0142 nieznany lub nieoczekiwany b\u0142\u0105d: {0} " },
    /* END -   DO NOT MODIFY UNTIL NEXT LOG MESSAGE ID */
  };
}
