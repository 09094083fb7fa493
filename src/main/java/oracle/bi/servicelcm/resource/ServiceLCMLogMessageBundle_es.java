/*
 * Maps each log message ID to Spanish text, with {0} and {1} marking where a caller's arguments
 * are inserted. ResourceBundle selects this class for Spanish locales from the _es suffix and
 * reads the pairs through getContents.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

public class ServiceLCMLogMessageBundle_es extends ListResourceBundle {

  @Override
  protected Object [][] getContents () {
    return contents;
  }

  /**
   * Each row is a key and its value, and neither may be null, because ListResourceBundle throws on
   * null while building its table. IDs are grouped by range: 00000 to 00007 for service instances
   * and files, 0005x and 0006x for endpoints, and 99999 for the unexpected-error fallback.
   */
  final static Object[][] contents = {
    {"oracle.core.ojdl.logging.MessageIdKeyResourceBundle", ""},
    {"OBI-LCM-00000", "Mensaje de ejemplo con argumento único {0}"},
    {"OBI-LCM-00001", "Ya existe una instancia de servicio con la clave {0} en este POD."},
    {"OBI-LCM-00002", "No se ha podido agregar la instancia de servicio porque se excedería el límite de servicio {0} en este POD."},
    {"OBI-LCM-00003", "No se ha encontrado la instancia de servicio con la clave {0} en este POD."},
    {"OBI-LCM-00004", "Ya existe el directorio en la ubicación de SI deseada: {0}"},
    {"OBI-LCM-00005", "Fallo al crear directorio de SI en: {0} "},
    {"OBI-LCM-00006", "Archivo no encontrado: {0} "},
    {"OBI-LCM-00007", "Ya existe un archivo con el nombre {0}."},
    {"OBI-LCM-00050", "Ya existe el punto final con la clave {0} en este ámbito."},
    {"OBI-LCM-00051", "No se ha encontrado el punto final con la clave {0} en este ámbito."},
    {"OBI-LCM-00060", "Ya se ha configurador el punto final con la clave {0} como el almacén de metadatos."},
    {"OBI-LCM-00061", "Ya se ha configurador el punto final con la clave {0} como almacén de datos binarios."},
    {"OBI-LCM-00062", "Ya se ha configurador el punto final con la clave {0} con el atributo único {1}."},
    {"OBI-LCM-00063", "No se puede obtener repositorio de RPD"},
    {"OBI-LCM-99999", "Se ha producido un error desconocido o inesperado: {0}"},
  };

}
