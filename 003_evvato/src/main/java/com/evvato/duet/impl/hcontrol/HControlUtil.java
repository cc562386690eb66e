/*
 * Splits an hControl message of the form "name json" into a checked name and its JSON text, parses
 * that text into a list of JSON objects, and writes objects back out, each behind a type prefix.
 * The JSON step depends on the name step: an unknown name becomes "", so no JSON is returned. A
 * name is valid only if it is in HCONTROL_MSG_NAMES, and the check is case-sensitive.
 */
package com.evvato.duet.impl.hcontrol;

import com.evvato.itgCommon.moduleCommon.networkUtils.json.JSONArray;
import com.evvato.itgCommon.moduleCommon.networkUtils.json.JSONException;
import com.evvato.itgCommon.moduleCommon.networkUtils.json.JSONObject;
import com.evvato.itgCommon.moduleCommon.networkUtils.json.JSONTokener;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class HControlUtil implements HControlConstants
 {
    
    private static boolean validName(String hcMsgName)
     { return HCONTROL_MSG_NAMES.contains(hcMsgName); }
    
    private static boolean notValidName(String hcMsgName)
     { return !validName(hcMsgName); }

    public static String getHControlMessageName(String hcMsg)
     {    
        // Takes the text before the first single space after trimming, so "get {...}" gives "get",
        // while a tab does not end the name.
        String msgName = hcMsg.trim().split(" ")[0].trim();
        if(notValidName(msgName))
            msgName = "";
        
        return msgName;
     }     

    public static String getHControlMessageJSON(String hcMsg)
     {
        String json = "";
        String msgName = getHControlMessageName(hcMsg);
        // Skips the name and any spaces around it; a bare name yields "".
        if(msgName.length() > 0)
            json = hcMsg.trim().substring(msgName.length()).trim();
        
        return json;
     }

  
    // An hControl JSON string is either:
    //  a JSON array of JSON objects, eg --> "[{}, {}, ..., {}]"
    //  OR a single JSON object, eg --> "{ ... }"

    public static List parseHControlJson(String json) throws JSONException
    {
        List objectList = new ArrayList();
        
        JSONTokener tokener = new JSONTokener(json);
        
        // Only an object or an array yields entries; any other value, such as a number or string,
        // returns an empty list.
        Object jsonObject = tokener.nextValue();
        
        if(jsonObject instanceof JSONObject)
         {
          objectList.add((JSONObject) jsonObject);
          return objectList;
         }
        else if(jsonObject instanceof JSONArray)
         {
          JSONArray jsonArray = (JSONArray) jsonObject;
          
          for(int i=0; i < jsonArray.length(); i++)
           { objectList.add(jsonArray.getJSONObject(i)); }
          
          return objectList;
         }
        else
         { return objectList; }
        
    }
    
    public static void sendHControlResponse(String type, List payloads, PrintWriter out)
     {
        // A null or empty type writes nothing, even if there are payloads.
        if((type != null) && (type.length() > 0))
         {
          for(int i=0; i < payloads.size(); i++)
           {
            JSONObject json = (JSONObject) payloads.get(i);
            // For example, "@get " plus {"a":1} writes "@get {"a":1}"; no separator or newline is
            // added between payloads.
            out.write(type + json.toString());
           }  
         }
     }    
    
   
    
 }
