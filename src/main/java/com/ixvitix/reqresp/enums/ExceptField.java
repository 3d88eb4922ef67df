package com.ixvitix.reqresp.enums;

/**
 * Loggable items; their declaration order sets the order they appear in each log line.
 */
public enum ExceptField {

    PATH,
    METHOD,
    INPUT_PARAM,
    OUTPUT_PARAM,
    TIME_CONSUMING,
    IP
}
