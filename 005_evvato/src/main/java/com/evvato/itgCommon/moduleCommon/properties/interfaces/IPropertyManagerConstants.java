/*
 * Shared names for property handling: the three command prefixes, suffixes that form companion
 * keys, key triples for standard properties, value type names, and lists of manifest entries to
 * skip. As interface fields, all are implicitly public static final.
 */
package com.evvato.itgCommon.moduleCommon.properties.interfaces;

import com.evvato.itgCommon.lang.text.StringUtils;

import java.util.Arrays;
import java.util.List;

public interface IPropertyManagerConstants {

   String SETPROPERTY_CM = "PROPERTY";

   String GETPROPERTY_CM = "?PROPERTY";

   /**
    * This begins with GETPROPERTY_CM's text, so any prefix test must check it first.
    */
   String RPTTPROPERTIES_CM = "?PROPERTIES";

   String PROPERTY_INVALID = "PROPERTY_INVALID";

   String IGNORE_UNKNOWN_NETLINX_COMMAND = "IGNORE-UNKNOWN-NETLINX-COMMAND";

   /**
    * Appended to a base name to form companion keys, for example the default-value key for
    * "Baud_Rate".
    */
   String KEY_SUFFIX_DEFAULT = "_Default", 
      KEY_SUFFIX_VALID_VALUES = "_Valid_Values";

   String[] MF_PROPS_BAUD_RATE = new String[] {
		   "Baud_Rate", 
		   StringUtils.join(new String[] { "Baud_Rate", KEY_SUFFIX_DEFAULT }),
		   StringUtils.join(new String[] { "Baud_Rate", KEY_SUFFIX_VALID_VALUES }) };


   /**
    * Positions in the MF_PROPS arrays: 0 is the base key, 1 the default key and 2 the valid-values
    * key.
    */
   int MF_PROPS_IDX_DEFAULT = 1, 
	   MF_PROPS_IDX_KEY = 0, 
	   MF_PROPS_IDX_VALUES = 2;

   /**
    * Holds only two entries, so MF_PROPS_IDX_VALUES must not be used with it.
    */
   String[] MF_PROPS_IP_PORT = new String[] { 
      "Port", 
      StringUtils.join(new String[] { "Port", KEY_SUFFIX_DEFAULT }) };

   String[] MF_PROPS_POLL_TIME = new String[] {
		   "Poll_Time",
		   StringUtils.join(new String[] { "Poll_Time", KEY_SUFFIX_DEFAULT }), 
		   StringUtils.join(new String[] { "Poll_Time", KEY_SUFFIX_VALID_VALUES }) };

   String MODULE_INIT_TYPE_BOOLEAN = "Boolean";

   String MODULE_INIT_TYPE_INTEGER = "Integer";

   String MODULE_INIT_TYPE_STRING = "String";

   String[] VALIDPROPERTYHANDLERMESSAGES = new String[] {
		   RPTTPROPERTIES_CM, 
		   GETPROPERTY_CM,
		   SETPROPERTY_CM };

   /**
    * Arrays.asList gives a fixed-size list, so add or remove throws UnsupportedOperationException.
    */
   List IGNOREPROPS = Arrays.asList("AMX-Type", "Bundle-", "Device-Category",
		   "Device-Class", "Device-Class", "Device-Make", "Device-Model",
		   "Duet-Firmware-Version", "DynamicImport-Package",
		   "Export-Package", "File-Dependencies", "Import-Package",
		   "Lamp-", "Manifest-Version", "Menu-", "PROPERTY-", "Physical-Device",
		   "Router-Service", "objectClass", "service.id");

   List IGNOREPROPSSUBDEVICE = Arrays.asList("Device-Revision", "Device-SDKClass",
		   "Device-SDKInterface", "Duet-Make", "Duet-Model", "Duet-Module",
		   "Duet-Revision");

   /**
    * Reuses the three MODULE_INIT_TYPE names as the set of recognised data types.
    */
   String[] MANIFESTDATATYPES = new String[] {
		   IPropertyManagerConstants.MODULE_INIT_TYPE_INTEGER,
		   IPropertyManagerConstants.MODULE_INIT_TYPE_BOOLEAN,
		   IPropertyManagerConstants.MODULE_INIT_TYPE_STRING };

   /**
    * Keys ending in these companion suffixes describe other properties and are not reported
    * themselves.
    */
   String[] NONREPORTABLESUFFIXES = new String[] { KEY_SUFFIX_VALID_VALUES,
      KEY_SUFFIX_DEFAULT };

}
