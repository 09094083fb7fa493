/*
 * Latvian texts for the OBI-LCM log message IDs, returned to ResourceBundle as key and text pairs.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

/**
 * Matched through the _lv suffix, so a locale such as lv_LV that has no bundle of its own also
 * resolves to this table.
 */
@SuppressWarnings("serial")
public class ServiceLCMLogMessageBundle_lv extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this lazily and only once per loaded bundle, then keeps its own copy
   * of the pairs in a lookup map.
   */
  protected Object[][] getContents()
  {
    // Hands back the shared static array, not a new one.
    return contents;
  }

  /**
   * Keys are compared as exact strings, so each OBI-LCM ID here must match the ID used when
   * logging. A misspelt key makes that lookup fall through to the parent bundles and, if none of
   * them has it, fail with MissingResourceException. OBI-LCM-00062 takes two arguments, {0} and
   * {1}.
   */
  static final Object[][] contents = {
    /* START - DO NOT MODIFY UNTIL FIRST LOG MESSAGE ID */
    { "oracle.core.ojdl.logging.MessageIdKeyResourceBundle","" },
    { "OBI-LCM-00000","Zi\u0146ojuma paraugs ar vienu argumentu {0}" },
    { "OBI-LCM-00001","\u0160aj\u0101 POD jau past\u0101v pakalpojuma instance ar atsl\u0113gu {0}." },
    { "OBI-LCM-00002","Nevar pievienot pakalpojuma instanci, jo \u0161aj\u0101 POD tiktu p\u0101rsniegts pakalpojuma ierobe\u017eojums {0}." },
    { "OBI-LCM-00003","\u0160aj\u0101 POD nevar atrast pakalpojuma instanci ar atsl\u0113gu {0}." },
    { "OBI-LCM-00004","Direktorijs jau past\u0101v paredz\u0113taj\u0101 SI atra\u0161an\u0101s viet\u0101: {0}" },
    { "OBI-LCM-00005","Neizdev\u0101s izveidot SI direktoriju \u0161eit: {0} " },
    { "OBI-LCM-00006","Fails nav atrasts: {0} " },
    { "OBI-LCM-00007","Fails ar nosaukumu {0} jau past\u0101v." },
    { "OBI-LCM-00050","\u0160aj\u0101 tv\u0113rum\u0101 jau past\u0101v galapunkts ar atsl\u0113gu {0}." },
    { "OBI-LCM-00051","\u0160aj\u0101 tv\u0113rum\u0101 nav atrasts galapunkts ar atsl\u0113gu {0}." },
    { "OBI-LCM-00060","Galapunkts ar atsl\u0113gu {0} jau ir konfigur\u0113ts k\u0101 Matadata kr\u0101tuve." },
    { "OBI-LCM-00061","Galapunkts ar atsl\u0113gu {0} jau ir konfigur\u0113ts k\u0101 BinaryData kr\u0101tuve." },
    { "OBI-LCM-00062","Galapunkts ar atsl\u0113gu {0} jau ir konfigur\u0113ts ar unik\u0101lu atrib\u016btu {1}." },
    { "OBI-LCM-00063","Nevar ieg\u016bt RPD repozitoriju" },
    { "OBI-LCM-99999","Rad\u0101s nezin\u0101ma vai neparedz\u0113ta k\u013c\u016bda: {0} " },
    /* END -   DO NOT MODIFY UNTIL NEXT LOG MESSAGE ID */
  };
}
