/*
 * Korean texts for the OBI-LCM log message IDs, handed to java.util.ResourceBundle as a fixed list
 * of key and text pairs through the ListResourceBundle hooks below.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class by adding the _ko suffix to the shared base name when
 * the requested locale's language is Korean; any key it lacks is looked up next in the parent
 * chain that getBundle sets up.
 */
public class ServiceLCMLogMessageBundle_ko extends ListResourceBundle
{
  /**
   * Called by ListResourceBundle, which reads the pairs once, on the first key request, into its
   * own map; later getString calls are answered from that map, not from this method.
   */
  protected Object[][] getContents()
  {
    // Returns the same static array on every call, so all instances of this class share one table.
    return contents;
  }

  /**
   * Each row is a key followed by its text. A null key or value makes the first lookup fail with
   * NullPointerException, and if a key were listed twice the later row would replace the earlier
   * one. Values keep their numbered placeholders, such as {0} and, for OBI-LCM-00062, both {0} and
   * {1}, and their trailing spaces, exactly as written.
   */
  static final Object[][] contents = {
    /* START - DO NOT MODIFY UNTIL FIRST LOG MESSAGE ID */
    { "oracle.core.ojdl.logging.MessageIdKeyResourceBundle","" },
    { "OBI-LCM-00000","\uB2E8\uC77C \uC778\uC218 {0}\uC744(\uB97C) \uD3EC\uD568\uD558\uB294 \uC0D8\uD50C \uBA54\uC2DC\uC9C0" },
    { "OBI-LCM-00001","{0} \uD0A4\uB97C \uAC00\uC9C4 \uC11C\uBE44\uC2A4 \uC778\uC2A4\uD134\uC2A4\uAC00 \uC774 Pod\uC5D0 \uC774\uBBF8 \uC874\uC7AC\uD569\uB2C8\uB2E4." },
    { "OBI-LCM-00002","\uC11C\uBE44\uC2A4 \uC778\uC2A4\uD134\uC2A4\uB97C \uCD94\uAC00\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. \uC774 Pod\uC5D0\uC11C \uC11C\uBE44\uC2A4 \uC81C\uD55C {0}\uC744(\uB97C) \uCD08\uACFC\uD569\uB2C8\uB2E4." },
    { "OBI-LCM-00003","\uC774 Pod\uC5D0\uC11C {0} \uD0A4\uB97C \uAC00\uC9C4 \uC11C\uBE44\uC2A4 \uC778\uC2A4\uD134\uC2A4\uB97C \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },
    { "OBI-LCM-00004","\uC758\uB3C4\uD55C SI \uC704\uCE58\uC5D0 \uB514\uB809\uD1A0\uB9AC\uAC00 \uC774\uBBF8 \uC874\uC7AC\uD568: {0}" },
    { "OBI-LCM-00005","\uB2E4\uC74C \uC704\uCE58\uC5D0 SI \uB514\uB809\uD1A0\uB9AC \uC0DD\uC131 \uC2E4\uD328: {0} " },
    { "OBI-LCM-00006","\uD30C\uC77C\uC744 \uCC3E\uC744 \uC218 \uC5C6\uC74C: {0} " },
    { "OBI-LCM-00007","{0} \uC774\uB984\uC758 \uD30C\uC77C\uC774 \uC774\uBBF8 \uC874\uC7AC\uD569\uB2C8\uB2E4." },
    { "OBI-LCM-00050","{0} \uD0A4\uB97C \uAC00\uC9C4 \uB05D\uC810\uC740 \uC774 \uBC94\uC704\uC5D0 \uC774\uBBF8 \uC874\uC7AC\uD569\uB2C8\uB2E4." },
    { "OBI-LCM-00051","{0} \uD0A4\uB97C \uAC00\uC9C4 \uB05D\uC810\uC744 \uC774 \uBC94\uC704\uC5D0\uC11C \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },
    { "OBI-LCM-00060","{0} \uD0A4\uB97C \uAC00\uC9C4 \uB05D\uC810\uC740 \uBA54\uD0C0\uB370\uC774\uD130 \uC800\uC7A5\uC18C\uB85C \uC774\uBBF8 \uAD6C\uC131\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },
    { "OBI-LCM-00061","{0} \uD0A4\uB97C \uAC00\uC9C4 \uB05D\uC810\uC740 BinaryData \uC800\uC7A5\uC18C\uB85C \uC774\uBBF8 \uAD6C\uC131\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },
    { "OBI-LCM-00062","{0} \uD0A4\uB97C \uAC00\uC9C4 \uB05D\uC810\uC740 \uACE0\uC720 \uC18D\uC131 {1}(\uC73C)\uB85C \uC774\uBBF8 \uAD6C\uC131\uB418\uC5C8\uC2B5\uB2C8\uB2E4." },
    { "OBI-LCM-00063","RPD \uC800\uC7A5\uC18C\uB97C \uC5BB\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4." },
    { "OBI-LCM-99999","\uC54C \uC218 \uC5C6\uAC70\uB098 \uC608\uC0C1\uCE58 \uC54A\uC740 \uC624\uB958 \uBC1C\uC0DD: {0} " },
    /* END -   DO NOT MODIFY UNTIL NEXT LOG MESSAGE ID */
  };
}
