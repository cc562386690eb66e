package com.evvato.itgCommon.moduleCommon.networkUtils.http;

import com.evvato.itgCommon.lang.httpclient.Credentials;
import com.evvato.itgCommon.lang.httpclient.HttpClient;
import com.evvato.itgCommon.lang.httpclient.HttpException;
import com.evvato.itgCommon.lang.httpclient.HttpHost;
import com.evvato.itgCommon.lang.httpclient.HttpMethod;
import com.evvato.itgCommon.lang.httpclient.HttpURL;
import com.evvato.itgCommon.lang.httpclient.HttpsURL;
import com.evvato.itgCommon.lang.httpclient.URIException;
import com.evvato.itgCommon.lang.httpclient.UsernamePasswordCredentials;
import com.evvato.itgCommon.lang.httpclient.auth.AuthScope;
import com.evvato.itgCommon.lang.httpclient.methods.DeleteMethod;
import com.evvato.itgCommon.lang.httpclient.methods.EntityEnclosingMethod;
import com.evvato.itgCommon.lang.httpclient.methods.GetMethod;
import com.evvato.itgCommon.lang.httpclient.methods.HeadMethod;
import com.evvato.itgCommon.lang.httpclient.methods.OptionsMethod;
import com.evvato.itgCommon.lang.httpclient.methods.PostMethod;
import com.evvato.itgCommon.lang.httpclient.methods.PutMethod;
import com.evvato.itgCommon.lang.httpclient.methods.StringRequestEntity;
import com.evvato.itgCommon.lang.httpclient.params.HttpClientParams;
import com.evvato.itgCommon.lang.httpclient.protocol.Protocol;
import com.evvato.itgCommon.lang.httpclient.protocol.ProtocolSocketFactory;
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
 * Holds one HttpClient and one current HttpMethod per instance, plus request properties and
 * credentials that each call overwrites. Later requests see whatever earlier calls left behind.
 */
public class HttpPostWrapper implements IHTTP_Constants, IHttpPostWrapper 
{
	/**
	 * Defers doHttpRequest to the module's queue processor. The creation time is taken when the
	 * request is queued, not when it runs. No duplicate key is supplied.
	 */
	private class HttpProcessCmdDataInvoker implements IThreadPoolInvoker {
		private final IHTTPMessage _request;
		private final HttpPostWrapper _caller;
		private final long _creationTime;

		public HttpProcessCmdDataInvoker(final HttpPostWrapper caller, final IHTTPMessage request) {
			this._creationTime = System.currentTimeMillis();
			this._caller = caller;
			this._request = request;
		}

		public long getCreationTime() {
			return _creationTime;
		}

		public String ignoreDuplicateKey() {
			return null;
		}

		public void invoke() {
			_caller.doHttpRequest(_request);
		}
	}
	
	/**
	 * Same as the HTTP invoker, but dispatches to doHttpsRequest.
	 */
	private class HttpsProcessCmdDataInvoker implements IThreadPoolInvoker {
		private final IHTTPSMessage _request;
		private final HttpPostWrapper _caller;
		private final long _creationTime;

		public HttpsProcessCmdDataInvoker(final HttpPostWrapper caller, final IHTTPSMessage request) {
			this._creationTime = System.currentTimeMillis();
			this._caller = caller;
			this._request = request;
		}

		public long getCreationTime() {
			return _creationTime;
		}

		public String ignoreDuplicateKey() {
			return null;
		}

		public void invoke() {
			_caller.doHttpsRequest(_request);
		}
	}	
	
	private Properties _requestProperties = new Properties();
	
	private final IHttpPostListener _listener;
	private HttpClient _httpClient = null;
  private HttpMethod _method = null;
  private final HttpClientParams _parms = new HttpClientParams();
	private Credentials _credentials = null;
  
	private final IITG_Module _module;	  
	
	private final IITGLogger logger;	

	/**
	 * @param pathToKeyStore, location of keystore (URL)
	 * @param keystorePassword, password to the keystore	
	 * @param pathToTruststore, location of truststore (URL)
	 * @param truststorePassword, password to the truststore
	 * @return void
	 */	
	public static void trustCustomHTTPSCertificates(
		final String pathToKeyStore,
		final String keystorePassword,
		final String pathToTruststore,
		final String truststorePassword)
	{
		try {	
			
			// URLs stay null when no path is given
			URL urlToTruststore = null;
			// An empty or missing path leaves its URL null, so only the stores that were given are
			// passed to the socket factory.
			if (pathToTruststore != null && (!StringUtils.isEmpty(pathToTruststore))) {
				urlToTruststore = new URL(pathToTruststore);
 			}
			
			URL urlToKeyStore = null;
			if (pathToKeyStore != null && (!StringUtils.isEmpty(pathToKeyStore))) {
				urlToKeyStore = new URL(pathToKeyStore);
 			}		
			
			// Registering "https" is process-wide and replaces any earlier registration, including
			// the one made in createHttpsClient(hostURL).
			ProtocolSocketFactory socketFactory = new AuthSSLProtocolSocketFactory(urlToTruststore, truststorePassword, urlToKeyStore, keystorePassword);
			Protocol myHTTPSProtocol = new Protocol("https", socketFactory, 443);
			Protocol.registerProtocol("https", myHTTPSProtocol);				
			
		} 
		catch (Exception exc) {
      // The failure only goes to standard output and the previous "https" registration stays in
      // effect. The caller is not told.
      System.out.println("Failed to register https protocol ." + exc);
    }			
	}
	
	/**
	 * Creates new "HttpPostWrapper" from the given parameters.
	 *
	 * @param listener
	 *            Receives notifications from the HTTP request.
	 */
	public HttpPostWrapper(final IITG_Module abstraction, final IHttpPostListener listener) 
	{	
		_listener = listener;
		_module = abstraction;
		logger = new ITGLogger(abstraction.rootlogger(), this);							
	}	
  	
  /**
	 * Create HTTP Client
	 * 
	 * @param hostURL
	 * @throws URIException
	 */
	private void createHttpClient(final String hostURL) throws URIException
	{
		logger.debug("createHttpClient(hostURL) called...");
		HttpURL url = new HttpURL(hostURL);
		// The client is built once and reused while the host stays the same. The host URL is
		// compared case-insensitively, so a change of path alone keeps the client.
		if (getHttpClient() == null) 
		{
			_httpClient = new HttpClient(getHttpClientParams());
			getHttpClient().getHostConfiguration().setHost(url.getHost(), url.getPort(), Protocol.getProtocol("http"));
			// The socket timeout is 5000 ms for HTTP. The HTTPS variants use 50000 ms.
			getHttpClient().getHttpConnectionManager().getConnection(getHttpClient().getHostConfiguration()).getParams()
					.setSoTimeout(5000);
		} 
		else 
		{
			HttpHost lastHost = new HttpHost(url.getHost(), url.getPort(), Protocol.getProtocol("http"));
			if (!getHttpClient().getHostConfiguration().getHostURL()
					.equalsIgnoreCase(lastHost.toURI())) 
			{
				// On a host change, the old connection is released and the client cleared, so the
				// recursive call takes the creation branch.
				releaseConnection(getHttpClient());
				_httpClient = null;
				createHttpClient(hostURL);
			}
		}
	}	
	
	/**
	 * Create HTTPS Client
	 * 
	 * @param hostURL
	 * @throws URIException
	 */
	private void createHttpsClient(final String hostURL) throws URIException
	{
		logger.debug("createHttpsClient(hostURL) called...");
		HttpsURL url = new HttpsURL(hostURL);
		if (getHttpClient() == null)
		{
			_httpClient = new HttpClient(getHttpClientParams());
			
			// The "https" factory is only registered when a new client is built, not on every
			// request.
			Protocol myHTTPSProtocol = new Protocol("https", new MySSLSocketFactory(), 443);
			Protocol.registerProtocol("https", myHTTPSProtocol);
			
			getHttpClient().getHostConfiguration().setHost(url.getHost(), url.getPort(), Protocol.getProtocol("https"));
			getHttpClient().getHttpConnectionManager().getConnection(getHttpClient().getHostConfiguration()).getParams()
					.setSoTimeout(50000);
		} 
		else 
		{
			HttpHost lastHost = new HttpHost(url.getHost(), url.getPort(), Protocol.getProtocol("https")); 
			if (!getHttpClient().getHostConfiguration().getHostURL()
					.equalsIgnoreCase(lastHost.toURI())) 
			{
				releaseConnection(getHttpClient());
				_httpClient = null;
				createHttpsClient(hostURL);
			}
		}
	}		
	
	/**
	 * Create HTTPS Client
	 * 
	 * @param hostURL
	 * @throws URIException
	 * 
	 * @param pathToKeyStore, location of keystore (URL)
	 * @param keystorePassword, password to the keystore	
	 * @param pathToTruststore, location of truststore (URL)
	 * @param truststorePassword, password to the truststore
	 * @return void
	 * @see trustCustomHTTPSCertificates	 
	 */
	private void createHttpsClient(final String hostURL, 
		final String pathToKeyStore,
		final String keystorePassword,
		final String pathToTruststore,
		final String truststorePassword		
	) throws URIException
	{
		logger.debug("createHttpsClient(hostURL, pathToKeyStore, keystorePassword, pathToTruststore, truststorePassword) called...");
		HttpsURL url = new HttpsURL(hostURL);
		if (getHttpClient() == null)
		{
			// Custom stores are only applied when a new client is built. New keystore or
			// truststore paths for the same host are not re-registered.
			_httpClient = new HttpClient(getHttpClientParams());	
			
			// own certificates
      HttpPostWrapper.trustCustomHTTPSCertificates(
        pathToKeyStore, keystorePassword,
        pathToTruststore, truststorePassword			
      );	
				
			getHttpClient().getHostConfiguration().setHost(url.getHost(), url.getPort(), Protocol.getProtocol("https"));
			getHttpClient().getHttpConnectionManager().getConnection(getHttpClient().getHostConfiguration()).getParams()
					.setSoTimeout(50000);
		} 
		else 
		{
			HttpHost lastHost = new HttpHost(url.getHost(), url.getPort(), Protocol.getProtocol("https")); 
			if (!getHttpClient().getHostConfiguration().getHostURL()
					.equalsIgnoreCase(lastHost.toURI())) 
			{
				releaseConnection(getHttpClient());
				_httpClient = null;
				createHttpsClient(hostURL, pathToKeyStore, keystorePassword, pathToTruststore, truststorePassword);
			}
		}
	}	
	
	/**
	 * @param request
	 * @return boolean method exists
	 */
	private boolean createMethod(final IHTTPMessage request)
	{
		logger.debug("createMethod(request) called...");
		return createMethod(request.getURL(), request.getRequestType(), request.getMessageAsString());
	}
	
	/**
	 * @param url			    String
	 * @param requesttype	String
	 * @param message	    String
	 * @return boolean method exists
	 */
	private boolean createMethod(final String url, final String requesttype, final String message)
	{
		logger.debug("createMethod(url, type, message) called...");
		setHttpMethod(resolveMethod(requesttype, url));
		if (getHttpMethod() == null)
		{
			// State 8 is reported for an unsupported request type, and no request is sent.
			handleHttpPostState(8);
			return false;
		}
		setMethodHeaders(getHttpMethod(), message);
		return true;
	}
	
	/**
	 * @param request
	 */
	private void doHttpRequestSend(final IHTTPMessage request)
	{
	  logger.debug("doHttpRequestSend(request) called...");
		// Any leftover connection is released before readResponse executes the current method.
		releaseConnection(getHttpClient());
		// Response from server
		request.setResponse(readResponse());		
		// The reply listener is only called for a non-empty body. Non-200 and failed requests
		// reach the listener only through state callbacks.
		if (StringUtils.isNotEmpty(request.getResponse()))
			handleHttpPostReply(request);			
	}
	
	/**
	 * @return Credentials
	 */
	private Credentials getCredentials() {
		return _credentials;
	}
	
	/**
	 * Retrieve the HttpClient.
	 * 
	 * @return HttpClient
	 */
	private HttpClient getHttpClient() {
		return _httpClient;
	}
	
	/**
	 *
	 * @return HttpClientParams
	 */
	private HttpClientParams getHttpClientParams() {
		return _parms;
	}
	
	/**
	 * Get current HttpMethod
	 * 
	 * @return HttpMethod
	 */
	private HttpMethod getHttpMethod() 
	{
		return _method;
	}
	
  /**
   * Retrieve the Listener.
   * 
   * @return IHttpPostListener
   */
	private IHttpPostListener getListener() {
		return _listener;
	}
  
  /**
   *
   * @return IITG_Module
   */
	private IITG_Module getModule() {
		return _module;
	}
  
	/**
	 * 
	 * @param status
	 */
	private void handleHttpConnectionStatus(final boolean status)
	{
		if (getListener() != null)
			getListener().handleHttpConnectionStatus(status);
	}
  
	/**
	 * Handle the HTTP Reply
	 * 
	 * @param request
	 */
	private void handleHttpPostReply(final IHTTPMessage request) 
	{
		if (getListener() != null)
			getListener().handleHttpPostReply(request);
	}
  
	/**
	 * Handle the HTTP Status
	 * 
	 * @param status
	 */
	private void handleHttpPostState(final int status) 
	{
		if (getListener() != null)
			getListener().handleHttpPostState(status);
	}
	
	/**
	 * Handle the HTTP general Exception
	 * 
	 * @param errorMsg
	 */
	private void handleHttpPostStateGeneralException(final String errorMsg)
	{
		if (getListener() != null)
			getListener().handleHttpPostStateGeneralException(errorMsg);
	}		
	
	/**
	 * 
	 * @param hostURL
	 * @return boolean
	 */
	private boolean isHTTPS(final String hostURL)
	{
		return StringUtils.containsIgnoreCase(hostURL, "https");
	}
	
	private boolean notCreateMethod(final IHTTPMessage request)
	{
		return !createMethod(request);
	}

	private boolean notCreateMethod(final String url, final String requesttype, final String message)
	{
		return !createMethod(url, requesttype, message);
	}	
	
	/**
	 * @return Reads the response
	 */
	private String readResponse() {
	  logger.debug("readResponse() called...");
		String line;
		// Stays 0 when executeMethod throws, so the listener then gets state 0 after the
		// general-exception callback.
		int statusCode=0;
		StringBuffer response = new StringBuffer();
		
		try 
		{
			try 
			{
				// Execute the method.
				statusCode = getHttpClient().executeMethod(getHttpMethod());									
			} 
			catch (final Exception e) 
			{
				handleHttpPostStateGeneralException(new StringBuffer(String.valueOf(getHttpClient().getHostConfiguration().getHostURL())).append(" error: ").append(e.getMessage()).toString());
			}
			// The body is read only for status 200. Lines are joined without separators, so "a\nb"
			// becomes "ab".
			if (statusCode == 200) {
				handleHttpConnectionStatus(true);
				// The reader decodes with the platform default charset.
				BufferedReader br = new BufferedReader(new InputStreamReader(getHttpMethod()
						.getResponseBodyAsStream()));
				line = "";
				// Process the BufferedReader object to populate the datapayload string.
				while ((line = br.readLine()) != null) {
					response.append(line);
				}
			}
			// Notify of the HTTP request status.
			handleHttpPostState(statusCode);
		} 
		catch (final HttpException he) 
		{
			// Notify of the HTTP exception.
			handleHttpPostState(statusCode);
		} 
		catch (final IOException he) 
		{
			// Notify of the HTTP exception and drop the partial body.
			response.setLength(0);
			handleHttpPostStateGeneralException(new StringBuffer(String.valueOf(getHttpClient().getHostConfiguration().getHostURL())).append(" error: ").append(he.getMessage()).toString());
		} 
		catch (final Exception he) 
		{
			// Notify of the HTTP exception.
			handleHttpPostState(statusCode);
		}
		finally 
		{
			// Release the connection
			try { releaseConnection(getHttpClient()); } catch (final Exception e) {}
		}
		logger.debug(new StringBuffer("readResponse() returning response of [").append(response).append("]").toString());
		return response.toString();
	}	  
	
	/**
	 * Resolve which HTTP method to create
	 * 
	 * @param requesttype
	 * @param url
	 * @return the matching HttpMethod, or null for an unsupported type
	 */
	private HttpMethod resolveMethod(String requesttype, String url)
	{
		// Matching ignores case. Any other string, such as "PATCH", gives null. A null requesttype
		// throws NullPointerException.
		if (requesttype.equalsIgnoreCase("get"))
			return new GetMethod(url);
		else if (requesttype.equalsIgnoreCase("post"))
			return new PostMethod(url);
		else if (requesttype.equalsIgnoreCase("put"))
			return new PutMethod(url);
		else if (requesttype.equalsIgnoreCase("delete"))
			return new DeleteMethod(url);
		else if (requesttype.equalsIgnoreCase("head"))
			return new HeadMethod(url);
		else if (requesttype.equalsIgnoreCase("options"))
			return new OptionsMethod(url);
		else
			return null;		
	}
	
	/**
	 * Set the current HttpMethod
	 * 
	 * @param method
	 */
	private void setHttpMethod(final HttpMethod method) 
	{
		this._method = method;
	}
	
  /**
   * @param httpMethod
   * @param content
   */
	private void setMethodHeaders(final HttpMethod httpMethod, final String content) 
	{
		try {
			Properties props = getRequestProperties();
			// Null properties mean no extra headers. Keys and values are cast to String, so any
			// non-String entry throws ClassCastException, which is not caught here.
			if (props != null) 
			{				
				Iterator<Map.Entry<Object, Object>> iter = props.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry kvp = (Map.Entry) iter.next();
					httpMethod.setRequestHeader((String) kvp.getKey(), (String) kvp.getValue());
				}				
			}
			// A body is attached only for POST or PUT with non-empty content. Content type and
			// charset are left null.
			if ((httpMethod instanceof PostMethod || httpMethod instanceof PutMethod)
					&& content != null && content.length() > 0) 
			{
				((EntityEnclosingMethod) httpMethod).setRequestEntity(new StringRequestEntity(content,
						null, null));
			}
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
  
	/**
	 * Performs the HTTP GET/POST operation.
	 */
	public void doHttpRequest(final IHTTPMessage request) {
	  logger.debug("doHttpRequest(request) called...");
		try {
			createHttpClient(request.getURL());
			setRequestProperties(request.getRequestProperties());
			// Credentials are applied for any scope, and only when the request asks for security
			// and setCredentials was called on this instance earlier.
			if (request.hasSecurity()) {
				if (getCredentials() != null) {
					getHttpClient().getState().setCredentials(AuthScope.ANY, getCredentials());
				}
			}
			if (notCreateMethod(request)) {
				releaseConnection();
				return;
			}
			doHttpRequestSend(request);
		} catch (URIException e) {
			// A malformed URL is reported as state 1.
			handleHttpPostState(1);
		}
	}
	
	/**
	 * Performs the HTTPs GET/POST operation.
	 * @param request carries the URL plus keystore and truststore paths and passwords
	 */
	public void doHttpsRequest(final IHTTPSMessage request) {
	  logger.debug("doHttpsRequest(request) called...");
		try {
			
			createHttpsClient(
				request.getURL(), 
				request.getKeyStorePath(), request.getKeyStorePassword(), 
				request.getTrustStorePath(), request.getTrustStorePassword());
			
			setRequestProperties(request.getRequestProperties());
			
			if (notCreateMethod(request)) {
				releaseConnection();
				return;
			}
			doHttpRequestSend(request);
		} catch (URIException e) {
			handleHttpPostState(1);
		}
	}	
	
	public void doPost(final IHTTPMessage request)
	{
		try {
			// Only queues the request. The actual HTTP call happens later on the queue processor.
			getModule().getQueueProcessor().requestProcess(new HttpProcessCmdDataInvoker(this, request));
		} catch (InterruptedException ex) {
			// If interrupted, the request is dropped and only logged.
			logger.error("doPost httpMessage: errored with ", ex.getMessage());
		}
	}	
	
	public void doPost(final IHTTPSMessage request)
	{
		try {
			getModule().getQueueProcessor().requestProcess(new HttpsProcessCmdDataInvoker(this, request));
		} catch (InterruptedException ex) {
			logger.error("doPost httpsMessage: errored with ", ex.getMessage());
		}
	}
	
	/**
	 * Performs http POST.
	 *
	 * @param url
	 *            String
	 * @param message
	 *            String
	 * @param props
	 *            Properties
	 */
	public void doPost(final String url, final String message, final Properties props) {
		logger.debug("doPost(url, message, props) called...");
		// Stores the properties, which the three-argument doPost then copies into the message.
		_requestProperties = props;
		doPost(url, "POST", message);
	}
	
	/**
	 * Performs http POST.
	 *
	 * @param url
	 *            String
	 * @param message
	 *            String
	 * @param props
	 *            Properties
	 * @param user
	 *            String
	 * @param password
	 *            String
	 */
	public void doPost(final String url, final String message, final Properties props,
			final String user, final String password) 
	{
		logger.debug("doPost(url, message, props, user, password) called...");
		doPost(url, "POST", message, props, user, password, true);
	}
	
	/**
	 * Performs http request.
	 *
	 * @param url
	 *            String
	 * @param message
	 *            String
	 * @param props
	 *            Properties
	 * @param user
	 *            String
	 * @param password
	 *            String
	 * @param _useSecurity
	 */
	public void doPost(final String url, final String message, final Properties props,
			final String user, final String password, final boolean _useSecurity) 
	{
		logger.debug("doPost(url, message, props, user, password, _useSecurity) called...");
		doPost(url, "POST", message, props, user, password, _useSecurity);
	}
	
	/**
	 * Performs an http request of the given type.
	 *
	 * @param url
	 *            String
	 * @param requesttype
	 *            String
	 * @param message
	 *            String
	 */
	public void doPost(final String url, final String requesttype, final String message) 
	{
		logger.debug("doPost(url, requesttype, message) called...");
			// Uses the current _requestProperties, which may have been left behind by an earlier
			// call.
			HTTPMessage msg = new HTTPMessage(message);
			msg.setRequestType(requesttype);
			msg.setURL(url);
			msg.setRequestProperties(_requestProperties);
		doPost(msg);		
	}
	
	/**
	 * Performs http Post using provided parameters.
	 *
	 * @param url
	 *            String
	 * @param requesttype
	 *            String
	 * @param message
	 *            String
	 * @param props
	 *            Properties
	 * @param user
	 *            String
	 * @param password
	 *            String
	 */
	public void doPost(final String url, final String requesttype, final String message,
			final Properties props, final String user, final String password) 
	{
		logger.debug("doPost(url, requesttype, message, props, user, password) called...");
		doPost(url, requesttype, message, props, user, password, true);
	}
	
	/**
	 * @param url
	 *            String
	 * @param requesttype
	 *            String
	 * @param message
	 *            String
	 * @param props
	 *            Properties contains additional properties used by the HTTP operation depending on
	 *            request type
	 * @param user
	 *            String
	 * @param password
	 *            String
	 * @param useSecurity
	 */
	public void doPost(final String url, final String requesttype, final String message,
			final Properties props, final String user, final String password, final boolean useSecurity) 
	{
		logger.debug("doPost(url, requesttype, message, props, user, password, useSecurity) called...");		
		// Properties are replaced even when null. Credentials are only replaced when useSecurity
		// is true, so earlier ones otherwise stay set.
		_requestProperties = props;
		if (useSecurity)
		{			
			setCredentials(user, password);
		}
		doPost(url, requesttype, message);
	}
	
  /**
   *
   * @return Properties
   */
	public Properties getRequestProperties() 
	{		
		return _requestProperties;
	}	
	
  /**
   *
   * @param name
   *          String
   * @return String
   */
	public String getRequestProperty(final String name) {
		// Returns "" for a missing key. A null property set (possible through
		// setRequestProperties) throws here.
		if (_requestProperties.containsKey(name)) {
			return _requestProperties.getProperty(name);
		} else
			return "";
	}	
	
	/**
	 * Release connection
	 */
	public void releaseConnection() 
	{	
		logger.debug("releaseConnection() called...");
		try {
			// A no-op until a method has been created. Exceptions are ignored.
			if (getHttpMethod() != null) {
				// Release the connection
				getHttpMethod().releaseConnection();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * @param httpClient
	 */
	public void releaseConnection(final HttpClient httpClient){
	  logger.debug("releaseConnection(httpClient) called...");
		try {
			// Any exception inside this block also skips the connection-status notification below.
			if (httpClient != null)	{				
				httpClient.getHttpConnectionManager().getConnection(
						getHttpClient().getHostConfiguration()).releaseConnection();
			}
			// After the client connection, the current method's connection is released too, and
			// the listener is told the connection is down.
			releaseConnection();
			// Notify about the connection status
			handleHttpConnectionStatus(false);
		} catch (final Exception e) {
		}
	}	
	
  /**
   * @param username
   * @param password
   * @see Credentials
   */
	public void setCredentials(final String username, final String password) 
	{
		// Replaces the stored credentials. They take effect on the next request whose message asks
		// for security.
		_credentials = new UsernamePasswordCredentials(username, password);	    
	}
  
  /**
   *
   * @param props
   */
	public void setRequestProperties(final Properties props) {
		_requestProperties = props;
	}	
	
}
