/*
 * Defines the three hControl message names that HControlUtil accepts as valid, plus response
 * prefixes built from them.
 */
package com.evvato.duet.impl.hcontrol;

import java.util.Arrays;
import java.util.List;

public interface HControlConstants 
 {
    final static String HCONTROL_MSG_NAME_SET = "set";
    final static String HCONTROL_MSG_NAME_GET = "get";
    final static String HCONTROL_MSG_NAME_PUBLISH = "publish";
    
    final static List HCONTROL_MSG_NAMES =
            Arrays.asList(HCONTROL_MSG_NAME_SET, HCONTROL_MSG_NAME_GET, HCONTROL_MSG_NAME_PUBLISH);
    
    final static String HCONTROL_MSG_RESPONSE_SET     = "@"+HCONTROL_MSG_NAME_SET+" ";
    final static String HCONTROL_MSG_RESPONSE_GET     = "@"+HCONTROL_MSG_NAME_GET+" ";
    final static String HCONTROL_MSG_RESPONSE_PUBLISH = "@"+HCONTROL_MSG_NAME_PUBLISH+" ";

 }
