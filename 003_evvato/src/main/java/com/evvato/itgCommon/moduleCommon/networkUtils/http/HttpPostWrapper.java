/*
 * Sends HTTP and HTTPS requests through Apache Commons HttpClient 3 and reports states, errors and
 * response bodies to an optional listener. The public doPost overloads build or take a message and
 * queue an invoker on the module's queue processor; when a pool thread runs it, invoke calls
 * doHttpRequest or doHttpsRequest. Those methods (re)build the one shared HttpClient for the
 * target host, apply headers and optional credentials, create the method, execute it in
 * readResponse, and pass a non-empty body back through handleHttpPostReply. The client, current
 * method, request properties and credentials are instance fields shared by every queued request,
 * so each run overwrites what the previous one left.
 */
package com.evvato.itgCommon.moduleCommon.networkUtils.http;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpHost;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import com.evvato.itgCommon.lang.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.HeadMethod;
import org.apache.commons.httpclient.methods.OptionsMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commManager.HTTPMessage;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPMessage;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPSMessage;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolInvoker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * <p>
 * Description: HTTP Wrapper
 * </p>
 */
public class HttpPostWrapper implements IHTTP_Constants, IHttpPostWrapper 
{
    /**
     * Headers copied onto each new method by setMethodHeaders; doHttpRequest and doHttpsRequest
     * replace it with the message's properties before building the method, so it can become null,
     * which setMethodHeaders skips.
     */
    private Properties              _requestProperties   = new Properties();
    private final IHttpPostListener _listener;
    /**
     * Created lazily by the create*Client methods and kept while the requested host, port and
     * protocol stay the same; otherwise released, nulled and rebuilt.
     */
    private HttpClient              _httpClient          = null;
    /**
     * Method of the latest request: set by createMethod, executed by readResponse, released by
     * releaseConnection().
     */
    private HttpMethod              _method              = null;
    /**
     * One parameter object passed to every HttpClient this wrapper creates, so settings on it
     * reach all later clients.
     */
    private final HttpClientParams  _parms               = new HttpClientParams();
    /**
     * Set by setCredentials and applied only in doHttpRequest, only when the message reports
     * hasSecurity.
     */
    private Credentials             _credentials         = null;
    private final IITG_Module       _module;
    private final IITGLogger logger;
    
    /**
     * Builds an AuthSSLProtocolSocketFactory from optional key store and trust store URLs and
     * registers it as "https" on port 443 via Protocol.registerProtocol, a JVM-wide registry, so
     * every later Protocol.getProtocol("https") in any instance returns it. Paths must be URL
     * strings such as "file:/..." because new URL parses them.
     */
    public static void trustCustomHTTPSCertificates(String pathToKeyStore,String keystorePassword,String pathToTruststore,String truststorePassword)
    { 
    	try 
        {
    		// A null or empty path becomes a null URL, so the factory receives null for that
    		// store.
    		URL urlToTruststore = pathToTruststore != null && !StringUtils.isEmpty(pathToTruststore) ? new URL(pathToTruststore) : null;
    		URL urlToKeyStore = pathToKeyStore != null && !StringUtils.isEmpty(pathToKeyStore) ? new URL(pathToKeyStore) : null;

    		ProtocolSocketFactory socketFactory = new AuthSSLProtocolSocketFactory(urlToTruststore, truststorePassword, urlToKeyStore, keystorePassword);
        	Protocol myHTTPSProtocol = new Protocol("https", socketFactory, 443);
    		Protocol.registerProtocol("https", myHTTPSProtocol); 
    	}
        catch (Exception e) 
        { 
        	// Errors, such as a malformed path URL, are printed to standard output rather than the
        	// logger and not rethrown, so the previously registered https protocol stays in
        	// effect.
        	System.out.println(new StringBuffer("Failed to register https protocol .").append(e).toString());
    	} 
    }
    
    /**
     * Thread-pool task carrying one HTTPS message; invoke runs doHttpsRequest on whichever pool
     * thread executes it.
     */
    private class HttpsProcessCmdDataInvoker implements IThreadPoolInvoker 
	{
		private final IHTTPSMessage _request;
	    private final HttpPostWrapper   _caller;
	    /**
	     * Captured at construction, that is when doPost queues the task, and exposed through
	     * getCreationTime.
	     */
	    private final long              _creationTime = System.currentTimeMillis();

	    public HttpsProcessCmdDataInvoker(HttpPostWrapper caller,IHTTPSMessage request) 
	    {
	        _caller = caller;
	        _request = request;
	    }

	    public long getCreationTime() 
	    {
	        return _creationTime;
	    }

	    /**
	     * Returns null, so the task offers no key for duplicate handling.
	     */
	    public String ignoreDuplicateKey() 
	    {
	        return null;
	    }

	    public void invoke() 
	    {
	    	_caller.doHttpsRequest(_request);
	    }
	}
    
    /**
     * Thread-pool task carrying one plain HTTP message; invoke runs doHttpRequest on the pool
     * thread.
     */
    private class HttpProcessCmdDataInvoker implements IThreadPoolInvoker 
	{
		private final IHTTPMessage _request;
	    private final HttpPostWrapper   _caller;
	    private final long              _creationTime = System.currentTimeMillis();

	    public HttpProcessCmdDataInvoker(HttpPostWrapper caller,IHTTPMessage request) 
	    {
	        _caller = caller;
	        _request = request;
	    }

	    public long getCreationTime() 
	    {
	        return _creationTime;
	    }

	    public String ignoreDuplicateKey() 
	    {
	        return null;
	    }

	    public void invoke() 
	    {
	        _caller.doHttpRequest(_request);
	    }
	}

    /**
     * Constructor
     * 
     * @param abstraction -
     * @param listener -
     */
    public HttpPostWrapper(IITG_Module abstraction,IHttpPostListener listener) 
    {	        
    	// The listener may be null; every handle* method checks it before calling.
    	_listener = listener;
        _module = abstraction;
        // The module must be non-null here because its root logger is read immediately.
        logger = new ITGLogger(_module.rootlogger(), this);
    }

    /**
     * Creates a HTTP client Uses hostURL to populate HttpClient parameters
     * Creates a HttpHost object from the hostURL
     * 
     * @param hostURL -
     * @throws URIException -
     */
    private void createHttpClient(String hostURL) throws URIException 
    {
        logger.debug(new StringBuffer().append("createHttpClient(").append(hostURL).append(") called...").toString());    	
        // HttpURL throws URIException on a malformed URL, which doHttpRequest turns into state 1.
        HttpURL url = new HttpURL(hostURL);
        if (getHttpClient() == null) 
        {
            _httpClient = new HttpClient(getHttpClientParams());
            
            // The host configuration pins the client to this URL's host and port with the "http"
            // protocol; the path plays no part.
            getHttpClient().getHostConfiguration().setHost(url.getHost(), url.getPort(),Protocol.getProtocol("http"));
            // Asks the connection manager for a connection to that host and sets its socket
            // timeout to 5000 ms.
            getHttpClient().getHttpConnectionManager().getConnection(getHttpClient().getHostConfiguration()).getParams().setSoTimeout(5000);
        } 
        else 
        {
        	if (!getHttpClient().getHostConfiguration().getHostURL().equalsIgnoreCase(new HttpHost(url.getHost(),url.getPort(),Protocol.getProtocol("http")).toURI())) 
            {
                /*
                 * HttpClient differs from one created dynamically against input
                 * URL - Release connection if currently in place - Create a
                 * new HTTP Client
                 */
                releaseConnection(getHttpClient());
                // Nulling the field makes the recursive call take the create branch, so the
                // recursion goes only one level deep.
                _httpClient = null;
                createHttpClient(hostURL);
            }
        }
    }
    
    /**
     * Same flow as createHttpClient but with the currently registered "https" protocol and a 50000
     * ms socket timeout.
     */
    private void createHttpsClient(String hostURL) throws URIException 
    {
        logger.debug(new StringBuffer().append("createHttpsClient(").append(hostURL).append(") called...").toString());    	
        HttpsURL url = new HttpsURL(hostURL);
        if (getHttpClient() == null) 
        {
            _httpClient = new HttpClient(getHttpClientParams());
            
            getHttpClient().getHostConfiguration().setHost(url.getHost(), url.getPort(),Protocol.getProtocol("https"));
            getHttpClient().getHttpConnectionManager().getConnection(getHttpClient().getHostConfiguration()).getParams().setSoTimeout(50000);
        } 
        else 
        {
        	if (!getHttpClient().getHostConfiguration().getHostURL().equalsIgnoreCase(new HttpHost(url.getHost(),url.getPort(),Protocol.getProtocol("https")).toURI())) 
            {
                /*
                 * HttpClient differs from one created dynamically against input
                 * URL - Release connection if currently in place - Create a
                 * new HTTP Client
                 */
                releaseConnection(getHttpClient());
                _httpClient = null;
                createHttpsClient(hostURL);
            }
        }
    }
    
    /**
     * HTTPS variant used by doHttpsRequest that also registers a socket factory built from the
     * message's key and trust stores.
     */
    private void createHttpsClient(String hostURL,String pathToKeyStore,String keystorePassword,String pathToTruststore,String truststorePassword) throws URIException 
    {
        logger.debug(new StringBuffer().append("createHttpsClient(").append(hostURL).append(", ").append(pathToKeyStore).append(", ").append(pathToTruststore).append(") called...").toString());    	
        HttpsURL url = new HttpsURL(hostURL);
        logger.debug(new StringBuffer().append("getHttpClient(): ").append(getHttpClient()).toString());        
        if (getHttpClient() == null) 
        {
            _httpClient = new HttpClient(getHttpClientParams());
            
            // Registration happens only when a client is created, on first use or after a host
            // change; reusing a client for the same host keeps the stores registered earlier even
            // if the message names others.
            trustCustomHTTPSCertificates(pathToKeyStore, keystorePassword, pathToTruststore, truststorePassword);
            // Called after registration so Protocol.getProtocol("https") returns the protocol just
            // registered, if registration succeeded.
            getHttpClient().getHostConfiguration().setHost(url.getHost(), url.getPort(),Protocol.getProtocol("https"));
            logger.debug(new StringBuffer().append("getHttpClient().getHostConfiguration().getHost(): ").append(getHttpClient().getHostConfiguration().getHost()).toString());                	
            logger.debug(new StringBuffer().append("getHttpClient().getHostConfiguration().getPort(): ").append(getHttpClient().getHostConfiguration().getPort()).toString());                	
            logger.debug(new StringBuffer().append("getHttpClient().getHostConfiguration().getProtocol(): ").append(getHttpClient().getHostConfiguration().getProtocol()).toString());                	
            getHttpClient().getHttpConnectionManager().getConnection(getHttpClient().getHostConfiguration()).getParams().setSoTimeout(50000);
        } 
        else 
        {
        	if (!getHttpClient().getHostConfiguration().getHostURL().equalsIgnoreCase(new HttpHost(url.getHost(),url.getPort(),Protocol.getProtocol("https")).toURI())) 
            {
                /*
                 * HttpClient differs from one created dynamically against input
                 * URL - Release connection if currently in place - Create a
                 * new HTTP Client
                 */
                releaseConnection(getHttpClient());
                _httpClient = null;
        		createHttpsClient(hostURL, pathToKeyStore, keystorePassword, pathToTruststore, truststorePassword);        		
            }
        }
    }
 
    /**
     * Creates a new HttpMethod object
     * Sets method headers
     * 
     * @param request -
     * @return -
     */
    private boolean createMethod(IHTTPMessage request) 
    {
        logger.debug("createMethod(request) called...");    	
        // Delegates with the message's URL, request type and body text.
        return createMethod(request.getURL(),request.getRequestType(),request.getMessageAsString());
    }
    /**
     * Creates a new HttpMethod object
     * Sets method headers
     * 
     * @param url -
     * @param type -
     * @param message -
     * @return -
     */
    private boolean createMethod(String url,String type,String message) 
    {
        logger.debug("createMethod(url, type, message) called...");    	
        // resolveMethod yields null for an unknown type, and that null replaces the stored method.
        setHttpMethod(resolveMethod(type,url));
        
        if (getHttpMethod() == null) 
        {
        	// An unknown request type reports state 8 and returns false, so the caller releases
        	// instead of sending.
        	handleHttpPostState(8);        	 
            return false;
        }
        
        // Headers and body are set only on a successfully created method.
        setMethodHeaders(getHttpMethod(),message);
        
        return true;
    }
    
    /**
     * Executes the HTTP method
     */
    private void doHttpRequestSend(IHTTPMessage request) 
    {
        logger.debug("doHttpRequestSend(request) called...");    	
        
        // Releases the client's connection and the current method and sends connection status
        // false before the new method is executed.
        releaseConnection(getHttpClient());
        
        request.setResponse(readResponse());
        
        // Non-200 replies and failed reads give an empty string, so the listener then gets only
        // state callbacks and no reply.
        if (StringUtils.isNotEmpty(request.getResponse())) 
        {
        	handleHttpPostReply(request);
        } 
    }

    /**
     * @return -
     */
    private HttpClient getHttpClient() 
    {
        return _httpClient;
    }

    /**
     * @return -
     */
    private HttpClientParams getHttpClientParams() 
    {
        return _parms;
    }

    /**
     * @return -
     */
    private HttpMethod getHttpMethod() 
    {
        return _method;
    }

    /**
     * @return -
     */
    private IHttpPostListener getListener() 
    {
        return _listener;
    }
    
    /**
     * @return -
     */
    private IITG_Module getModule() {
        return _module;
    }    

    /**
     * @param state -
     */
    private void handleHttpConnectionStatus(boolean state) 
    {
        if (getListener() != null) 
        {
            getListener().handleHttpConnectionStatus(state);
        }
    }

    /**
     * @param request -
     */
    private void handleHttpPostReply(IHTTPMessage request) 
    {
        if (getListener() != null) 
        {
        	getListener().handleHttpPostReply(request);
        }
    }

    /**
     * @param state -
     */
    private void handleHttpPostState(int state) 
    {
        if (getListener() != null) 
        {
        	getListener().handleHttpPostState(state);
        }
    }

    private void handleHttpPostStateGeneralException(String errorMsg) 
    {
        if (getListener() != null) 
        {
        	getListener().handleHttpPostStateGeneralException(errorMsg);
        }
    }  
    
    private boolean isHTTPS(String url) 
    {
        return StringUtils.containsIgnoreCase(url, "https");
    }
    
    /**
     * Creates a new HttpMethod object Sets method headers
     * 
     * @param request -
     * @return -
     */
    private boolean notCreateMethod(IHTTPMessage request) 
    {
        // Negates createMethod so callers can branch on failure.
        return !createMethod(request);
    }
    
    /**
     * Creates a new HttpMethod object Sets method headers
     * 
     * @param url -
     * @param type -
     * @param message -
     * @return -
     */
    private boolean notCreateMethod(String url,String type,String message) 
    {
        return !createMethod(url,type,message);
    }

    /**
     * Executes a HTTP Method parse the response from the HTTP server
     * 
     * @return -
     */
    private String readResponse() 
    {
        logger.debug("readResponse() called...");    	
        // Stays 0 if executeMethod throws; the inner catch reports the error, and 0 then also goes
        // to handleHttpPostState below.
        int statusCode = 0;
        StringBuffer response = new StringBuffer();
        try 
        {	
            try 
            {
                statusCode = getHttpClient().executeMethod(getHttpMethod());            
            }catch (Exception e) 
            {
            	/* Notify the listener of the failure */
                handleHttpPostStateGeneralException(new StringBuffer().append(getHttpClient().getHostConfiguration().getHostURL()).append(" error: ").append(e.getMessage()).toString());
            }
            
            // Only status 200 reads the body; e.g. a 404 ignores the body and reports state 404.
            if (statusCode == 200) 
            {           
            	handleHttpConnectionStatus(true);
                /* Read the response body - Append to response string */
                BufferedReader br = new BufferedReader(new InputStreamReader(getHttpMethod().getResponseBodyAsStream()));
                String str = "";
                
                // readLine drops line terminators, so the lines are joined with no separator:
                // "a\nb" becomes "ab". The reader uses the platform default charset.
                while ((str = br.readLine()) != null) 
                {
                    response.append(str);
                }
            }
            
            // Reached after any status, including 0 after a failed execute, so the listener always
            // gets the final code.
            handleHttpPostState(statusCode);
            
        } 
        
        catch (HttpException e) {
            // HttpException extends IOException, so it must come first; unlike the IOException
            // branch, any partial body stays in the buffer.
            handleHttpPostState(statusCode);
        } 
       
        catch (IOException e) {
            // The body was cut short: the partial response is dropped and the failure reported.
            response.setLength(0);
            handleHttpPostStateGeneralException(new StringBuffer().append(getHttpClient().getHostConfiguration().getHostURL()).append(" error: ").append(e.getMessage()).toString());
        } 
        catch (Exception e) {
            // Catches any other exception raised while reading, reporting the status already
            // received.
            handleHttpPostState(statusCode);
        } 
        finally 
        {
            try 
            {
                // Runs on every path; it also releases the current method and sends connection
                // status false, and its own errors are ignored.
                releaseConnection(getHttpClient());
            } 
            catch (Exception e) 
            {
               
            }
        }
        logger.debug(new StringBuffer().append(
                "readResponse() returning response of [").append(response)
                .append("]").toString());
        // Empty string on every path that reads no body.
        return response.toString();
    }

    /**
     * @param type -
     * @param uri -
     * @return -
     */
    private HttpMethod resolveMethod(String type, String uri) 
    {
        // Matches six verbs ignoring case; type must be non-null since equalsIgnoreCase is called
        // on it, and anything else, such as "PATCH", returns null. GET uses the project's own
        // GetMethod class.
        if (type.equalsIgnoreCase("get")) 
            return new GetMethod(uri);
        if (type.equalsIgnoreCase("post")) 
            return new PostMethod(uri);
        if (type.equalsIgnoreCase("put")) 
            return new PutMethod(uri);
        if (type.equalsIgnoreCase("delete")) 
            return new DeleteMethod(uri);
        if (type.equalsIgnoreCase("head")) 
            return new HeadMethod(uri);
        if (type.equalsIgnoreCase("options")) 
            return new OptionsMethod(uri);
        return null;
    }

    /**
     * @param method -
     */
    private void setHttpMethod(HttpMethod method) 
    {
        _method = method;
    }

    /**
     * Sets the HTTP method headers from the request properties and, for post
     * or put requests, the request body
     * 
     * @param httpMethod -
     * @param content -
     */
    private void setMethodHeaders(HttpMethod httpMethod, String content) 
    {
        try 
        {
            // The properties were just set from the message by doHttpRequest or doHttpsRequest.
            Properties props = getRequestProperties();
            
            if (props != null) 
            {
            	Iterator iter = props.entrySet().iterator();
            
                while (iter.hasNext()) 
                {
                    Map.Entry kvp = (Map.Entry) iter.next();
                    // Keys and values are cast to String; a non-String entry throws
                    // ClassCastException, which only the caller's thread sees.
                    httpMethod.setRequestHeader((String) kvp.getKey(),(String) kvp.getValue());
                }
            }
            
            // A body is attached only to POST and PUT with non-empty content; other verbs ignore
            // the message text.
            if ((httpMethod instanceof PostMethod || httpMethod instanceof PutMethod) && content != null && content.length() > 0) 
            {
                ((EntityEnclosingMethod) httpMethod).setRequestEntity(new StringRequestEntity(content,null,null));
            }
        } 
        
        catch (UnsupportedEncodingException e) 
        {
            // The error is printed to standard error and the method is still sent without a body.
            e.printStackTrace();
        }
    }

    /**
     * Runs on a pool thread when queued through doPost, but may be called directly. The client is
     * built before the method because readResponse executes the method on that client.
     */
    public void doHttpRequest(IHTTPMessage request) 
    {
        logger.debug("doHttpRequest(request) called...");    	
        try 
        {
            createHttpClient(request.getURL());
            
            setRequestProperties(request.getRequestProperties());
            
            // Credentials apply only if the message asks for security and setCredentials was
            // called; AuthScope.ANY offers them to any host and realm, and they stay in the
            // client's state for later requests on the same client.
            if (request.hasSecurity() && getCredentials() != null) 
            {
                getHttpClient().getState().setCredentials(AuthScope.ANY,getCredentials());
            }
            
            if (notCreateMethod(request)) 
            {
                // The stored method is null here, and releaseConnection() skips a null method.
                releaseConnection();
            } 
            
            else 
            {
                doHttpRequestSend(request);
            }        
            
        }
        
        catch (URIException e) 
        {
            // A malformed URL reports state 1 and nothing is sent.
            handleHttpPostState(1);
            
        }
    }

    /**
     * Same order as doHttpRequest, but no credentials are applied and the message's key and trust
     * stores drive the client setup.
     */
    public void doHttpsRequest(IHTTPSMessage request) 
    {
        logger.debug("doHttpsRequest(request) called...");    	
        try 
        {
    		createHttpsClient(request.getURL(), request.getKeyStorePath(), request.getKeyStorePassword(), request.getTrustStorePath(), request.getTrustStorePassword());
            
            setRequestProperties(request.getRequestProperties());
            
            if (notCreateMethod(request)) 
            {
                releaseConnection();
            } 
            
            else 
            {
                doHttpRequestSend(request);
            }        
            
        }
        
        catch (URIException e) 
        {
            handleHttpPostState(1);
            
        }
    }
    
    public void doPost(IHTTPMessage request) 
    {
    	try 
        {	
    		// Returns once the task is queued; the request itself runs later on a pool thread.
    		getModule().getQueueProcessor().requestProcess(new HttpProcessCmdDataInvoker(this, request));
    	}
    	
    	catch(InterruptedException e)
    	{
    		// An interrupted enqueue is only logged, and that request is never sent.
    		logger.error("doPost httpMessage: errored with ",e.getMessage());
    	}
    }
    
    public void doPost(IHTTPSMessage request) 
    {
    	try 
        {	
    		getModule().getQueueProcessor().requestProcess(new HttpsProcessCmdDataInvoker(this, request));
    	}
    	
    	catch(InterruptedException e)
    	{
    		logger.error("doPost httpsMessage: errored with ",e.getMessage());
    	}
    }
    
    public void doPost(String url, String message, Properties props) 
    {
        logger.debug("doPost(url, message, props) called...");    	
        
    	// Stores the properties on the wrapper and hands them to the queued message, whose
    	// request properties doHttpRequest applies when the task runs.
    	_requestProperties = props;

        // The request type is fixed to "POST".
        postMessage(url,"POST",message,props);
    }

    public void doPost(String url, String message, Properties props, String user, String password) 
    {
        logger.debug("doPost(url, message, props, user, password) called...");    	

        // Security defaults to true, so the given user and password are stored as credentials.
        doPost(url,"POST",message, props,user,password,true);
    }
    
    public void doPost(String url, String message, Properties props, String user, String password, boolean _useSecurity) 
    {
        logger.debug("doPost(url, message, props, user, password, _useSecurity) called...");    	
        
        doPost(url,"POST",message, props,user,password,_useSecurity);
    }

    public void doPost(String url, String requesttype, String message) 
    {
        logger.debug("doPost(url, requesttype, message) called...");    	
        
    	// The message carries null properties, so when it runs the stored headers are cleared and
    	// none are set.
    	postMessage(url,requesttype,message,null);
    }

    private void postMessage(String url, String requesttype, String message, Properties props) 
    {
    	// Each call builds a new message object; routing goes through doPost(IHTTPMessage) into
    	// the queue.
    	HTTPMessage msg = new HTTPMessage(message);
    	msg.setRequestType(requesttype);
    	msg.setURL(url);
    	msg.setRequestProperties(props);
    	doPost(msg);
    }
    

    public void doPost(String url, String requesttype, String message, Properties props, String user, String password) 
    {
        logger.debug("doPost(url, requesttype, message, props, user, password) called...");    	
        
    	doPost(url,requesttype,message, props,user,password, true);
    }

    public void doPost(String url, String requesttype, String message, Properties props, String user, String password, boolean useSecurity) 
    {
        logger.debug("doPost(url, requesttype, message, props, user, password, useSecurity) called...");    	
        
    	// Overwritten again from the message's properties when the queued task runs.
    	_requestProperties = props;
        
    	if (useSecurity)
        {    		
    		// Credentials are stored on the wrapper at once, not on the message, so a later call
    		// changing them before a queued task runs changes what that task sends.
    		setCredentials(user,password);
        }
        
        postMessage(url,requesttype,message,props);
    }
    
    
    public Properties getRequestProperties() 
    {
        return _requestProperties;
    }
    
    public String getRequestProperty(String name) 
    {
        // Absent names yield an empty string instead of null, so an absent name and an empty value
        // look the same to the caller.
        if (_requestProperties.containsKey(name)) 
        {
            return _requestProperties.getProperty(name);
        }
        return "";
    }    
    
    /**
     * Releases only the current method's connection, swallowing any error so it can be used in
     * cleanup paths; unlike the overload, it sends no status.
     */
    public void releaseConnection() 
    {
        logger.debug("releaseConnection() called...");    	
        try 
        {     
            
            if (getHttpMethod() != null) 
            {
                getHttpMethod().releaseConnection();
            }
            
        } 
        catch (Exception e) 
        {
            
        }
    }        

    /**
     * Releases the manager's connection, then the current method, then reports status false; any
     * exception skips the remaining steps silently.
     */
    public void releaseConnection(HttpClient httpClient) 
    {
        logger.debug("releaseConnection(httpClient) called...");    	
        try 
        {
            if (httpClient != null) 
            {
                // The connection is looked up with the wrapper's own client's host configuration;
                // every call in this class passes that same client.
                httpClient.getHttpConnectionManager().getConnection(getHttpClient().getHostConfiguration()).releaseConnection();
            }
            
            releaseConnection();
            handleHttpConnectionStatus(false);
            
        } 
        
        catch (Exception e) 
        {
            
        }
    }

    public void setCredentials(String username, String password) 
    {
        // Replaces any earlier credentials; they take effect at the next doHttpRequest whose
        // message has security.
        _credentials = new UsernamePasswordCredentials(username, password);
    }

    /**
     * @return the credentials
     */
    private Credentials getCredentials() 
    {
        return _credentials;
    }        

    public void setRequestProperties(Properties props) 
    {
        // Keeps the caller's Properties object itself, so later changes to it show up in the
        // headers of methods built afterwards.
        _requestProperties = props;
    }    
    
}
