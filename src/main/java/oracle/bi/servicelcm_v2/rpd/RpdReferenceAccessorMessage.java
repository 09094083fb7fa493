/*
 * Keys for the RPD reference accessor's log messages: add, update, delete and retrieve each have a
 * starting, a done and a problem key.
 */
package oracle.bi.servicelcm_v2.rpd;

import oracle.bi.servicelcm_v2.ErrorCode;

/**
 * Messages for RPD access.
 */
public enum RpdReferenceAccessorMessage implements ErrorCode {

    ADDING_RPD_REFERENCE,
    ADDED_RPD_REFERENCE,
    PROBLEM_ADDING_RPD_REFERENCE,
    UPDATING_RPD_REFERENCE,
    UPDATED_RPD_REFERENCE,
    PROBLEM_UPDATING_RPD_REFERENCE,
    DELETING_RPD_REFERENCE,
    DELETED_RPD_REFERENCE,
    PROBLEM_DELETING_RPD_REFERENCE,
    RETRIEVING_RPD_REFERENCES,
    RETRIEVED_RPD_REFERENCES,
    PROBLEM_RETRIEVING_RPD_REFERENCES

}
