/*
 * Arabic translations of the ServiceLCMLogMessage texts. ResourceBundle picks this class for an
 * Arabic locale because of the _ar suffix on the base bundle name. It has the same logging-key row
 * and the same fifteen message ids as ServiceLCMLogMessageBundle, so none of these ids falls back
 * to base text. An id added to the base bundle but not here would show its base text to Arabic
 * users.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

public class ServiceLCMLogMessageBundle_ar extends ListResourceBundle {
    /**
     * Hands the static table to ListResourceBundle unchanged, just as the base bundle does.
     */
    @Override
    protected Object[][] getContents() {
        return contents;
    }

    /**
     * Rows keep the keys and argument positions of the base bundle. The {0} and {1} placeholders
     * stay in ASCII inside the right-to-left text so callers pass the same arguments in the same
     * order. UNIQUE_ATTRIBUTE_EXISTS still uses both positions, and CANNOT_OBTAIN_RPD_REPOSITORY
     * uses none.
     */
    static final Object[][] contents = new Object[][] {
            {
                    "oracle.core.ojdl.logging.MessageIdKeyResourceBundle",
                    "" },
            {
                    ServiceLCMLogMessage.SAMPLE_MESSAGE,
                    "نموذج رسالة ذات وسيطة واحدة {0}" },
            {
                    ServiceLCMLogMessage.SI_EXISTS,
                    "طبعة الخدمة ذات المفتاح {0} موجودة بالفعل في نقطة الخدمة هذه." },
            {
                    ServiceLCMLogMessage.SI_LIMIT_EXCEEDED,
                    "تتعذر إضافة طبعة خدمة نظرًا لأنها ستؤدي إلى تجاوز الحد {0} في نقطة الخدمة هذه." },
            {
                    ServiceLCMLogMessage.SI_NOTFOUND,
                    "يتعذر العثور على طبعة الخدمة ذات المفتاح {0} في نقطة الخدمة هذه." },
            {
                    ServiceLCMLogMessage.DIR_EXISTS,
                    "الدليل موجود بالفعل في موقع طبعة الخدمة المقصود: {0}" },
            {
                    ServiceLCMLogMessage.DIR_NOTWRITABLE,
                    "فشل تكوين دليل طبعة الخدمة في: {0} " },
            {
                    ServiceLCMLogMessage.FILE_NOTFOUND,
                    "لم يتم العثور على الملف: {0} " },
            {
                    ServiceLCMLogMessage.FILE_EXISTS,
                    "يوجد ملف بالاسم {0} بالفعل." },
            {
                    ServiceLCMLogMessage.ENDPOINT_EXISTS,
                    "نقطة الانتهاء ذات المفتاح {0} موجودة ضمن هذا النطاق بالفعل." },
            {
                    ServiceLCMLogMessage.ENDPOINT_NOT_FOUND,
                    "نقطة الانتهاء ذات المفتاح {0} غير موجودة ضمن هذا النطاق." },
            {
                    ServiceLCMLogMessage.METADATA_STORE_EXISTS,
                    "نقطة الانتهاء ذات المفتاح {0} تم تكوينها كمخزن للميتاديتا." },
            {
                    ServiceLCMLogMessage.BLOB_STORE_EXISTS,
                    "نقطة الانتهاء ذات المفتاح {0} تم تكوينها كمخزن للبيانات الثنائية BinaryData." },
            {
                    ServiceLCMLogMessage.UNIQUE_ATTRIBUTE_EXISTS,
                    "نقطة الانتهاء ذات المفتاح {0} تم تكوينها متضمنة السمة الفريدة {1}." },
            {
                    ServiceLCMLogMessage.CANNOT_OBTAIN_RPD_REPOSITORY,
                    "لا يمكن الحصول على مخزن RPD" },
            {
                    ServiceLCMLogMessage.UNKNOWN_OR_UNEXPECTED_EXCEPTION,
                    "حدث خطأ غير معروف أو غير متوقع: {0} " } };

}
