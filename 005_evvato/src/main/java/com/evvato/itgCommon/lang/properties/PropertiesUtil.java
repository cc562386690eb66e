/*
 * Turns each Properties entry into a key=value string, in the table's own iteration order, and can
 * join those strings into one delimited string.
 */
package com.evvato.itgCommon.lang.properties;

import com.evvato.itgCommon.lang.text.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PropertiesUtil {

    public static List propertiesToKVPList(Properties properties) {

        String key = "";
        String value = "";

        List lst = new ArrayList();

        for (Iterator iterator = properties.entrySet().iterator(); iterator.hasNext(); ) {

            Map.Entry item = (Map.Entry) iterator.next();
            key = (String) item.getKey();

            try {
                // A non-String value fails the cast and is written as an empty value, so a key
                // port mapped to an Integer gives "port=".
                value = (String) item.getValue();
            }
            catch (Exception e) {
                value = "";
            }

            lst.add(new StringBuffer(String.valueOf(key)).append("=").append(value).toString());
        }

        return lst;
    }

    public static String propertiesToKVPString(Properties properties) {

        return StringUtils.listToDelminatedString(propertiesToKVPList(properties));
    }
}
