/*
 * Holds the SQL text and the 1-based JDBC parameter positions for storing, finding and deleting
 * rows in the attribute and attribute combo tables. Each MessageFormat call runs once, when the
 * class is initialised. It puts the table and column names into the {n} slots and leaves each ?
 * for a PreparedStatement to bind. Each group of INDEX constants gives the positions of the ?
 * marks in the statement just before it. A caller binds its values at those positions, so the text
 * and its constants must change together.
 */
package oracle.bi.servicelcm_v2.db;

import java.text.MessageFormat;

public class AttributeSql
{
  /**
   * The ? marks follow the column list in order, so the constants below run from scope_name at 1
   * to property_key_hash at 5.
   */
  static final String INSERT_ATTRIBUTE_SQL = MessageFormat
      .format(
          "INSERT INTO {0} "
              + "({1}, "
              + "{2}, "
              + "{3}, "
              + "{4}, "
              + "{5}) "
              + "VALUES (?, ?, ?, ?, ?)",

          "servicelcm_attribute",
          "scope_name",
          "attribute_name",
          "si_key",
          "reference_key_hash",
          "property_key_hash");

  static final int INSERT_ATTRIBUTE_SCOPE_NAME_INDEX = 1;
  static final int INSERT_ATTRIBUTE_ATTRIBUTE_NAME_INDEX = 2;
  static final int INSERT_ATTRIBUTE_SI_KEY_INDEX = 3;
  static final int INSERT_ATTRIBUTE_REFERENCE_KEY_HASH_INDEX = 4;
  static final int INSERT_ATTRIBUTE_PROPERTY_KEY_HASH_INDEX = 5;

  /**
   * Select a scoped attribute. This retrieves the attribute from the attribute table, joins with
   * servicelcm_reference to get the reference key, then joins with property to get the property
   * key from the property hash.
   */
  static final String RETRIEVE_SCOPED_ATTRIBUTE_SQL = MessageFormat
      .format(
          "SELECT "
              + "{0}.{2}, "
              + "{0}.{5}, "
              + "{0}.{3}, "
              + "{1}.{4}, "
              + "{9}.{12} "
              + "FROM {0} "
              + "LEFT JOIN {1} ON {0}.{2} = {1}.{6} AND "
              + "{0}.{5} = {1}.{7} "
              + "LEFT JOIN {9} ON {0}.{2} = {9}.{10} AND {0}.{3} = {9}.{11}"
              + " WHERE {8} = ? "
              + " AND {13} = ? "
              + " AND ({0}.{2} = ?   OR {0}.{2} = ?)",

          "servicelcm_attribute",
          "servicelcm_property",
          "si_key",
          "reference_key_hash",
          "property_key",
          "property_key_hash",
          "si_key",
          "property_key_hash",
          "attribute_name",
          "servicelcm_reference",
          "si_key",
          "reference_key_hash",
          "reference_key",
          "scope_name");

  /**
   * The scoped query returns si_key, property_key_hash, reference_key_hash, property_key and
   * reference_key, in that order. Because both joins are LEFT JOINs, property_key or reference_key
   * is NULL when no property or reference row matches. Bind the attribute name at 1 and the scope
   * at 2. Positions 3 and 4 take two service instance keys, and a row matches if its si_key equals
   * either one.
   */
  static final int RETRIEVE_SCOPED_ATTRIBUTE_ATTRIBUTE_NAME_INDEX = 1;
  static final int RETRIEVE_SCOPED_ATTRIBUTE_ATTRIBUTE_SCOPE_INDEX = 2;
  static final int RETRIEVE_SCOPED_ATTRIBUTE_ATTRIBUTE_SI_KEY_1_INDEX = 3;
  static final int RETRIEVE_SCOPED_ATTRIBUTE_ATTRIBUTE_SI_KEY_2_INDEX = 4;

  /**
   * Select a non-scoped attribute.
   */
  static final String RETRIEVE_UNSCOPED_ATTRIBUTE_SQL = MessageFormat.format(
      "SELECT {0}.{2}, "
          + "{0}.{5}, "
          + "{0}.{3}, "
          + "{1}.{4}, "
          + "{9}.{12} "
          + "FROM {0} "
          + "LEFT JOIN {1} ON {0}.{2} = {1}.{6} AND "
          + "{0}.{5} = {1}.{7} "
          + "LEFT JOIN {9} ON {0}.{2} = {9}.{10} AND {0}.{3} = {9}.{11}"
          + " WHERE {8} = ? " // 8: attribute name
          + "AND ({0}.{2} = ? OR {0}.{2} = ?)",

      "servicelcm_attribute", // 0
      "servicelcm_property",
      "si_key",
      "reference_key_hash",
      "property_key",
      "property_key_hash",
      "si_key",
      "property_key_hash",
      "attribute_name", // 8
      "servicelcm_reference", // 9
      "si_key", // 10
      "reference_key_hash", // 11
      "reference_key"); // 12

  /**
   * Without a scope filter the positions move down by one: the name is at 1 and the two si_key
   * alternatives are at 2 and 3. The result columns are the same as in the scoped query.
   */
  static final int RETRIEVE_UNSCOPED_ATTRIBUTE_ATTRIBUTE_NAME_INDEX = 1;
  static final int RETRIEVE_UNSCOPED_ATTRIBUTE_ATTRIBUTE_SI_KEY_1_INDEX = 2;
  static final int RETRIEVE_UNSCOPED_ATTRIBUTE_ATTRIBUTE_SI_KEY_2_INDEX = 3;

  /**
   * Matches the attribute insert, except that attribute_hash takes the place of attribute_name.
   * Its parameter positions are declared further down, at INSERT_ATTRIBUTE_COMBO_SCOPE_NAME_INDEX.
   */
  static final String INSERT_ATTRIBUTE_COMBO_SQL = MessageFormat.format(
      "INSERT INTO {0} "
          + "({1}, {2}, {3}, {4}, {5}) VALUES (?, ?, ?, ?, ?)",
      "servicelcm_attribute_combo",
      "scope_name",
      "attribute_hash",
      "si_key",
      "reference_key_hash",
      "property_key_hash");

  /**
   * Removes the single attribute row that matches all three keys. The positions follow the order
   * of the WHERE clause.
   */
  static final String DELETE_ATTRIBUTE_SQL = "DELETE FROM "
      + "servicelcm_attribute "
      + "WHERE si_key = ? "
      + "AND reference_key_hash = ? "
      + "AND property_key_hash = ?";

  static final int DELETE_ATTRIBUTE_SI_KEY_INDEX = 1;
  static final int DELETE_ATTRIBUTE_REFERENCE_KEY_HASH_INDEX = 2;
  static final int DELETE_ATTRIBUTE_PROPERTY_KEY_HASH_INDEX = 3;

  /**
   * The same three-key delete as for attributes, run against the combo table.
   */
  static final String DELETE_ATTRIBUTE_COMBO_SQL = "DELETE FROM "
      + "servicelcm_attribute_combo "
      + "WHERE si_key = ? "
      + "AND reference_key_hash = ? "
      + "AND property_key_hash = ?";

  static final int DELETE_ATTRIBUTE_COMBO_SI_KEY_INDEX = 1;
  static final int DELETE_ATTRIBUTE_COMBO_REFERENCE_KEY_HASH_INDEX = 2;
  static final int DELETE_ATTRIBUTE_COMBO_PROPERTY_KEY_HASH_INDEX = 3;

  /**
   * Removes every attribute row of one service instance, whatever its reference or property hash.
   */
  static final String DELETE_ATTRIBUTES_FOR_SERVICE_INSTANCE_SQL = "DELETE FROM "
      + "servicelcm_attribute "
      + "WHERE si_key = ?";

  static final int DELETE_ATTRIBUTES_FOR_SERVICE_INSTANCE_SI_KEY_INDEX = 1;

  /**
   * Removes every combo row of one service instance.
   */
  static final String DELETE_ATTRIBUTE_COMBOS_FOR_SERVICE_INSTANCE_SQL = "DELETE FROM "
      + "servicelcm_attribute_combo "
      + "WHERE si_key = ?";

  static final int DELETE_ATTRIBUTE_COMBOS_FOR_SERVICE_INSTANCE_SI_KEY_INDEX = 1;

  /**
   * These follow the column list of INSERT_ATTRIBUTE_COMBO_SQL, from scope_name at 1 to
   * property_key_hash at 5.
   */
  static final int INSERT_ATTRIBUTE_COMBO_SCOPE_NAME_INDEX = 1;
  static final int INSERT_ATTRIBUTE_COMBO_ATTRIBUTE_HASH_INDEX = 2;
  static final int INSERT_ATTRIBUTE_COMBO_SI_KEY_INDEX = 3;
  static final int INSERT_ATTRIBUTE_COMBO_REFERENCE_KEY_HASH_INDEX = 4;
  static final int INSERT_ATTRIBUTE_COMBO_PROPERTY_KEY_HASH_INDEX = 5;

  /**
   * Retrieve attribute combos.
   */
  static final String RETRIEVE_ATTRIBUTE_COMBO_SQL = MessageFormat
      .format(
          "SELECT "
              + "{0}.{2}, "
              + "{0}.{3}, "
              + "{1}.{4}, "
              + "{10}.{13} "
              + "FROM {0} "
              + "LEFT JOIN {1} ON {0}.{2} = {1}.{6} "
              + " AND {0}.{5} = {1}.{7} "
              + "LEFT JOIN {10} ON {0}.{2} = {10}.{11} "
              + " AND {0}.{3} = {10}.{12} "
              + "WHERE {8} = ?"
              + " AND {9} = ?"
              + " AND ( {0}.{2} = ? "
              + " OR {0}.{2} = ? )",

          "servicelcm_attribute_combo", // 0
          "servicelcm_property",
          "si_key",
          "reference_key_hash",
          "property_key",
          "property_key_hash",
          "si_key", // 6
          "property_key_hash",
          "attribute_hash", // 8
          "scope_name", // 9
          "servicelcm_reference", // 10
          "si_key", // 11
          "reference_key_hash", // 12
          "reference_key"); // 13

  /**
   * The combo query returns four columns in this order: si_key, reference_key_hash, property_key
   * and reference_key. It filters on attribute_hash at 1 and scope_name at 2, then on either of
   * two si_key values at 3 and 4.
   */
  static final int RETRIEVE_ATTRIBUTE_COMBO_ATTRIBUTE_HASH_INDEX = 1;
  static final int RETRIEVE_ATTRIBUTE_COMBO_ATTRIBUTE_SCOPE_INDEX = 2;
  static final int RETRIEVE_ATTRIBUTE_COMBO_ATTRIBUTE_SI_KEY_1_INDEX = 3;
  static final int RETRIEVE_ATTRIBUTE_COMBO_ATTRIBUTE_SI_KEY_2_INDEX = 4;
}
