/*
 * Pulls values out of free text by finding known key names, ignoring case: each value runs from
 * the end of its key up to the first later match of any other known key. The key list given at
 * construction serves two roles. extractKeyValuePairs calls extractValue once for each key, and
 * extractValue uses every other key as a place to cut. The static helper works separately and
 * turns a delimited string of alternating keys and values into a map.
 */
package com.evvato.itgCommon.moduleCommon.parsers;

import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParserKeyValuePairs implements IParserKeyValuePairs {

   /**
    * Pieces are read in pairs, with the even index as the key and the odd index as its value, and
    * the LinkedHashMap keeps them in input order. The input needs an even number of pieces. For
    * example, "a,1,b,2" with "," gives {a=1, b=2}, and a repeated key keeps its last value.
    */
   public static Map stringKeyValuePairsToMap(String dataString, String delimiter) {
      String[] lst = StringUtils.split(dataString, delimiter);
      Map map = new LinkedHashMap();
      for (int i = 0; i <= lst.length - 1; i += 2) {
         map.put(lst[i], lst[i + 1]);
      }
      return map;
   }

   // #######################
   // Instance data members
   // #######################

   private final List _keys;

   // #################
   // Constructors
   // #################

   public ParserKeyValuePairs(List keys) {
      _keys = keys;
   }

   // ##############################
   // Methods : Private Methods
   // ##############################

   private List getKeys() {
      return _keys;
   }

   /**
    * Logs one message: the raw string, then one tab-indented "key : [value]" line per entry. A key
    * with no value shows as [null].
    */
   private void reportKeyValuePairs(String dataString, Map kvp) {
      StringBuilder sb = new StringBuilder();
      sb.append(dataString);
      Iterator iter = kvp.entrySet().iterator();
      while (iter.hasNext()) {
         Map.Entry pair = (Map.Entry) iter.next();
         sb.append("\n\t");
         sb.append(pair.getKey());
         sb.append(" : [");
         sb.append(pair.getValue());
         sb.append("]");
      }
      BannerLogger.logit(sb);
   }

   // #########################
   // Methods : Public Methods
   // #########################

   @Override
   public Map extractKeyValuePairs(String dataString) {
      // Every configured key gets an entry, null when the key is absent. A HashMap does not keep
      // the list's order.
      Map kvp = new HashMap();
      Iterator iter =  getKeys().iterator();
      while (iter.hasNext()) {
         String key = (String) iter.next();
         kvp.put(key, extractValue(dataString, key));
      }
      return kvp;
   }

   public Map extractKeyValuePairsWithDebug(String dataString) {
      Map kvp = extractKeyValuePairs(dataString);
      reportKeyValuePairs(dataString, kvp);
      return kvp;
   }

   @Override
   public String extractValue(String dataString, String findKey) {
      // Stays null when the key does not occur, so absent keys map to null.
      String result = null;
      if (isKeyInString(dataString, findKey)) {
         // The value starts right after the first case-insensitive match of the key. For keys
         // host= and port= in "HOST=abc,port=22", this gives "abc,port=22" here, which is then cut
         // to "abc," before removeEnd is applied with a comma.
         result = dataString.substring(StringUtils.indexOfIgnoreCase(dataString, findKey) + findKey.length());
         Iterator iter = getKeys().iterator();
         while (iter.hasNext()) {
            String key = (String) iter.next();
            // The key being extracted is skipped, so a repeat of it stays inside the value. Each
            // other key shortens the value further.
            if (StringUtils.notEqualsIgnoreCase(key, findKey)) {
               if (StringUtils.containsIgnoreCase(result, key)) {
                  result = StringUtils.removeEnd(result.substring(0, StringUtils.indexOfIgnoreCase(result, key)), ",");
               }
            }
         }
         return result;
      } else {
         return result;
      }
   }

   @Override
   public boolean isKeyInString(String dataString, String findKey) {
      // This is a plain substring test, so "port" also matches inside "import".
      return (StringUtils.containsIgnoreCase(dataString, findKey));
   }
}
