/*
 * Provides Thai message patterns for the OBI-LCM IDs so that log output can be localized.
 * ResourceBundle resolves this class from the _th suffix, and ListResourceBundle reads the table
 * below through getContents.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

/**
 * Carries no state of its own beyond the static table.
 */
public class ServiceLCMLogMessageBundle_th extends ListResourceBundle {
    @Override
    protected Object[][] getContents() {
        // Hands back the static array each time; ListResourceBundle reads it when a key is first
        // looked up.
        return contents;
    }
    /**
     * Argument counts match the other locale tables: one placeholder in most entries, two in
     * OBI-LCM-00062 and none in OBI-LCM-00063. The same formatting call therefore works whichever
     * bundle is chosen.
     */
    static final Object[][] contents = {
        {"oracle.core.ojdl.logging.MessageIdKeyResourceBundle", ""},
        {"OBI-LCM-00000", "ข้อความตัวอย่างที่มีอาร์กิวเมนต์เดียว {0}"},
        {"OBI-LCM-00001", "มีอินสแตนซ์ของเซอร์วิสที่มีคีย์ {0} อยู่ใน Pod นี้แล้ว"},
        {"OBI-LCM-00002", "ไม่สามารถเพิ่มอินสแตนซ์ของเซอร์วิสได้ เนื่องจากจะเกินขีดจำกัดของเซอร์วิส {0} บน Pod นี้"},
        {"OBI-LCM-00003", "ไม่พบอินสแตนซ์ของเซอร์วิสที่มีคีย์ {0} บน Pod นี้"},
        {"OBI-LCM-00004", "มีไดเรคทอรีอยู่ในตำแหน่ง SI ที่ต้องการแล้ว: {0}"},
        {"OBI-LCM-00005", "ไม่สามารถสร้างไดเรคทอรี SI ที่: {0} "},
        {"OBI-LCM-00006", "ไม่พบไฟล์: {0} "},
        {"OBI-LCM-00007", "มีไฟล์ชื่อ {0} แล้ว"},
        {"OBI-LCM-00050", "มีจุดสิ้นสุดที่มีคีย์ {0} อยู่ในขอบเขตนี้แล้ว"},
        {"OBI-LCM-00051", "ไม่พบจุดสิ้นสุดที่มีคีย์ {0} อยู่ในขอบเขตนี้"},
        {"OBI-LCM-00060", "มีการคอนฟิเกอร์จุดสิ้นสุดที่มีคีย์ {0} เป็นพื้นที่เก็บข้อมูลเมตะดาต้าแล้ว"},
        {"OBI-LCM-00061", "มีการคอนฟิเกอร์จุดสิ้นสุดที่มีคีย์ {0} เป็นพื้นที่เก็บข้อมูลไบนารีแล้ว"},
        {"OBI-LCM-00062", "มีการคอนฟิเกอร์จุดสิ้นสุดที่มีคีย์ {0} ด้วยแอททริบิวที่ไม่ซ้ำกัน {1} แล้ว"},
        {"OBI-LCM-00063", "ไม่สามารถเรียกพื้นที่เก็บข้อมูล RPD"},
        {"OBI-LCM-99999", "เกิดข้อผิดพลาดที่ไม่รู้จักหรือไม่คาดหมาย: {0} "},
    };
}
