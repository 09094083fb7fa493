/*
 * Lithuanian texts for the OBI-LCM log message IDs, supplied to ResourceBundle as a fixed list of
 * key and text pairs.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

/**
 * Chosen by ResourceBundle.getBundle for locales whose language is lt. The class must keep this
 * exact name and package, because the lookup builds the class name from the base name plus the
 * locale suffix.
 */
@SuppressWarnings("serial")
public class ServiceLCMLogMessageBundle_lt extends ListResourceBundle
{
  /**
   * Protected override that is called only by the ListResourceBundle machinery; it supplies the
   * raw table and does no formatting.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Placeholders such as {0} are filled in by whatever formats the text. If that is
   * java.text.MessageFormat, a single quote added to a value would start a quoted section and hide
   * the placeholders that follow it.
   */
  static final Object[][] contents = {
    /* START - DO NOT MODIFY UNTIL FIRST LOG MESSAGE ID */
    { "oracle.core.ojdl.logging.MessageIdKeyResourceBundle","" },
    { "OBI-LCM-00000","Pavyzdinis prane\u0161imas su vienu argumentu {0}" },
    { "OBI-LCM-00001","Paslaug\u0173 veikla su raktu {0} jau yra \u0161iame POD." },
    { "OBI-LCM-00002","Paslaugos veiklos prid\u0117ti nepavyko, nes b\u016bt\u0173 vir\u0161ytas \u0161io POD paslaugos limitas {0}." },
    { "OBI-LCM-00003","\u0160iame POD nepavyko rasti paslaugos veiklos su raktu {0}." },
    { "OBI-LCM-00004","Katalogas jau yra numatytoje SI vietoje: {0}" },
    { "OBI-LCM-00005","Nepavyko sukurti SI katalogo \u0161ioje vietoje: {0}" },
    { "OBI-LCM-00006","Failo nerasta: {0} " },
    { "OBI-LCM-00007","Failas pavadinimu {0} jau yra." },
    { "OBI-LCM-00050","Galinis punktas pavadinimu {0} \u0161ioje apr\u0117ptyje jau yra." },
    { "OBI-LCM-00051","Galinis punktas pavadinimu {0} \u0161ioje apr\u0117ptyje nerastas." },
    { "OBI-LCM-00060","Galinis punktas su raktu {0} jau sukonfig\u016bruotas kaip metaduomen\u0173 saugykla." },
    { "OBI-LCM-00061","Galinis punktas su raktu {0} jau sukonfig\u016bruotas kaip dvejetaini\u0173 duomen\u0173 saugykla." },
    { "OBI-LCM-00062","Galinis punktas su raktu {0} jau sukonfig\u016bruotas naudojant unikal\u0173 atribut\u0105 {1}." },
    { "OBI-LCM-00063","Nepavyko gauti RPD saugyklos" },
    { "OBI-LCM-99999","\u012evyko ne\u017einoma arba nenumatyta klaida: {0} " },
    /* END -   DO NOT MODIFY UNTIL NEXT LOG MESSAGE ID */
  };
}
