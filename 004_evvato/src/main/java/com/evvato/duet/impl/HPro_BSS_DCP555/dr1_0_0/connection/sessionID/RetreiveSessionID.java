/*
 * Caches one session ID per device login and creates an HTTPRequest on demand to fetch it. Both
 * public methods are synchronized on the instance, so concurrent callers share the cached ID and
 * never log in in parallel. getSessionID logs in only while no ID is cached and drops its
 * HTTPRequest once an ID arrives. generateNewSessionID always builds a fresh HTTPRequest, forcing
 * a new login that replaces the cached ID.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.connection.sessionID;

import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.connection.HTTPRequest;

public class RetreiveSessionID {


    private final IHPro_BSS_DCP555 _module;
    private HTTPRequest _httpRequest = null;
    private final String _ip;
    private final String _username;
    private final String _password;
    private String _sessionID = null;



    public RetreiveSessionID(IHPro_BSS_DCP555 abstraction, String iphostname, String username, String password)
    {
        _module = abstraction;
        _ip = iphostname;
        _username = username;
        _password = password;
    }

    /**
     * Clearing the reference makes the next getHttpRequest build a new HTTPRequest with an empty
     * login cache.
     */
    private void endHttpSession()
    {
        if(_httpRequest == null)
            return;

        _httpRequest = null;
    }
    private HTTPRequest getHttpRequest()
    {

        if(_httpRequest == null)
        {
            _httpRequest = new HTTPRequest(getModule(),_ip,_username,_password);

        }

        return _httpRequest;
    }


    private IHPro_BSS_DCP555 getModule(){return _module;}

    public synchronized String getSessionID()
    {

        if(_sessionID == null)
        {
            _sessionID = getHttpRequest().getSessionId();
            // After a failed login the HTTPRequest is kept, and its cache is still empty, so the
            // next call retries through the same object.
            if(_sessionID != null)
                endHttpSession();


        }
        return _sessionID;
    }

    public synchronized void generateNewSessionID()
    {
        // A fresh HTTPRequest has no cached response, so a new login always happens; if it fails,
        // _sessionID becomes null and getSessionID retries later.
        _httpRequest = new HTTPRequest(getModule(), _ip, _username, _password);
        _sessionID = getHttpRequest().getSessionId();
    }



}
