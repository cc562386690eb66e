package com.evvato.web;

import com.evvato.duet.impl.hcontrol.HControlUtil;
import com.evvato.dvxswitcherdashboard.dr1_0_0.DvxSwitcherDashboardUtil;
import com.evvato.itgCommon.lang.fileio.FileFunctions;
import org.apache.commons.io.IOUtils;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import org.json.JSONException;
import org.json.JSONObject;
import com.evvato.web.controller.resource.ResourceController;
import com.evvato.web.interfaces.IMimeTypes;
import com.evvato.web.interfaces.IWebServletConstants;
import com.evvato.web.interfaces.IWebServletParent;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves a module's web UI from files packed under "resources/web/" in the bundle jar, mapped to
 * request paths under /web/module/<group>/<client>/, and turns HControl and switch posts into
 * calls on the module.
 */
public class WebHttpServlet extends HttpServlet implements IMimeTypes, IWebServletConstants {
	
	private final ResourceController _resourceController;
	private final IWebServletParent _module;
	private final String _groupName;
	private final String _clientId;
	private final String _entryLink;
	private String _htmlMainPage;
	private JarFile _jar = null;
	private String _jarfilename = null;
	private final String _baseUrl;
	
	private final ITGLogger logger;
	/**
	 * Maps a request path (base URL plus the path inside "resources/web/") to its jar entry. It is
	 * filled by loadResources and entries are only ever added or overwritten.
	 */
	private final Map _resources = new HashMap<>();
	
	
	/**
	 * Constructor.
	 * 
	 * @param abstraction
	 * @param groupName
	 * @param clientId
	 * @param entryLink
	 */
	public WebHttpServlet(IWebServletParent abstraction, String groupName, String clientId, String entryLink) {
		_module = abstraction;
		logger = new ITGLogger(abstraction.rootlogger(), this);
		_groupName = groupName;
		_clientId = clientId;
		_entryLink = entryLink;
		_resourceController = new ResourceController();	
		// With group "DVX-Switcher-Dashboard" and client "com.evvato.dvx" this gives
		// "/web/module/DVX-Switcher-Dashboard/com.evvato.dvx/". The trailing slash lets file names
		// be appended directly.
		_baseUrl = new StringBuffer("/web/module/")
			.append(_groupName).append("/").append(_clientId).append("/").toString();
	}
	/**
	 * Loads the base.html file into memory and replaces select tags with
	 * information from the module's config file and/or local knowledge.
	 * @return boolean representing whether the file got loaded successfully into minemory and
	 * 			can be displayed.
	 */
	public boolean writeHtmlMainPage () {
		// Tags are substituted before the DVX pruning runs, so the pruning patterns see the
		// filled-in page. An empty result reports false.
		_htmlMainPage  = setPageForDvx(
				StringUtils.replaceEach(this.getHTMLTemplate("base.html"), _allHtmlTags, loadConfigTagValues(_allHtmlTags))
				);
		if (_htmlMainPage.length() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	private String getHtmlMainPage() {
		return _htmlMainPage;
	}
	/**
	 * @param fileName
	 * @return the template content, or an empty string if it could not be read
	 */
	private String getHTMLTemplate(String fileName) {
		String html = "";
		try {
			// The lookup key is built the same way loadResources builds keys, e.g. "base.html"
			// becomes "<base URL>base.html" for the jar entry "resources/web/base.html".
			html = IOUtils.toString(getResource(new StringBuffer(getServletUrl()).append(fileName).toString()));
		} catch (IOException e) {
			logger.exception(e, "getHTMLTemplate error:");
		}
		return html;
	}

	private JarFile getJar() {
		// The jar is opened lazily and loadResources runs on that first open. If opening fails,
		// _jar stays null and the next call tries again.
		if (_jar == null) {
			try {
				_jar = new JarFile(getJarFileName());
				loadResources();
			} catch (IOException e) {
				logger.exception(e, "getJar error:");
			}
		}
		return _jar;
	}

	private String getJarFileName() {
		// The bundle location is cached. Anything before the first "/" is dropped, e.g.
		// "file:/opt/m.jar" becomes "/opt/m.jar". A location that already starts with "/" is kept
		// as is.
		if (_jarfilename == null) {
			_jarfilename = getModule().getBundleContext().getBundle().getLocation();
			if (_jarfilename.indexOf("/")  > 0) {
				_jarfilename = _jarfilename.substring(_jarfilename.indexOf("/"));
			}
		}
		return _jarfilename;
	}
	/**
	 * @return the module abstraction
	 */
	private IWebServletParent getModule() {
		return _module;
	}
	
	private InputStream getResource(String resourcePath) throws IOException {
		logger.debug(new StringBuffer("getResource(").append(resourcePath).append(")").toString());
		// Java evaluates getJar() before the map lookup in the argument, so on first use the
		// resources are loaded before the key is looked up.
		return getJar().getInputStream((ZipEntry) _resources.get(resourcePath));
	}
	
	private ResourceController getResourceController() {
		return _resourceController;
	}
	
	/**
	 * getServletUrl
	 * @return the base URL of this servlet
	 */
	private String getServletUrl() {
		return _baseUrl;
	}
	/**
	 * @param path
	 * @return whether path is a known resource with a known mime type
	 */
	private boolean isResourceRequest(String path) {
		try {
			if (_resources != null) {
				logger.info(new StringBuffer()
					.append("_resources.containsKey(").append(path).append(")")
					.append (_resources.containsKey(path)).toString());
			}
			if (mimeTypes != null ) {
				logger.info(new StringBuffer()
					.append("mimeTypes.containsKey(")
					.append(FileFunctions.extractFileExtension(path)).append(")")
					.append(mimeTypes.containsKey(FileFunctions.extractFileExtension(path))).toString());
			}
			// A path is served from the jar only if it is a known entry and its extension has a
			// mime type.
			boolean result = _resources.containsKey(path) &&
				mimeTypes.containsKey(FileFunctions.extractFileExtension(path));
			logger.warn(new StringBuffer()
				.append("isResourceRequest(").append(path).append("): ").append(result).toString());
			return result;
		} catch (Exception e) {
			logger.exception(e, new StringBuffer("isResourceRequest(").append(path).append(")").toString());
			return false;
		}
	}

	/**
	 * Rescans the jar for entries under "resources/web/" and keys them by request path, e.g.
	 * "resources/web/css/main.css" becomes "<base URL>css/main.css". Directory entries are keyed
	 * too.
	 */
	private void loadResources() {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(getJarFileName());
		} catch (IOException e) {
			logger.exception(e, "loadResources error:");
		}
		
		logger.info("loadResources()");
		/*
		 *  Copy the entries for the jar file
		 */
		final ArrayList entries = Collections.list(zipFile.entries());
		for (int i=0; i< entries.size(); i++) {
			final ZipEntry item = (ZipEntry) entries.get(i);
			if (StringUtils.startsWithIgnoreCase(item.getName(), "resources/web/")) {
				final String key = StringUtils.replace(item.getName(), "resources/web/", getServletUrl());
				logger.debug(new StringBuffer("resource key: ").append(key).toString());
				_resources.put(key, item);
			}
		}
		try {
			// The entries kept in _resources outlive this ZipFile. Reads go through _jar in
			// getResource.
			zipFile.close();
		} catch (IOException e) {
		}
	}
/**
 * Modify generic http page for DVX device configuration
 */
private String setPageForDvx (String htmlPage) {
	String page = htmlPage;
	
	logger.debug("setPageForDvx()");
	// Counts come from the module properties. The loops below bound the template at 14 inputs and
	// 4 outputs.
	final int inputCount = NumericUtil.atoi(getModule().getProperty("INPUT.COUNT"));
	final int ouputCount = NumericUtil.atoi(getModule().getProperty("OUTPUT.COUNT"));
	final int inputCountVideo = NumericUtil.atoi(getModule().getProperty("VIDEO.INPUT.COUNT"));
	final int firstDxOutput = getModule().getFirstDxOutput();
	final int firstDxInput = getModule().getFirstDxInput();
	final int lastHdmiOutput = getModule().getLastHdmiOutput();
	final int firstHdmiInput = getModule().getFirstHdmiInput();
	
	/*
	 * HTML remove prescribed input
	 * regex used to get rid of unused elements from the html
	 */
	logger.debug(new StringBuffer("inputCount: ").append(inputCount).toString());
	for (int i=inputCount+1; i<=14; i++) {
		logger.info(new StringBuffer("Removing input ").append(i).toString());
		// Without DOTALL, '.' stops at line ends, so each pattern removes one whole line from its
		// first "<div" to its last "</div>". The template must keep each element on its own line.
		// "[ |\"]" after the number keeps input1 from matching input10 to input14.
		page = page.replaceAll(new StringBuffer("<div.*input").append(i)
				.append("[ |\"].*<\\/div>").toString() , "");
	}
	/*
	 * HTML set specifed model specific input names into html label tag
	 */
	for (int i = 1; i <= inputCount; i++) {
		logger.debug(new StringBuffer("replace(~~Input").append(i).append("Name~~, ")
			.append(getModule().getProperty("INPUT.NAME."+i)).append(")").toString());
		page = StringUtils.replace(page, new StringBuffer("~~Input").append(i).append("Name~~").toString(),  getModule().getProperty("INPUT.NAME."+i));
	}
	
	/*
	 * HTML remove output
	 */
	logger.debug(new StringBuffer("outputCount: ").append(ouputCount).toString());
	for (int i=ouputCount+1; i<=4; i++) {
		logger.info(new StringBuffer("Removing output ").append(i).toString());
		page = page.replaceAll(new StringBuffer("<div .* output").append(i)
				.append("[ |\"].*<\\/div>").toString(), "");
	}
	
	 /**
	  * HTML remove per input video features for audio-only inputs
	  * 
	  * Audio only input video elements
	  * Audio only DX Edit Icon
	  * Audio only input title "text-edit" section
	  */	
	logger.debug(new StringBuffer("inputCountVideo: ").append(inputCountVideo).toString());
	// Inputs above VIDEO.INPUT.COUNT are audio-only. For example, with INPUT.COUNT 10 and
	// VIDEO.INPUT.COUNT 8, inputs 9 and 10 are pruned. The first pattern leaves an empty column
	// div in place of the selector line.
	for (int i=inputCountVideo+1; i<=inputCount; i++) {
		logger.info(new StringBuffer("Removing video input  ").append(i).toString());
		page = page.replaceAll(new StringBuffer("<div .* input").append(i)
			.append("[ |\"].* name=\"vo\\d+\" .*<\\/div>").toString(), "<div class=\"column10Across\"></div>");
		
		page = page.replaceAll(new StringBuffer("<div .* input").append(i).append("[ |\"].*videoIn[ |\"].*<\\/div>").toString(), "");
		
		//Remove DXLNIC from config module button
		logger.info(new StringBuffer("Removing DXLink option from audio input ").append(i).toString());
		page = page.replaceAll(new StringBuffer("<div class=.* input").append(i).append(" dxEnet.*>.*<\\/div>").toString(), "");
		
		//Remove clickable label that allows editing of input title from non-DX-ports
		logger.info(new StringBuffer("Removing label edit option from audio input ").append(i).toString());
		page = page.replaceAll(new StringBuffer("<div class=\"input").append(i).append("\"><label for=\"inputLabel")
				.append(i).append("\".*<br><\\/div>").toString(), "");
	}
	
	/*
	 * HTML remove output title, aspect ratio and scaling from DX outputs
	 * when they follow the HDMI outputs
	*/
	logger.debug(new StringBuffer("firstDxOutput: ").append(firstDxOutput).toString());
	logger.debug(new StringBuffer("lastHdmiOutput: ").append(lastHdmiOutput).toString());
	// DX outputs lose title, aspect ratio and scaling only when they are numbered after the last
	// HDMI output.
	if (firstDxOutput > lastHdmiOutput) {
		for (int i=firstDxOutput; i<=ouputCount; i++) {
			
			logger.info(new StringBuffer("Removing DX from Output ").append(i).toString());
			page = page.replaceAll(new StringBuffer("<div class=\".* scaleOut").append(i)
						.append("\">Output ").append(i).append("<\\/div>").toString(), "");
			
			logger.info(new StringBuffer("Removing Aspect Ratio from DX Output ").append(i).toString());
			page = page.replaceAll(new StringBuffer("<div .* name=\"aspect").append(i)
						.append("\".*<\\/div>").toString(), "");
		
			logger.info(new StringBuffer("Removing Scaling from DX Output ").append(i).toString());
			page = page.replaceAll(new StringBuffer("<div .* name=\"outScale").append(i)
						.append("\".*<\\/div>").toString(), "");
		}
	}
	
     /**
     * HTML remove outputs of local chassis that are not DXLink
     */
	for (int i=1; i<firstDxOutput; i++) {
		logger.info(new StringBuffer("Removing DXLink from chassis Output ").append(i).toString());
		// Remove DXLNIC from config module button
		page = page.replaceAll(new StringBuffer("<div class=.* output").append(i).append(" dxEnet.*>.*<\\/div>").toString(), "");
	}
		
	/*
	 * HTML remove prescribed DX inputs from local video panel and their format selectors
	 */
	
	logger.debug(new StringBuffer("firstDxInput: ").append(firstDxInput).toString());

	// Runs for no input when firstDxInput is above INPUT.COUNT.
	for (int i=firstDxInput; i<=inputCount; i++) {
		logger.info(new StringBuffer("Removing DX input  ").append(i).append(" from local video panel").toString());
		page = page.replaceAll(new StringBuffer("<div class=\".* input").append(i)
				.append(" videoIn hdcp\">.*<\\/div>").toString(), "");
		
		logger.info(new StringBuffer("Removing format selector from DX input  ").append(i).toString());
		page = page.replaceAll(new StringBuffer("<label class=\"stackedLabel\">Input Format:</label>.* id=\"/switcher/")
				.append(i).append("/input/video/format/select\"><\\/select>").toString(), "");

	}
	
     /**
     * HTML remove DXLink from inputs of local chassis
     * add class attribute for 'hdmi-specific' style
     */
	logger.debug(new StringBuffer("firstHdmiInput: ").append(firstHdmiInput).toString());
	for (int i=1; i<firstDxInput; i++) {
		logger.info(new StringBuffer("Removing DXLink from chassis input ").append(i).toString());
		//RemoveDXLink from config module button
		page = page.replaceAll(new StringBuffer("<div class=.* input").append(i).append(" dxEnet.*>.*<\\/div>").toString(), "");
		/*
		 * HTML set class "hdmi" on format (meta-data) element for
		 * local chassis HDMI inputs, drop the placeholder otherwise
		 */
		if (i>= firstHdmiInput) {
			logger.info(new StringBuffer("Setting format class to HDMI at input ").append(i).toString());
			page = page.replaceAll(new StringBuffer(" ~~format~~\" name=\"inMF").append(i).append("\"").toString(),
					new StringBuffer(" hdmi\" name=\"inMF").append(i).append("\"").toString());
		}
		else {
			logger.info(new StringBuffer("Removing format class reference from input ").append(i).toString());
			page = page.replaceAll(new StringBuffer(" ~~format~~\" name=\"inMF").append(i).append("\"").toString(),
					new StringBuffer("\" name=\"inMF").append(i).append("\"").toString());
		}
	}
	
	/*
	 * HTML
	 * remove mixer components of unused outputs, or the whole
	 * microphone section for models without microphones
	 */
	logger.debug(new StringBuffer("Has-microphones: ").append(new Boolean(getModule().getProperty("Has-microphones")).booleanValue()).toString());
	// new Boolean(String) is true only for "true" in any case. A missing or other value removes
	// the whole microphone section.
	if (new Boolean(getModule().getProperty("Has-microphones")).booleanValue()) {
		for(int i=ouputCount+1; i<=4; i++) {
			logger.info(new StringBuffer("Removing Output ").append(i).append(" mixer component").toString());
			// Cuts from the marker through the first "</div></div>" after it (12 characters). For
			// a marker at 1000 with the pair starting 300 characters later, the span is 1000 to
			// 1312. The block must end with that pair.
			int stx = page.indexOf(new StringBuffer("<div class=\"micMix output").append(i).append(" ").toString());
			int etx = page.substring(stx).indexOf("</div></div>");
			page = page.replaceFirst(page.substring(stx, stx + etx + "</div></div>".length()), "");
		}
		return page;
	}
	else {
		logger.info("Removing Microphone <div>");
		int stx = page.indexOf("<div id=\"microphones\"");
		logger.info(new StringBuffer("Microphone <div> stx: ").append(stx).toString());
		int etx = page.substring(stx).indexOf("</div></div>");
		logger.info(new StringBuffer("Microphone <div> length: ").append(etx).append("</div></div>".length()).toString());
		page = page.replaceFirst(page.substring(stx, stx + etx + "</div></div>".length()), "");
		return page;
	}		
}	

	private void showMainPage(HttpServletResponse response) {
		logger.info("showMainPage()");
		try {
			response.getWriter().write(getHtmlMainPage());
		} catch (IOException e) {
			logger.exception(e, "showMainPage() IOException:");
		}
	}
	/**
	 * 
	 * @param tags
	 * @return the values for the given tags, in the same order
	 */
	private String[] loadConfigTagValues(String[] tags) {
		// Returns one value per tag, in order, as replaceEach pairs tags with values by index.
		logger.info(new StringBuffer("loadConfigTagValues(").append(Arrays.toString(tags)).append(")").toString());
		List lstTags = new ArrayList<>();
		String value ="";
		for (int i=0; i < tags.length; i++) {
			value ="";
			// Tags are compared by reference, so only the identical interned literal matches. An
			// equal string built at runtime falls to the unknown branch.
			if (tags[i] == "~~devicename~~") {
				value = getModule().getProperty("MODEL");
			} else if (tags[i] == "~~module_version~~") {
				value = getModule().getProperty("Bundle-Version");
			} else if (tags[i] == "~~title~~") {
				value =  _groupName;
			} else if (tags[i] == "~~module_name~~") {
				value = getModule().getProperty("Duet-Module");
			} else {
				// Unknown tags are written visibly into the page as "<tag> >>>unknown<<<".
				value = new StringBuffer(String.valueOf(tags[i])).append(" >>>unknown<<<").toString();
			}
			lstTags.add(StringUtils.defaultIfEmpty(value, ""));	
		}
		return StringUtils.listToStringArray(lstTags);
	}

	/**
	 * Serves jar resources through the ResourceController, the main page
	 * for the entry link and refresh requests; anything else is passed
	 * to the module.
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The URI is decoded before lookup, since resource keys are built from raw entry names
		// (e.g. "%20" must become a space).
		final String path = URLDecoder.decode(request.getRequestURI(), "UTF-8");

		try {
			logger.warn(new StringBuffer("doGet(").append(path).append(")").toString());
			// Check for a jar resource
			if (isResourceRequest(path)) {
				// The content type is set before the resource controller writes the stream.
				response.setContentType((String) mimeTypes.get(FileFunctions.extractFileExtension(path)));
				getResourceController().doGet(request, response, getResource(path));
			} else {
				// The last path segment selects the action, e.g. ".../switcher.dashboard" gives
				// "switcher.dashboard". It is compared ignoring case.
				final String action = StringUtils.substringAfterLast(path, "/");
				logger.info(new StringBuffer("action: ").append(action).toString());
					
				/*
				 *  New client requests page
				 *  load resources and show the main page
				 */
				if (action.equalsIgnoreCase(_entryLink)) {
					// Each new page load rescans the jar, writes the page, and only then asks the
					// module to refresh.
					loadResources();
					showMainPage(response);
					
					getModule().refresh();
					
				/*
				 * Client refresh request
				 */
				} else if (action.equalsIgnoreCase("refresh")) {
					// A refresh reuses the HControl path with "get {\"path\":\"/switcher/0\"}" and
					// writes the state to the response.
					handleHControlMessage(new StringBuffer("get ").append(new JSONObject().put("path", "/switcher/0").toString()).toString(), response.getWriter());

				} else {
					// Unhandled requests are only logged and get no error status.
					final boolean processed = getModule().processServletRequest(request, response);
					if (!processed) {
						BannerLogger.logit(new StringBuffer("Unknown request: ").append(path).toString());
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are logged here and not passed to the container.
			logger.exception(e, new StringBuffer("doGet(").append(path).append(") Exception: ").toString());
		}
	}

	/**
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try{
			final String path = URLDecoder.decode(request.getRequestURI(), "UTF-8");
			logger.warn(new StringBuffer("doPost(").append(path).append(")").toString());
	
			final StringBuilder buffer = new StringBuilder();
			String line;
			// Lines are joined without separators, so the body arrives as one line.
			while ((line = request.getReader().readLine()) != null) {
				buffer.append(line);
			}
			
			/* 
			 * HCONTROL RELATED REQUESTS
			 * 
			 * the browser sends an HCONTROL message with a JSON payload
			 */		
			if( path.matches(".*/hcontrol") ) {
				logger.info("--> Hcontrol message (HTTP POST) received from the UI");
				String msg = handleHControlMessage(buffer.toString(), response.getWriter());
				// Errors are only logged. The response holds whatever the handlers already wrote.
				if (msg.length() > 0) {
					logger.error(new StringBuffer("handleHControlMessage(): ").append(msg).toString());
				}
				return;
			} else if((path.matches(".*/ao\\d+")) || 
					(path.matches(".*/vo\\d+"))) {
				int out = NumericUtil.ATOI(path.substring(path.lastIndexOf("/")));
				/*
				 *  doSwitch() operation for AUD or VID input change request
				 */
				getModule().doSwitch(buffer.toString().toUpperCase());
				return;
				
			} else if(path.matches(".*/outAudMute\\d+")) {
				int out = NumericUtil.ATOI(path.substring(path.lastIndexOf("/")));
				getModule().toggleAudioMute(out);
				return;
			} else if(path.matches(".*/outAudVol\\d+")) {
				int out = NumericUtil.ATOI(path.substring(path.lastIndexOf("/")));
				// The body holds the level as a number.
				getModule().setAudioOutLevel(out, NumericUtil.atoi(buffer.toString()));
			} 
		} catch (Exception e) {
			logger.exception(e, "doPost():");
		}

	}

	/**
	 * Helper Method
	 * Message names define the operation to be performed on the paths...
	 * eg: message "get" + path 
	 * 		message "set" + path
	 * @param hcontrol
	 * @param printWriter
	 * @throws JSONException
	 */
	private String handleHControlMessage(String hcontrol, PrintWriter printWriter) throws JSONException {
		// Expects "<name> <json>", where name is exactly "get" or "set". Returns "" on success,
		// else "Error : " followed by every collected message.
		logger.info(new StringBuffer("handleHControlMessage(").append(hcontrol).append(")").toString());
		final StringBuilder errorMessage = new StringBuilder();
		final String name = HControlUtil.getHControlMessageName(hcontrol);
		List objList = null;
		String json = null;
		if (name.length() > 0) {
			json = HControlUtil.getHControlMessageJSON(hcontrol);
		    /* process the available request */
		    objList = HControlUtil.parseHControlJson(json);
		    if (objList == null) {
		    	errorMessage.append(new StringBuffer("Invalid JSON: ").append(json).toString());
		    }
		} else {
			errorMessage.append("Invalid HControl Message Name");
		}
		
		if (objList != null) {
			if (name.equals("set")) {
				errorMessage.append(doHControlSet (objList, printWriter));
			} else if (name.equals("get")) {
				errorMessage.append(doHControlGet (objList, printWriter));
		    } else {
		    	errorMessage.append(new StringBuffer("Unsupported HControl message name: ").append(name).toString());
		    }
		}

		if (errorMessage.toString().length() > 0) {
			return new StringBuffer("Error : ").append(errorMessage.toString()).toString(); 
		} else {
			return "";
		}
	}
	/**
	 * doHControlGet
	 * writes the HControl state of each JSONObject's path in list
	 * @param objList
	 * @param printWriter 
	 */
	private String doHControlGet(List objList, PrintWriter printWriter) {
		final StringBuilder errorMessage = new StringBuilder();
		// Stops at the first object whose JSON fails. State already written for earlier objects
		// stays in the response.
		request:
		
		for (int i=0; i< objList.size(); i++) {
			// setup caller data payload and get response
			final JSONObject j = (JSONObject) objList.get(i);

			try {
				errorMessage.append(DvxSwitcherDashboardUtil.getHControlToJSON(getModule(), j.get("path").toString(), "", printWriter));
				
			} catch (JSONException e) {
				errorMessage.append("doHControlGet() -> JSON parsing issues");
				break request;
			}										
		} // end for
		
		if (errorMessage.toString().length() > 0) {
			return new StringBuffer("Error : ").append(errorMessage.toString()).toString(); 
		} else {
			return "";
		}
	}
	/**
	 * doHControlSet()
	 * sets the value of each JSONObject's path in list at the module
	 * and writes the resulting HControl state
	 * 
	 * @param objList
	 * @param printWriter 
	 */
	private String doHControlSet(List objList, PrintWriter printWriter) {
		logger.warn(new StringBuffer("doHControlSet(objList[ ").append(objList.size()).append(" ])").toString());
		final StringBuilder errorMessage = new StringBuilder();
		for (int i=0; i< objList.size(); i++) {
			// setup caller data payload and get response
			final JSONObject j = (JSONObject) objList.get(i);
			try {
				
				// Each object needs "path" and "value". The value is set first, then the resulting
				// state is written. A JSON failure skips only that object.
				errorMessage.append(DvxSwitcherDashboardUtil.setEventAtModule(getModule(), j.get("path").toString(), j.get("value").toString()));				
				errorMessage.append(DvxSwitcherDashboardUtil.getHControlToJSON(getModule(), j.get("path").toString(), j.get("value").toString(), printWriter));
					
			} catch (JSONException e) {
				errorMessage.append("JSON parsing issues");
			}			
		}
		if (errorMessage.toString().length() > 0) {
			// No "Error : " prefix here; handleHControlMessage adds it.
			return errorMessage.toString();
		} else {
			return "";
		}
	}
}
