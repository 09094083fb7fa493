/*
 * Supplies the Russian text for the service lifecycle log message IDs through the standard
 * ListResourceBundle lookup. ResourceBundle.getBundle picks this class by its _ru suffix for a
 * Russian locale, calls getContents, and then answers getString for each OBI-LCM key.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

public class ServiceLCMLogMessageBundle_ru extends ListResourceBundle {
    @Override
    protected Object[][] getContents() {
        // The same static array backs every lookup. Each value is a MessageFormat-style pattern
        // whose {0} and {1} placeholders are filled with arguments when the message is formatted.
        return contents;
    }
    /**
     * Keys absent here fall back to the parent bundle in the getBundle chain. OBI-LCM-00063 takes
     * no argument, so its text is used as written.
     */
    static final Object[][] contents = {
        {"oracle.core.ojdl.logging.MessageIdKeyResourceBundle", ""},
        {"OBI-LCM-00000", "Образец сообщения с одним аргументом {0}"},
        {"OBI-LCM-00001", "Экземпляр службы с ключом {0} уже существует в этом модуле."},
        {"OBI-LCM-00002", "Не удается добавить экземпляр службы, так как будет превышено предельное число служб ({0}) в этом модуле."},
        {"OBI-LCM-00003", "Не удается найти экземпляр службы с ключом {0} в этом модуле."},
        {"OBI-LCM-00004", "Каталог уже существует в выбранном расположении экземпляра службы: {0}"},
        {"OBI-LCM-00005", "Сбой при создании каталога экземпляра службы в расположении: {0} "},
        {"OBI-LCM-00006", "Файл не найден: {0} "},
        {"OBI-LCM-00007", "Файл с именем {0} уже существует."},
        {"OBI-LCM-00050", "Конечная точка с ключом {0} уже существует в этой области."},
        {"OBI-LCM-00051", "Конечная точка с ключом {0} не найдена в этой области."},
        {"OBI-LCM-00060", "Конечная точка с ключом {0} уже сконфигурирована как хранилище метаданных."},
        {"OBI-LCM-00061", "Конечная точка с ключом {0} уже сконфигурирована как хранилище двоичных данных."},
        {"OBI-LCM-00062", "Конечная точка с ключом {0} уже сконфигурирована с уникальным атрибутом {1}."},
        {"OBI-LCM-00063", "Невозможно получить репозиторий RPD"},
        {"OBI-LCM-99999", "Возникла неизвестная или непредвиденная ошибка: {0} "},
    };
}
