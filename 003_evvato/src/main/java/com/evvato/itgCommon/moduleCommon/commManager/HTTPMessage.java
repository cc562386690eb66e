/*
 * Extends Message with the settings of an HTTP request: URL, request type, request properties and
 * session, plus a response and status code stored back on the same object. It reports
 * communication type 6 instead of Message's 1. Its printMsg and toString show the URL followed by
 * the payload as text. All values are plain fields with getters and setters and no checks.
 */
package com.evvato.itgCommon.moduleCommon.commManager;

import com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPMessage;

import java.util.Properties;

public class HTTPMessage extends Message implements IHTTPMessage {

    private Properties _requestProperties = null;
    private String _url;
    /**
     * This public field hides Message's field of the same name. getSession and setSession here use
     * this copy, so Message's copy keeps its default.
     */
    public Object _session = "";
    /**
     * Stays POST until setRequestType is called.
     */
    public String _requestType = "POST";
    /**
     * The response and status code stay null and 0 until setResponse and setStatusCode are called.
     */
    private Object _response = null;
    private int _statusCode;
    private boolean _readLine = false;

    public HTTPMessage(Object message) {
        super(message);
    }

    public HTTPMessage(Object message, boolean forceSend) {
        super(message, forceSend);
    }

    /**
     * Chosen for arguments typed String at compile time; it calls Message's String constructor.
     */
    public HTTPMessage(String message) {
        super(message);
    }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#getMessageCommunicationType()
     */
    public int getMessageCommunicationType() {
        return 6;
    }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPMessage#getRequestProperties()
     */
    public Properties getRequestProperties() {
         return _requestProperties;
    }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPMessage#getRequestType()
     */
    public String getRequestType() { return _requestType; } 
    
    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPMessage#getResponse()
     */
    public Object getResponse() { return _response;	}
    
    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPMessage#getSession()
     */
    public Object getSession() { return _session;    }
    
    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPMessage#getStatusCode()
     */
    public int getStatusCode()  {  	 return _statusCode; }
    
    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPMessage#getURL()
     */
    public String getURL() {  	 return _url;  }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#printMsg()
     */
    public void printMsg() {
        // The payload is cast to String, so this needs a String payload; a byte[] payload throws
        // ClassCastException. A null URL prints as null.
        System.out.println(new StringBuffer("[").append(_url).append(",").append((String) super.getMessage()).append("]").toString());
    }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPMessage#readLine()
     */
    public boolean readLine() {  	 return _readLine; }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPMessage#setReadLine(boolean)
     */
    public void setReadLine(boolean flag) { _readLine = flag; }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPMessage#setRequestProperties(java.util.Properties)
     */
    public void setRequestProperties(Properties _requestProperties) { this._requestProperties = _requestProperties; }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPMessage#setRequestType(java.lang.String)
     */
    public void setRequestType(String type) { this._requestType = type;  }
   
    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPMessage#setResponse(java.lang.Object)
     */
    public void setResponse(Object response) { this._response = response; }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPMessage#setSession(java.lang.Object)
     */
    public void setSession(Object _session) { this._session = _session; }
 
    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPMessage#setStatusCode(int)
     */
    public void setStatusCode(int statusCode) {  	 this._statusCode = statusCode;  }
    
    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPMessage#setURL(java.lang.String)
     */
    public void setURL(String url) { this._url = url; }
    
    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#toString()
     */
    public String toString() {
        // String.valueOf prints a null URL as null, and the same String cast as in printMsg
        // applies. For example, URL /a with payload x gives /a,x.
        return new StringBuffer(String.valueOf(_url)).append(",").append((String) super.getMessage()).toString();
    } 


}
