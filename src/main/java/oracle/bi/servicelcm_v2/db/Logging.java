package oracle.bi.servicelcm_v2.db;

/**
 * Logging class.
 */
class Logging
{
}
