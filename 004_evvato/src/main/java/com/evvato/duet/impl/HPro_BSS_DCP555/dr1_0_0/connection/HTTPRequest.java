/*
 * Logs in to the device's HTTP API with the stored account and password to get a session ID, and
 * caches the parsed login response so later calls reuse it. getSessionId calls retreive on first
 * use. That sends a GET to the login URL, reads the whole body and passes it to setResponse, which
 * parses it with the module's JSON mapper. endSession sends a logout request with the session ID
 * as a cookie, logging in first if nothing is cached.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.connection;

import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.json.HSessionIDResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HTTPRequest {


    private final String LOGIN_URL = "http://%s/api/access/login?account=%s&password=%s";
    // the literal percent signs of the query are escaped for String.format
    private final String LOGOUT_URL = "http://%s/api/access/logout?sessionID=%%5Bobject%%20Object%%5D";
    private final String ip;

    /**
     * Null until a login response parses; it stays null after a failed request or parse, so the
     * next getSessionId tries again.
     */
    private HSessionIDResponse _sessionIDResponse = null;

    private final String _username;
    private final String _password;
    private final IHPro_BSS_DCP555 _module;


    public HTTPRequest(IHPro_BSS_DCP555 abstraction, String ip, String username, String password) {
        _module = abstraction;
        this.ip = ip;
        _username = username;
        _password = password;

    }

    private IHPro_BSS_DCP555 getModule(){return _module;}

    private void retreive() throws IOException {

        // The account and password are URL-encoded so spaces or "&" don't break the query string;
        // the ip is inserted as given.
        URL url = new URL(String.format(LOGIN_URL, ip,
                URLEncoder.encode(_username, "UTF-8"),
                URLEncoder.encode(_password, "UTF-8")));
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("GET");
        con.setRequestProperty("Content-Type", "application/json");
        // Sends the request. With an error status, getInputStream throws IOException, which
        // propagates to getSessionId.
        con.getResponseCode();
        StringBuffer content = new StringBuffer();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
            String inputLine;
            // Lines are joined without separators, which doesn't change the JSON content.
            while ((inputLine = in.readLine()) != null) {
                content.append(inputLine);
            }
        }

        con.disconnect();
        con = null;
        url = null;

        setResponse(content.toString());

    }
    private void setResponse(String data)
    {
        try {
            // Parse errors are printed and swallowed; the field is assigned only when parsing
            // succeeds.
            _sessionIDResponse = getModule().getJsonMapper().readValue(data, HSessionIDResponse.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public String getSessionId() {

        try{
            if(_sessionIDResponse == null)
            {
                retreive();
            }
        }catch(IOException e)
        {
            e.printStackTrace();
            return null;
        }

        // Null when the login or its parsing failed.
        return _sessionIDResponse == null ? null : _sessionIDResponse.getSessionID();
    }

    public void endSession() {
        try {
            URL url = new URL(String.format(LOGOUT_URL, ip));
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // getSessionId may itself log in here if no session is cached yet.
            con.setRequestProperty("Cookie", "sessionID : " + getSessionId());

            // Reading the status code sends the request; the response body is ignored.
            con.getResponseCode();
            con.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
