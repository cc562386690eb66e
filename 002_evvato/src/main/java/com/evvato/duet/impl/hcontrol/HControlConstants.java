/*
 * Holds the string vocabulary of HControl messages: the message names, reply prefixes built from
 * them, discovery parameter keys and caret-prefixed command tokens. Each group is also collected
 * into a fixed-size list so callers can test membership with contains.
 */
package com.evvato.duet.impl.hcontrol;

import java.util.Arrays;
import java.util.List;

public interface HControlConstants {
	String HCONTROL_MSG_NAME_SET = "set";
	String HCONTROL_MSG_NAME_GET = "get";
	String HCONTROL_MSG_NAME_PUBLISH = "publish";
	String HCONTROL_MSG_NAME_DISCO = "disco";
	String HCONTROL_MSG_NAME_GETFILE = "getfile";

	/**
	 * HControlUtil keeps a message name only if it is in this list and otherwise returns it as
	 * empty, so a new name constant must be added here too.
	 */
	List<String> HCONTROL_MSG_NAMES = Arrays.asList(HCONTROL_MSG_NAME_SET, HCONTROL_MSG_NAME_GET, HCONTROL_MSG_NAME_PUBLISH,
			HCONTROL_MSG_NAME_DISCO, HCONTROL_MSG_NAME_GETFILE);


	String HCONTROL_MSG_RESPONSE_SET = "@" + HCONTROL_MSG_NAME_SET + " ";
	String HCONTROL_MSG_RESPONSE_GET = "@" + HCONTROL_MSG_NAME_GET + " ";
	String HCONTROL_MSG_RESPONSE_PUBLISH = "@" + HCONTROL_MSG_NAME_PUBLISH + " ";
	String HCONTROL_MSG_RESPONSE_DISCO = "@" + HCONTROL_MSG_NAME_DISCO + " ";
	String HCONTROL_MSG_RESPONSE_GETFILE = "@" + HCONTROL_MSG_NAME_GETFILE + " ";

	String HCONTROL_DISCO_PARAM_CLASSNAME = "classname";
	String HCONTROL_DISCO_PARAM_GUID = "guid";
	String HCONTROL_DISCO_PARAM_NAME = "name";
	String HCONTROL_DISCO_PARAM_SN = "serialnumber";
	String HCONTROL_DISCO_PARAM_VERSION = "version";
	String HCONTROL_DISCO_AUTH = "auth";
	String HCONTROL_DISCO_PARAM_LOCATION = "location";

	List<String> HCONTROL_DISCO_PARAMS = Arrays.asList(HCONTROL_DISCO_PARAM_CLASSNAME, HCONTROL_DISCO_PARAM_GUID,
			HCONTROL_DISCO_PARAM_LOCATION, HCONTROL_DISCO_PARAM_NAME, HCONTROL_DISCO_PARAM_SN, HCONTROL_DISCO_PARAM_VERSION,
			HCONTROL_DISCO_AUTH);

	String HCONTROL_CMD_TXT = "^TXT";
	String HCONTROL_CMD_BMP = "^BMP";
	String HCONTROL_CMD_ENA = "^ENA";
	String HCONTROL_CMD_SHO = "^SHO";
	String HCONTROL_CMD_PGE = "^PGE";
	String HCONTROL_CMD_BSP = "^BSP";

	List<String> HCONTROL_CMD = Arrays.asList(HCONTROL_CMD_TXT, HCONTROL_CMD_BMP, HCONTROL_CMD_ENA, HCONTROL_CMD_SHO,
			HCONTROL_CMD_PGE, HCONTROL_CMD_BSP);
}
