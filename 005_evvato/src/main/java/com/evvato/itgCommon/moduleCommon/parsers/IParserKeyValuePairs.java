package com.evvato.itgCommon.moduleCommon.parsers;

import java.util.Map;

/**
 * Pulls the values of known keys out of a "key value, key value" text.
 */
public interface IParserKeyValuePairs {

   /**
    * One entry per known key; a key absent from the text maps to null.
    */
   Map extractKeyValuePairs(String dataString);

   String extractValue(String dataString, String findKey);

   boolean isKeyInString(String dataString, String findKey);
}
