/*
 * Constant DDL strings that create the version 1.0 schema: a pod table, the service instance,
 * reference and property tables, and two attribute lookup tables, each with an index. Each string
 * is built once, when the class is initialized, by MessageFormat filling the numbered placeholders
 * with table names, column names and lengths. The reference and property tables store their key in
 * a CLOB column and use a separate hash column as part of the primary key. The attribute tables
 * key on the service instance, reference hash and property hash columns.
 */
package oracle.bi.servicelcm_v2.db.migration.sql;

import java.text.MessageFormat;

/**
 * SQL statements for schema version 1.0.
 * 
 */
public class V1_0__SQL {

    /**
     * The result is "CREATE TABLE servicelcm_pod (uuid CHAR(36) NOT NULL, constraint
     * servicelcm_pod_pk primary key (uuid))". Placeholder {0} appears twice, so the constraint
     * name always follows the table name.
     */
    public static final String CREATE_POD_TABLE = MessageFormat.format(
            "CREATE TABLE {0} ({1} CHAR(36) NOT NULL, constraint {0}_pk primary key ({1}))",
            "servicelcm_pod", "uuid"
    );
    /**
     * A plain concatenation with no placeholders, so the table and column names here must be
     * edited by hand.
     */
    public static final String CREATE_SI_TABLE = 
            "CREATE TABLE servicelcm_service_instance("+
                "si_key       VARCHAR(32) NOT NULL,"+
                "version      NUMERIC(10) NOT NULL,"+
                "content      CLOB NOT NULL,"+
            "constraint servicelcm_service_instance_pk primary key (si_key))";

    /**
     * The integer lengths go through MessageFormat's locale number format. Values under 1000, such
     * as 32 and 10, print as plain digits. The primary key is (si_key, reference_key_hash) because
     * reference_key itself is a CLOB.
     */
    public static final String CREATE_REFERENCES_TABLE = MessageFormat.format(
            "CREATE TABLE {0}( {1} VARCHAR({2}) NOT NULL, {3} CHAR({4}) NOT NULL, "
                         + "{5} CLOB NOT NULL, {6} NUMERIC({7}) NOT NULL, {8} CLOB NOT NULL, "
                         + "constraint {0}_pk primary key( {1}, {3}))",
            "servicelcm_reference",
            "si_key", 32, "reference_key_hash", 32,
            "reference_key", "version", 10, "content");

    /**
     * This is the same layout as the reference table, with property_key_hash and si_key forming
     * the primary key.
     */
    public static final String CREATE_PROPERTIES_TABLE = MessageFormat.format("CREATE TABLE {0} ("
            + "{1} VARCHAR({2}) NOT NULL,{3} VARCHAR({4}) NOT NULL,{5} CLOB NOT NULL,{6} NUMERIC({7}) NOT NULL,"
            + "{8} CLOB NOT NULL,constraint {0}_pk primary key ({1}, {3}))",
            "servicelcm_property", "si_key", 32,
            "property_key_hash", 32, "property_key",
            "version", 10, "content"
    );

    /**
     * All five columns are VARCHAR(32) and together form the primary key, so a row is unique only
     * across the full combination.
     */
    public static final String CREATE_ATTRIBUTE_TABLE = MessageFormat.format(
            "CREATE TABLE {0} ({1} VARCHAR({2}) NOT NULL,"
            + "{3} VARCHAR({4}) NOT NULL,{5} VARCHAR({6}) NOT NULL,{7} VARCHAR({8}) NOT NULL,"
            + "{9} VARCHAR({10}) NOT NULL,"
            + "constraint {0}_pk PRIMARY KEY ({1}, {3}, {5}, {7}, {9}))", 
            "servicelcm_attribute", "scope_name", 32, 
            "attribute_name", 32,
            "si_key", 32, "reference_key_hash", 32,
            "property_key_hash", 32
    );

    /**
     * Indexes the leading two primary key columns so rows can be looked up by scope and attribute
     * name.
     */
    public static final String CREATE_ATTRIBUTE_TABLE_INDEX = MessageFormat.format(
            "CREATE INDEX {0}_ix ON {0} ({1}, {2})",
            "servicelcm_attribute", "scope_name", "attribute_name"

    );

    /**
     * This mirrors the attribute table, but attribute_hash takes the place of attribute_name.
     */
    public static final String CREATE_ATTRIBUTE_COMBO_TABLE = MessageFormat.format(
            "CREATE TABLE {0} ("
                    + "{1} VARCHAR({2}) NOT NULL,{3} VARCHAR({4}) NOT NULL,{5} VARCHAR({6}) NOT NULL,"
                    + "{7} VARCHAR({8}) NOT NULL,{9} VARCHAR({10}) NOT NULL,"
                    + "constraint {0}_pk PRIMARY KEY ({1}, {3}, {5},{7},{9}))",
            "servicelcm_attribute_combo", "scope_name", 32,
            "attribute_hash", 32, "si_key",
            32, "reference_key_hash", 32,
            "property_key_hash", 32
    );

    public static final String CREATE_ATTRIBUTE_COMBO_TABLE_INDEX = MessageFormat.format(
            "CREATE INDEX {0}_ix ON {0} ({1}, {2})",
            "servicelcm_attribute_combo", "scope_name", "attribute_hash"
    );
}
