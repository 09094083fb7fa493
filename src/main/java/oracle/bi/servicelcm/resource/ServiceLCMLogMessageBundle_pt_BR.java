/*
 * Brazilian Portuguese texts for the OBI-LCM log message IDs, given to ResourceBundle as key and
 * text pairs.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

/**
 * Matched for the pt_BR locale before the pt bundle is tried. getBundle makes the pt bundle this
 * one's parent, so an ID listed here overrides pt, and an ID left out is read from pt.
 */
public class ServiceLCMLogMessageBundle_pt_BR extends ListResourceBundle
{
  /**
   * Called once by ListResourceBundle to fill its lookup map.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * All 16 IDs are present, so no lookup of these IDs falls through to pt. For example,
   * getString("OBI-LCM-00006") on the pt_BR bundle returns this file's text, not the pt text.
   */
  static final Object[][] contents = {
    /* START - DO NOT MODIFY UNTIL FIRST LOG MESSAGE ID */
    { "oracle.core.ojdl.logging.MessageIdKeyResourceBundle","" },
    { "OBI-LCM-00000","Exemplo de mensagem com o argumento \u00FAnico {0}" },
    { "OBI-LCM-00001","J\u00E1 existe neste Pod uma Inst\u00E2ncia de Servi\u00E7o com a chave {0}." },
    { "OBI-LCM-00002","N\u00E3o \u00E9 poss\u00EDvel adicionar a Inst\u00E2ncia de Servi\u00E7o, pois o limite de servi\u00E7o {0} neste pod seria excedido." },
    { "OBI-LCM-00003","N\u00E3o \u00E9 poss\u00EDvel localizar neste pod a Inst\u00E2ncia de Servi\u00E7o com a chave {0}." },
    { "OBI-LCM-00004","J\u00E1 existe um diret\u00F3rio na localiza\u00E7\u00E3o de SI pretendida: {0}" },
    { "OBI-LCM-00005","Falha ao criar o diret\u00F3rio de SI em: {0} " },
    { "OBI-LCM-00006","Arquivo n\u00E3o encontrado: {0} " },
    { "OBI-LCM-00007","J\u00E1 existe um arquivo com o nome {0}." },
    { "OBI-LCM-00050","J\u00E1 existe neste escopo um ponto final com a chave {0}." },
    { "OBI-LCM-00051","O ponto final com a chave {0} n\u00E3o foi encontrado neste escopo." },
    { "OBI-LCM-00060","O ponto final com a chave {0} j\u00E1 foi configurado como o armazenamento de Metadados." },
    { "OBI-LCM-00061","O ponto final com a chave {0} j\u00E1 foi configurado como o armazenamento de BinaryData." },
    { "OBI-LCM-00062","O ponto final com a chave {0} j\u00E1 foi configurado com o atributo exclusivo {1}." },
    { "OBI-LCM-00063","N\u00E3o \u00E9 poss\u00EDvel obter o reposit\u00F3rio RPD" },
    { "OBI-LCM-99999","Ocorreu um erro desconhecido ou inesperado: {0} " },
    /* END -   DO NOT MODIFY UNTIL NEXT LOG MESSAGE ID */
  };
}
