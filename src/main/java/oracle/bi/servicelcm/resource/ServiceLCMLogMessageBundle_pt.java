/*
 * Portuguese texts for the OBI-LCM log message IDs, handed to ResourceBundle as a fixed table.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

/**
 * Serves every pt locale that has no bundle of its own, and getBundle also makes it the parent of
 * the pt_BR bundle, so an ID missing there is answered from this table.
 */
public class ServiceLCMLogMessageBundle_pt extends ListResourceBundle
{
  /**
   * Returns the table that ListResourceBundle turns into its lookup map; nothing is formatted
   * here.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Row order does not affect lookup, because the pairs go into a map; only key uniqueness
   * matters, since a repeated key would silently replace the earlier row's text.
   */
  static final Object[][] contents = {
    /* START - DO NOT MODIFY UNTIL FIRST LOG MESSAGE ID */
    { "oracle.core.ojdl.logging.MessageIdKeyResourceBundle","" },
    { "OBI-LCM-00000","Mensagem de exemplo com um argumento simples {0}" },
    { "OBI-LCM-00001","J\u00E1 existe neste Pod uma Inst\u00E2ncia de Servi\u00E7o com a chave {0}." },
    { "OBI-LCM-00002","Incapaz de acrescentar uma Inst\u00E2ncia de Servi\u00E7o pois o limite de servi\u00E7o {0} neste pod seria excedido." },
    { "OBI-LCM-00003","Incapaz de encontrar uma inst\u00E2ncia de Servi\u00E7o com a chave {0} neste pod." },
    { "OBI-LCM-00004","O diret\u00F3rio j\u00E1 existe na localiza\u00E7\u00E3o de SI pretendida: {0}" },
    { "OBI-LCM-00005","Falha ao criar o diret\u00F3rio do SI em: {0} " },
    { "OBI-LCM-00006","Ficheiro n\u00E3o encontrado: {0} " },
    { "OBI-LCM-00007","J\u00E1 existe um ficheiro com o nome {0}." },
    { "OBI-LCM-00050","Neste \u00E2mbito, j\u00E1 existe um ponto final com a chave {0}." },
    { "OBI-LCM-00051","N\u00E3o foi encontrado um ponto final com a chave {0}." },
    { "OBI-LCM-00060","O ponto final com a chave {0} j\u00E1 foi configurado como arquivo de Metadados." },
    { "OBI-LCM-00061","O ponto final com a chave {0} j\u00E1 foi configurado como arquivo de Dados Bin\u00E1rios." },
    { "OBI-LCM-00062","O ponto final com a chave {0} j\u00E1 foi configurado com o atributo exclusivo {1}." },
    { "OBI-LCM-00063","Incapaz de obter o reposit\u00F3rio RPD" },
    { "OBI-LCM-99999","Ocorreu um erro desconhecido ou inesperado: {0} " },
    /* END -   DO NOT MODIFY UNTIL NEXT LOG MESSAGE ID */
  };
}
