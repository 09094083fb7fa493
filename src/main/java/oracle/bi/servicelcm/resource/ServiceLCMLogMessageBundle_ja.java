/*
 * Supplies the Japanese texts for the service lifecycle message IDs. They are resolved through
 * ResourceBundle like the other locale tables.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

public class ServiceLCMLogMessageBundle_ja extends ListResourceBundle {

  protected Object[][] getContents() {
    return contents;
  }

  /**
   * Slots sit where Japanese word order needs them. In OBI-LCM-00004, for instance, {0} ends the
   * sentence without a full stop. Callers must pass arguments by index, not by position in the
   * English sentence.
   */
  static final Object[][] contents = new Object[][]{

      {"oracle.core.ojdl.logging.MessageIdKeyResourceBundle", ""}

    , {"OBI-LCM-00000","単一引数{0}が含まれるサンプル・メッセージ"               }

    , {"OBI-LCM-00001","キー{0}を持つサービス・インスタンスはすでにこのポッドに存在します。"}
    , {"OBI-LCM-00002","このポッドのサービス制限{0}を超えているため、サービス・インスタンスを追加できません。"}
    , {"OBI-LCM-00003","キー{0}を持つサービス・インスタンスがこのポッドに見つかりません。"}

    , {"OBI-LCM-00004","ディレクトリはすでに目的のサービス・インスタンスの場所: {0}に存在します"               }
    , {"OBI-LCM-00005","次の場所でのサービス・インスタンス・ディレクトリの作成に失敗しました: {0} "      }

    , {"OBI-LCM-00006","ファイルが見つかりません: {0} "                            }
    , {"OBI-LCM-00007","{0}という名前のファイルはすでに存在します。"                }

    , {"OBI-LCM-00050","キー{0}を持つエンドポイントはすでにこのスコープに存在します。"}
    , {"OBI-LCM-00051","キー{0}を持つエンドポイントがこのスコープに見つかりません。"  }

    , {"OBI-LCM-00060","キー{0}を持つエンドポイントはすでにメタデータ・ストアとして構成されています。"}
    , {"OBI-LCM-00061","キー{0}を持つエンドポイントはすでにBinaryDataストアとして構成されています。"}
    , {"OBI-LCM-00062","キー{0}を持つエンドポイントはすでに一意の属性{1}で構成されています。"}
    , {"OBI-LCM-00063","RPDリポジトリを取得できません"                             }

    , {"OBI-LCM-99999","不明または予期しないエラーが発生しました: {0} "                    }
   };
}
