/*
 * Supplies the Hebrew texts for the service lifecycle message IDs. The same keys map to
 * right-to-left patterns.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

public class ServiceLCMLogMessageBundle_iw extends ListResourceBundle {

  /**
   * The lookup map is built lazily from these rows the first time any key is requested.
   */
  protected Object[][] getContents() {
    return contents;
  }

  /**
   * The non-ASCII literals read correctly only when javac uses a matching source encoding, such as
   * UTF-8. The {0} and {1} slots inside right-to-left text are still filled by index.
   */
  static final Object[][] contents = new Object[][]{

      {"oracle.core.ojdl.logging.MessageIdKeyResourceBundle", ""}

    , {"OBI-LCM-00000","הודעה לדוגמה עם ארגומנט יחיד {0}"                           }

    , {"OBI-LCM-00001","מופע שירות עם המפתח {0} כבר קיים ב-Pod זה."               }
    , {"OBI-LCM-00002","אי אפשר להוסיף מופע שירות כיוון שזה יגרום לחריגה ממגבלת השירות {0} על pod זה."}
    , {"OBI-LCM-00003","לא נמצא מופע השירות עם המפתח {0} על pod זה."             }

    , {"OBI-LCM-00004","הספרייה כבר קיימת במיקום SI המיועד : {0}"                }
    , {"OBI-LCM-00005","נכשלה יצירת ספריית SI במיקום: {0} "                         }

    , {"OBI-LCM-00006","קובץ לא נמצא: {0}"                                          }
    , {"OBI-LCM-00007","קובץ בשם {0}, כבר קיים."                                    }

    , {"OBI-LCM-00050","נקודת קצה עם המפתח {0} כבר קיימת בטווח זה."                }
    , {"OBI-LCM-00051","לא נמצאה נקודת קצה עם המפתח {0} בטווח זה."                 }

    , {"OBI-LCM-00060","נקודת קצה עם המפתח {0} כבר הוגדרה כמחסן של מטאדטה."        }
    , {"OBI-LCM-00061","נקודת קצה עם המפתח {0} כבר הוגדרה כמחסן BinaryData."       }
    , {"OBI-LCM-00062","נקודת קצה עם המפתח {0} כבר הוגדרה עם התכונה הייחודית {1}." }
    , {"OBI-LCM-00063","אי אפשר לקבל את מאגר נתוני RPD"                            }

    , {"OBI-LCM-99999","אירעה שגיאה בלתי מוכרת או בלתי צפויה: {0}"                 }
   };
}
