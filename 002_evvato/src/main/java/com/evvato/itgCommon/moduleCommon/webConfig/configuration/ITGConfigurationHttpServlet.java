/*
 * Serves a module's web configuration pages. GET and POST requests are dispatched on the end of
 * the decoded request URI to page, resource, configuration, logging and device-control handlers.
 * The main page is read as base.html from the module's jar, and its ~~tag~~ placeholders are
 * filled in turn by the form-input, status-message and control builders; each builder takes the
 * page text and returns it edited. Static files come from jar entries under resources/web/, which
 * loadResources indexes into resourcesMap each time getResource runs. Saved settings go through
 * the PersistentPropertyManager, and control actions go to the configuration manager's custom
 * control when one is set, otherwise to the built-in ITGWebControlManager.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.configuration;

import com.evvato.itgCommon.lang.fileio.FileFunctions;
import org.apache.commons.io.IOUtils;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import org.json.JSONObject;
import com.evvato.itgCommon.moduleCommon.properties.persistentProperties.PersistentPropertyManager;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInput;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.snapi.ITGWebConfigurationInputRealDevice;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.snapi.ITGWebConfigurationInputVirtualDevice;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.interfaces.IITGWebConfiguration;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.interfaces.IWebConfigurationServlet;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.utili.ResourceController;
import com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.ITGWebControlManager;
import com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.interfaces.IITGWebDeviceControl;
import com.evvato.itgCommon.moduleCommon.webConfig.logging.ITGWebLogMessage;
import com.evvato.itgCommon.moduleCommon.webConfig.logging.interfaces.IWebLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ITGConfigurationHttpServlet extends HttpServlet implements IWebConfigurationServlet{
	private final static String RESOURCES_WEB_PATH		        = "resources/web/";
	private static final String TAG_TITLE 						= "~~title~~";
	private static final String TAG_MODULE_VERSION 				= "~~module_version~~";
	private static final String TAG_FORM_INPUTS 				= "~~form_inputs~~";
	public  static final String TAG_KEEP_COUNT 					= "~~keepCount~~";	
	public  static final String TAG_STATUS_MESSAGES 			= "~~status_messages~~";
	public  static final String TAG_CONTROL_COMPONENT 			= "~~control_component~~";
	private final static String HTML_DIV_END			        = "</div>";
	private final static String KEY_DEBUG = "debug"; 
    /**
     * Maps request paths to jar entries; only loadResources fills it, so it stays empty until the
     * first getResource call, such as the one made for /index.
     */
    private final Map 		    resourcesMap                    = new HashMap();
	/**
	 * Null when the jar could not be opened, in which case getResource returns null for every
	 * path.
	 */
	private final JarFile       jarFile;
	private final String        jarFileName;
	/**
	 * Keys are file extensions with their leading dot, compared without regard to case.
	 */
	private final Map  		    mimeTypes;	
	/**
	 * Values are ITGWebConfigurationInput objects; the keys also choose which property values
	 * fetchConfig returns.
	 */
	private final Map           inputsMap;
	private final IITGLogger    logger;
	private final ITGWebControlManager deviceControl;
	private final ResourceController    resourceController;
	private final PersistentPropertyManager    configProps;
	private final IITGWebConfiguration			configManager;

	    public ITGConfigurationHttpServlet(IITGWebConfiguration configManager, Map inputs){
			super();
			// configManager is assigned first because the logger, jar name, properties and control
			// manager below all reach the module or root logger through it.
			this.configManager	        = configManager;
			this.logger 				= new ITGLogger(configManager.rootlogger(), this);
			this.inputsMap				= inputs;			
			this.resourceController	    = new ResourceController();
			this.mimeTypes		        = this.getMimeTypes();
			// These two assignments must stay in this order: setJarFile opens the file through
			// getJarFileName(), which would still be null if the order were swapped.
			this.jarFileName 			= setJarFileName();
			this.jarFile		        = setJarFile();
			this.configProps            = new PersistentPropertyManager(this.getModule());
			this.deviceControl          = new ITGWebControlManager(this.getModule());			
	}	   	

	private IITGWebConfiguration getConfigManager() {
		return this.configManager;
	}	
	private IITG_Module getModule() {
		return getConfigManager().getModule();
	}	
	private IITGLogger getLogger() {
			return this.logger;
	}	
	private String getInstanceName () {
			return this.getConfigManager().getInstanceName();
	}				
    private String getCompiledVersion() {
        return getConfigManager().getModuleCompiledVersion();
    }
	private Map getInputs () {
			return this.inputsMap;
	}		   
	/**
	 * Uses a TreeMap ordered by String.CASE_INSENSITIVE_ORDER, so ".PNG" finds "image/png". .woff
	 * and .woff2 share one type, and doGet never serves an extension that is missing from this
	 * map.
	 */
	private Map getMimeTypes (){
			Map mMimeTypes = new TreeMap(String.CASE_INSENSITIVE_ORDER);
			//resources 
			mMimeTypes.put(".gif", "image/gif");
			mMimeTypes.put(".xsl", "text/xml");
			mMimeTypes.put(".js", "text/javascript");
			mMimeTypes.put(".css", "text/css");	
			mMimeTypes.put(".jpeg", "image/jpeg");
			mMimeTypes.put(".png", "image/png");
			mMimeTypes.put(".ico", "image/x-icon");
			mMimeTypes.put(".eot", "application/vnd.ms-fontobject");
			mMimeTypes.put(".woff", "application/x-font-woff");
			mMimeTypes.put(".woff2", "application/x-font-woff");			
			mMimeTypes.put(".svg", "image/svg+xml");
			mMimeTypes.put(".ttf", "application/x-font-ttf");
			mMimeTypes.put(".html", "text/html");
			mMimeTypes.put(".map", "text/plain");
			return mMimeTypes;
	}	
	private String getUrl (){
        return this.getConfigManager().getUrl();
		
	}		
    /**
     * The page text is built in stages: title and version tags first, then form inputs, status
     * messages and the control tab, in that order. On an IOException the stack trace is printed
     * and whatever page text was built so far is returned, which is "" if base.html itself could
     * not be read.
     */
    private String getHtmlMainPage(){
        this.getLogger().debug("getHtmlMainPage(): " + this.getUrl() + "base.html");
        String page = "";
        try {
        	page = IOUtils.toString(this.getResource(this.getUrl() + "base.html"));
        	page = StringUtils.replaceEach(page, new String[] {TAG_TITLE, TAG_MODULE_VERSION}, new String[] {this.getInstanceName(), this.getCompiledVersion()});
        	page = getFormInputsHtml(page);
			page =  createStatusMessagesAreaHtml(page);
			page =  getControlPageHtml(page);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return page;
    }
    
    private JarFile setJarFile (){
        try{
            return new JarFile(this.getJarFileName());
        }catch(IOException e){
        	getLogger().exception(e, "Exception @ setJarFile()" );
            return null;
        }
    }    
    private JarFile getJarFile () {
        return this.jarFile;        
    }   
    
    /**
     * Under OSGi the bundle location is cut to start at its first "/", e.g. "file:/opt/mod.jar"
     * becomes "/opt/mod.jar". Without a bundle context the jar.file.name module property is used
     * when it is not blank; otherwise the name is "".
     */
    private String setJarFileName () {
        String name = "";
        if(this.getConfigManager().getBundleContext() != null) {
            name = this.getConfigManager().getBundleContext().getBundle().getLocation();
            if (name.contains("/")) {
                name = name.substring((name.indexOf("/")));
            }
        } else if (StringUtils.isNotBlank(getConfigManager().getModule().getModuleProperties().getProperty("jar.file.name"))){
            name = getConfigManager().getModule().getModuleProperties().getProperty("jar.file.name");
        }
        return name;
    }
    
    private String getJarFileName () {
        return this.jarFileName;
    }    
    
    /**
     * Rebuilds the entry map on every call, then reads the entry stored under resourcePath from
     * the jar opened in the constructor. resourcePath must be in the getUrl()-prefixed form that
     * loadResources produces.
     */
    private InputStream getResource(String resourcePath) throws IOException {
        getLogger().debug("getResource(" + resourcePath + ")");
        if (this.getJarFile() == null) {
            return null;
        }
        this.loadResources();
        return this.getJarFile().getInputStream((ZipEntry)this.resourcesMap.get(resourcePath));
    }
    /**
     * Opens the jar a second time, as a ZipFile, just to list its entries. Each entry whose name
     * starts with resources/web/ (ignoring case) is keyed by that name with the prefix replaced by
     * getUrl(): if getUrl() returned "/cfg/", resources/web/css/site.css would be stored as
     * /cfg/css/site.css. Repeated calls put the same keys again and overwrite the earlier values.
     */
    private void loadResources () {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(getJarFileName());
        }
        catch (IOException e) {
            logger.exception(e, "loadResources error:");
        }
        ArrayList<? extends ZipEntry> entries = Collections.list(zipFile.entries());
        for (int i = 0; i < entries.size(); ++i) {
            ZipEntry item = entries.get(i);
            if (!StringUtils.startsWithIgnoreCase(item.getName(), RESOURCES_WEB_PATH)) continue;
            String key = StringUtils.replace(item.getName(), RESOURCES_WEB_PATH, this.getUrl());
            this.resourcesMap.put(key, item);
        }
        // The entries stay in resourcesMap after this close; getResource reads their content
        // through jarFile, not through this ZipFile.
        try {
            zipFile.close();
        }
        catch (IOException iOException) {
            // ignored: nothing to do if closing fails
        }
    }
    private void showMainPage(HttpServletResponse response) {
        try{
            response.getWriter().write(this.getHtmlMainPage());
        }catch(IOException e){
        	this.getLogger().exception(e, "discoveryComplete Error: " + e.getMessage());
        }
    }    
    
	/**
	 * Collects input HTML for the virtual device (Duet-Device property), for the real device (only
	 * when Physical-Device is non-empty) and for each value in inputsMap. Each source has its own
	 * try, so one failing input does not drop the others, and the pieces are joined with newlines
	 * into ~~form_inputs~~.
	 */
	private String getFormInputsHtml(String htmlPage){
	        this.getLogger().info("getFormInputsHtml(<htmlPage>) called...");
			String page = htmlPage;
			List html = new ArrayList();
			try{
				html.add(new ITGWebConfigurationInputVirtualDevice(this.getModule().getProperty("Duet-Device")).getInputHTML());
			} catch(Exception e){
				this.getLogger().exception(e, "Exception @ new ITGWebConfigurationInputVirtualDevice(getModule().getProperty(\"Duet-Device\"))");
			}
			try{  
				if (this.getModule().getProperty("Physical-Device").length() > 0){
                    html.add(new ITGWebConfigurationInputRealDevice(this.getModule().getProperty("Physical-Device")).getInputHTML());
				}
			} catch(Exception e){
				this.getLogger().exception(e, "Exception @ new ITGWebConfigurationInputRealDevice(getModule().getProperty(\"Physical-Device\"))");
			}
			try	{
				if  ((this.getInputs() != null) && (this.getInputs().size() > 0)){
		        this.getLogger().info("Adding form inputs from module Properties.");  
					Iterator it = this.getInputs().entrySet().iterator();
				    while (it.hasNext()){
				        Map.Entry pairs = (Map.Entry)it.next();
				        html.add(((ITGWebConfigurationInput) pairs.getValue()).getInputHTML());				       
				    }
				} else {
		        this.getLogger().info("Removing form submit buttons and notices");  
				// With no inputs, the formSubmitButtons and formNotices blocks are cut out. Each
				// cut runs from the opening div to the end of the first "</div></div>" after it:
				// stx = 500 and etx = 80 removes characters 500 to 591, where the extra 12 cover
				// the closing pair. If a block is missing, indexOf gives -1, substring throws, and
				// the catch logs it while keeping any cut already made.
				int stx = page.indexOf("<div id=\"formSubmitButtons\"");
		        int etx = page.substring(stx).indexOf(HTML_DIV_END+HTML_DIV_END, 0);		       
		        page = page.replace(page.substring(stx, stx + etx + (HTML_DIV_END+HTML_DIV_END).length()), "");
                stx = page.indexOf("<div id=\"formNotices\"");
                etx = page.substring(stx).indexOf(HTML_DIV_END+HTML_DIV_END, 0); 
                page = page.replace(page.substring(stx, stx + etx + (HTML_DIV_END+HTML_DIV_END).length()), "");         
				}	
			}catch (Exception e){
	            this.getLogger().exception(e, "Exception loading input fields");
			}
	        return page.replace(TAG_FORM_INPUTS, StringUtils.listToDelminatedString(html, "\n"));
	        
	}
	    private String getControlPageHtml(String htmlPage){
	        this.getLogger().info("getControlPageHtml(<htmlPage>) called...");
            String page = htmlPage;
            String control = getDeviceControl().getHtml();
                this.getLogger().debug("control.length(): " + control.length());     
            // Java's "." does not match line breaks, so the Control tab's list item is removed
            // only if it sits on one line of base.html.
            if (control.length() <= 0){
            		page = page.replaceAll(	"<li><a data-toggle=\"pill\" href=\"#controlTab\".*>Control</a></li>", "");    		
    		} else {
    			page = page.replace(TAG_CONTROL_COMPONENT, control);
    		}
            return page;
	    }
        /**
         * A custom control from the configuration manager takes precedence; the built-in
         * deviceControl is used only when that control is null.
         */
        private IITGWebDeviceControl getDeviceControl() {
                return getConfigManager().getCustomControl() == null ? deviceControl : getConfigManager().getCustomControl();
        }
		private IWebLogger getWebLogMessages(){
			return this.getConfigManager().getWebLogger();
		}		
		/**
		 * Produces one table row per stored log message, in list order, or a single placeholder
		 * row spanning both columns when the list is empty; callers join the rows into a tbody.
		 */
		private List getStatusMessages(){
			List msgs 		= new ArrayList();
			if (!this.getWebLogMessages().getWebLogMessages().isEmpty()){
				List messages = this.getWebLogMessages().getWebLogMessages();
				for(int i = 0; i < messages.size(); i++){
					msgs.add(this.createStatusMessagesRow((ITGWebLogMessage) messages.get(i)));
				}
			} else {
				msgs.add("<tr><td class=\"none-found\" colspan=\"2\" style=\"text-align:center;\">No event messages have been logged.</td></tr>");
			}
			return msgs;
		}		
	       private String createStatusMessagesAreaHtml(String htmlPage){
	            this.getLogger().debug("createStatusMessagesAreaHtml(): getWebLogMessages() == null -> " + (this.getWebLogMessages() == null));
	            String page = htmlPage;
	            // Without a web logger the Logging tab item is removed and no table is built, so
	            // ~~keepCount~~ and ~~status_messages~~ stay in the page text.
	            if (this.getWebLogMessages() == null) {
	            		page = page.replaceAll(	"<li><a data-toggle=\"pill\" href=\"#loggingTab\".*>Logging</a></li>", "");
		       	return page;
	            } else {
	                List html                                   = new ArrayList();
	                List footer                                 = new ArrayList();
	                html.add("<table id=\"data-status\" style=\"width: 100%;\" >");
	                html.add("<thead>");
	                html.add("<tr>");
	                html.add("<th style=\"width: 150px;\">Received</th>");
	                html.add("<th>Message</th>");
	                html.add("</tr>");
	                html.add("</thead>");
	                html.add("<tbody>");
	                footer.add("</tbody>");
	                footer.add("</table>");
	                String table = StringUtils.listToDelminatedString(html, "\n")
	                		+ StringUtils.listToDelminatedString(getStatusMessages(), "\n") + StringUtils.listToDelminatedString(footer, "\n");
	                // keepCount is filled with getMaxMessagesToKeep(), and the status tag with the
	                // header, the message rows and the closing tags joined together.
	                page = StringUtils.replaceEach(page, new String[] {TAG_KEEP_COUNT, TAG_STATUS_MESSAGES}, new String[] {String.valueOf(this.getWebLogMessages().getMaxMessagesToKeep()), table });
	                return page;        	            	
	            }
	        }
		/**
		 * Timestamp and payload are escaped before they go into cells, so message text cannot add
		 * markup to the page.
		 */
		private String createStatusMessagesRow(ITGWebLogMessage msg){
			List html = new ArrayList();
			html.add("<tr>");
			html.add("<td>"+ escapeHtml(msg.getTimeStamp()) + "</td>");
			html.add("<td class=\"lastcolumn\">"+ escapeHtml(msg.getPayload()) + "</td>");		
			html.add("</tr>");
			return StringUtils.listToDelminatedString(html, "\n");		
		}

		/**
		 * Replaces the five HTML-special characters with entities, e.g. a<b&"c" becomes
		 * a&lt;b&amp;&quot;c&quot;. A null value becomes the text "null" through String.valueOf.
		 */
		private static String escapeHtml(Object value) {
			String text = String.valueOf(value);
			StringBuilder sb = new StringBuilder(text.length());
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				switch (c) {
					case '&':  sb.append("&amp;");  break;
					case '<':  sb.append("&lt;");   break;
					case '>':  sb.append("&gt;");   break;
					case '"':  sb.append("&quot;"); break;
					case '\'': sb.append("&#39;");  break;
					default:   sb.append(c);
				}
			}
			return sb.toString();
		}

    /**
     * Matches on the end of the URL-decoded path, so /index, /fetch, /delete, /log and /control
     * work under any prefix and are checked in that order. Any other path is streamed only when it
     * is an indexed jar resource with a listed extension; otherwise it is only logged and the
     * response body stays empty. Exceptions are logged, not passed to the container.
     */
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            String path = URLDecoder.decode(request.getRequestURI(), "UTF-8");
            if(StringUtils.endsWith(path, "/index")){
                this.showMainPage(response);
            } else if(StringUtils.endsWith(path, "/fetch")) {
                this.fetchConfig(response);          
            } else if (StringUtils.endsWith(path, "/delete")) {
                this.deleteConfig(response);
            } else if (StringUtils.endsWith(path, "/log")) {
                this.doLogRequest(request, response);  
            } else if (StringUtils.endsWith(path, "/control")) {
                this.doControlRequest(request, response);                 
            } else if(this.resourcesMap.containsKey(path) && this.mimeTypes.containsKey(FileFunctions.extractFileExtension(path))){
                response.setContentType((String) this.mimeTypes.get(FileFunctions.extractFileExtension(path)));
                this.resourceController.doGet(response, this.getResource(path)); 
            } else {
                BannerLogger.logit("unknown request: " + path);
            }
        } catch (Exception e) {
        	this.getLogger().exception(e, "Exception at doGet()");
        }   
    }
    /**
     * POSTs to /config, /log and /control get their handler's text as the reply; any other path
     * gets "Error". Both cases are written as text/plain.
     */
    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            String returnMsg = "Error";
            String path = URLDecoder.decode(request.getRequestURI(), "UTF-8");
            if(StringUtils.endsWith(path, "/config")){                
                returnMsg = this.applyConfig(request);
            } else if (StringUtils.endsWith(path, "/log")) {
                returnMsg = this.doLogRequest(request);    
            } else if (StringUtils.endsWith(path, "/control")) {
                returnMsg = this.doControlRequest(request);  
            }            
            response.setContentType("text/plain");
            response.getWriter().write(returnMsg); 
        } catch (Exception e) {
        	this.getLogger().exception(e, "Exception at doPost()");
        }                 
    }    
    
    //implement interface
    @Override
    public void reinitialize() {
        // The web log entry is written only when a saved configuration exists, and always before
        // the property manager's reinitialize runs.
        getLogger().info("reinitialize() called...");  
        if (getConfigurationProperties().isSaved()) {
            getConfigManager().getWebLogger().logEvent("Module Properties set from saved Configuration");
        }
        getConfigurationProperties().reinitialize();        
    }
    /**
     * Removes the saved configuration when the servlet is disposed.
     */
    @Override
    public void dispose(){
        getConfigurationProperties().delete();        
    }    

    private PersistentPropertyManager getConfigurationProperties () {
        return this.configProps;
    }    
    
    /**
     * Hands the raw parameter map (names to String[] values) to the property manager. The event is
     * logged and the module reinitialized only when apply reports success.
     */
    private String applyConfig(HttpServletRequest request) {
        getLogger().info("saveConfig(<HttpServletRequest>)");  
        Map paramMap = request.getParameterMap();
        if (getConfigurationProperties().apply(paramMap)) {
            getWebLogMessages().logEvent("Module Properties have been saved from the Web Configuration Tool");
            getModule().reinitialize();
            return "Configuration apply success!";
        }
        return "Configuration apply error!";
    }
    
    /**
     * The reply text tells the browser whether the delete succeeded; the web log gets an entry
     * only on success.
     */
    private void deleteConfig(HttpServletResponse response){
        response.setContentType("text/plain");
        try{
            if (getConfigurationProperties().delete()) {
                getWebLogMessages().logEvent("Saved Configuration bas been deleted.");
                response.getWriter().write("Delete configuration success!");        
            } else {
                response.getWriter().write("Delete configuration error!"); 
            }
        }catch(Exception e){
        	getLogger().exception(e, "Exception at deleteConfig()");
        }
    }
    
    /**
     * Returns, as JSON, the property values for the keys of inputsMap, plus isRegSet (whether a
     * saved configuration exists) and the current debug level. With no inputs map the body is
     * empty.
     */
    private void fetchConfig(HttpServletResponse response) {
        response.setContentType("text/plain"); 
        try{  
            String responseString = "";  
            if (this.getInputs() != null){
                Set paramKeys = this.getInputs().keySet();
                JSONObject obj = getConfigurationProperties().getModuleProperties(paramKeys);
                obj.put("isRegSet", getConfigurationProperties().isSaved());
                obj.put("debug", getModule().getDebugState());
                responseString = obj.toString();
            }
            response.getWriter().write(responseString);
        }catch(Exception e){
        	getLogger().exception(e, "Exception at fetchConfig()");
        }        
    }
    
    private void doLogRequest(HttpServletRequest request, HttpServletResponse response){
        try{
            response.getWriter().write(doLogRequest(request));
        }catch(Exception e){
        	getLogger().exception(e, "Exception at doLogRequest(<HttpServletRequest>, <HttpServletResponse>)");
        }
    }  
    /**
     * A debug parameter whose first value is an integer from 1 to 4 sets the module's debug level;
     * "0" or "abc" is ignored. clear and get are handled only when debug is absent: clear empties
     * the web log first, and both then return the current rows under "tbody". A digit string too
     * large for int makes parseInt throw; the catch logs it and the reply is "{}", without the
     * debug level.
     */
    private String doLogRequest(HttpServletRequest request){
        Map paramMap = request.getParameterMap();
        JSONObject obj = new JSONObject();      
        this.getLogger().debug("doLogRequest(<HttpServletRequest>) -> paramMap: " + paramMap);
        try{
            if (paramMap.containsKey(KEY_DEBUG) && paramMap.get(KEY_DEBUG) instanceof String[]) {
                String level = ((String[]) paramMap.get(KEY_DEBUG))[0];    
                if (level.matches("\\d+") && (Integer.parseInt(level) >= 1 && Integer.parseInt(level) <= 4)) {
                    getModule().setDebugState(Integer.parseInt(level));
                }   
            } else if (paramMap.containsKey("clear") || paramMap.containsKey("get")) {
                if (paramMap.containsKey("clear")) {getWebLogMessages().clear();}
                obj.put("tbody", StringUtils.listToDelminatedString(getStatusMessages(), "\n"));   
            }
            obj.put(KEY_DEBUG, getModule().getDebugState());          
        }catch(Exception e){
        	getLogger().exception(e, "Exception at doLogRequest(<HttpServletRequest>)");
        }
        return obj.toString();
    }
           private void doControlRequest(HttpServletRequest request, HttpServletResponse response){
            try{
                response.getWriter().write(doControlRequest(request));
            }catch(Exception e){
            	getLogger().exception(e, "Exception at doControlStatusRequest(<HttpServletRequest>, <HttpServletResponse>)");
            }
        }  
        /**
         * Passes the whole parameter map to the active control and returns its result's
         * toString(), so the control decides the reply format.
         */
        private String doControlRequest(HttpServletRequest request) {
                Map paramMap = request.getParameterMap();
                getLogger().debug("doControlRequest(<HttpServletRequest>) -> paramMap: " + paramMap);
                return getDeviceControl().doControl(paramMap).toString();
        }   
}
