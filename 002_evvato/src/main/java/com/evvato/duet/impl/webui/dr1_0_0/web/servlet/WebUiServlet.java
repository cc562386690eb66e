package com.evvato.duet.impl.webui.dr1_0_0.web.servlet;

import com.evvato.duet.webservices.server.auth.util.AuthTool;
import com.evvato.duet.webservices.server.util.MimeTypes;
import com.evvato.itgCommon.lang.fileio.FileFunctions;
import org.apache.commons.lang.BooleanUtils;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.text.SystemUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.utili.ResourceController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jose4j.jwt.consumer.InvalidJwtException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A basic WebUI resource response servlet for static content.
 *
 */
public class WebUiServlet
        extends HttpServlet {

    /** WebUI zipped resources property */
    public static final String PROPERTY_WEB_UI_ZIP = "webui-resources-zip";

    /** WebUI resources directory property */
    public static final String PROPERTY_WEB_UI_DIR = "webui-resources-directory";

    /** WebUI resources home (entry) property */
    public static final String PROPERTY_WEB_UI_HOME = "webui-resources-home";

    /** WebUI configuration file property */
    public static final String PROPERTY_WEB_UI_CONFIG = "webui-configuration-file";

    /** Reference to the parent ITG module */
    private final IWebUiServlet module;

    /** Reference to ITGLogger logging object */
    private final IITGLogger logger;

    /** The Servlet Context to bind this resource links */
    private final String context;

    /** Reference to Internal Servlet Resource Manager */
    private final ResourceController resourceController;

    /** Web UI resources package Name */
    private String webUiPackageName = null;

    /** Web UI resources zip file */
    private ZipFile webUiZipFile = null;

    /** Web UI resources zip file to resources map */
    private final Map<String, ZipEntry> webUiResourcesMap = new HashMap<>();


    /**
     * Create an instance of this class.
     *
     * @param module    the parent module instance
     * @param context   the servlet context {@link String} (ex: <i>/<b>contexName</b></i>)
     */
    public WebUiServlet(final IWebUiServlet module, final String context) {
        super();

        this.module = module;

        this.context = context;

        this.resourceController = new ResourceController();

        // The module must also implement IITG_Module, or this cast throws ClassCastException.
        this.logger = new ITGLogger(((IITG_Module) module).rootlogger(), this);
    }



    /**
     * Getter for {@link #module}
     *
     * @return the module
     */
    private IWebUiServlet getModule() {
        return this.module;
    }


    /**
     * Getter for {@link #logger}
     *
     * @return the logger
     */
    private IITGLogger getLogger() {
        return this.logger;
    }


    /**
     * Getter for {@link #resourceController}
     *
     * @return the resourceController
     */
    private ResourceController getResourceController() {
        return this.resourceController;
    }


    /**
     * Getter for {@link #context}
     *
     * @return the context
     */
    private String getContext() {
        return this.context;
    }


    /**
     * Getter for {@link #context} + "/"
     *
     * @return the servlet path
     */
    private String getContextPath() {
        return this.getContext().concat("/");
    }


    /**
     * Getter for BASE URL, that is, URL without <i>web/</i>context<i>/</i>
     *
     * @return the base URL
     */
    private String getBaseUrl() {
        // The cut position comes from the container context path, not from context, so the two
        // must share that prefix. With both "/web/ui", the last "/" is at index 4 and the base URL
        // is "/web".
        return this.getContext().substring(0, this.getServletContext().getContextPath().lastIndexOf("/"));
    }


    /**
     * Getter for {@link #webUiResourcesMap}
     *
     * @return the webUiResourcesMap
     */
    private Map<String, ZipEntry> getWebUiResourcesMap() {
        return this.webUiResourcesMap;
    }


    /**
     * Is this a logged in client Session
     *
     * @param request the servlet request
     * @return true if the request carries a valid JWT
     */
    private boolean getLogin(final HttpServletRequest request) {
        boolean login = false;

        if (request.getAttribute("ATTR_JWT_AUTH") != null) {
            // A request attribute set earlier in the chain takes precedence, and the cookie is
            // then never read. A non-Boolean attribute counts as not logged in.
            login = Boolean.TRUE.equals(request.getAttribute("ATTR_JWT_AUTH"));
        } else {
            // Look for JWT in Request
            String jwt = AuthTool.getJwt(request.getCookies());

            if (StringUtils.isNotBlank(jwt)) {
                try {

                    // A rejected token is only logged; login stays false and the caller redirects.
                    login = AuthTool.validateJWE(jwt);

                } catch (InvalidJwtException e) {
                    this.logger.exception(e, "JWT Authorization Failed! " + AuthTool.getJwtExceptionMessage(e));
                }
            }
        }

        this.getLogger().info("getLogin(): " + login);

        return login;
    }


    /**
     * Is this a PreAuth Host
     *
     * @param request the servlet request
     * @param host the client host
     * @return true if the client is pre-authorized
     */
    private boolean getPreAuth(final HttpServletRequest request, final String host) {
        boolean preauth = false;

        if (request.getAttribute("ATTR_PRE_AUTH") != null) {
            // As in getLogin, an existing attribute overrides the module's host check.
            preauth = Boolean.TRUE.equals(request.getAttribute("ATTR_PRE_AUTH"));
        } else {
            preauth = this.getModule().isPreAuthClient(host);
        }

        this.getLogger().info("getPreAuth(): " + preauth);

        return preauth;
    }


    /**
     * Authorizes the request before dispatching it.
     */
    @Override
    protected void service(final HttpServletRequest request,
                           final HttpServletResponse response)
            throws ServletException, IOException {

        // Get Request URL
        String path = URLDecoder.decode(request.getRequestURI(), "UTF-8");
        final boolean ping = this.getModule().isPingEnabled();
        final String host = AuthTool.getHostName(request.getRemoteAddr(), ping);

        this.getLogger().debug("service(" + path +") -> " + "Authenticate-All-Requests" + ":" + this.getModule().getProperty("Authenticate-All-Requests"));

        // The entry page always needs pre-authorization or a valid JWT, whatever
        // Authenticate-All-Requests says.
        if (path.equals(this.getContextPath())) {

            // Request for WebUI Entry
            if (this.getPreAuth(request, host)) {

                BannerLogger.logit(this.getClass().getSimpleName() //
                                   + " " + "HTTP Request [" + host + "] Accepted: Client is pre-authorized!");

            } else {

                // Validate JWT
                if (!this.getLogin(request)) {

                    final String jwt = AuthTool.getJwt(request.getCookies());

                    if (StringUtils.isBlank(jwt)) {
                        this.getLogger().warn("JWT Cookie presented with HTTP Request is " + ((jwt == null ? "NULL" : "EMPTY")));
                    }

                    this.getLogger().error("HTTP Request [" + host + "] Rejected: Not Authorized!");

                    // Returning here skips super.service, so doGet never runs for a rejected
                    // request.
                    response.sendRedirect(this.getBaseUrl() + "/login");

                    return;
                }

                BannerLogger.logit(this.getClass().getSimpleName()
                                   + " " + "HTTP Request [" + host + "] Accepted: JWT has been validated!");

                // Sends the request's JWT back with a fresh lifetime each time the entry page is
                // loaded.
                Cookie cookie = this.recycleJwtCookie(request);

                response.addCookie(cookie);

            }
        } else if (BooleanUtils.isTrue(BooleanUtils.toBooleanObject(this.getModule().getProperty("Authenticate-All-Requests")))) {

            if (!this.getPreAuth(request, host) //
                            && !this.getLogin(request)) {

                this.getLogger().error("HTTP Request [" + host + "] Rejected: Not Authorized!");

                response.sendRedirect(this.getBaseUrl() + "/login");

                return;
            }

        }

        // Dispatches to doGet. Methods not overridden here get HttpServlet's default rejection.
        super.service(request, response);
    }


    /**
     * Serves the WebUI entry page, the configuration request and the WebUI resources.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void doGet(final HttpServletRequest request,
                         final HttpServletResponse response)
            throws ServletException, IOException {

        // Get Request URL
        String path = URLDecoder.decode(request.getRequestURI(), "UTF-8");

        if (path.equals(this.getContextPath())) {

            // Request for WebUI Entry
            this.getLogger().info("doGet( " + request.getRequestURI() + " )");

            try {
                this.showWebUi(response);
            } catch (IOException e) {
                this.getLogger().exception(e, "Exception at showWebUi().");
                // Reports the failure in the body instead of setting an error status.
                response.getWriter().print("Failure to load WebUI " + e.getLocalizedMessage());
            }

        } else if (StringUtils.endsWith(path, "/config")) {

            // Request for the Configuration File
            this.getLogger().info("doGet( " + request.getRequestURL() + "?" + request.getQueryString() + " )");

            this.processGetRequest(request, response, request.getParameterMap());

        } else if (this.getWebUiResource(path) != null //
                        && MimeTypes.getTypes().containsKey(FileFunctions.extractFileExtension(path))) {

            response.setContentType((String) MimeTypes.getTypes().get(FileFunctions.extractFileExtension(path)));

            this.getResourceController().doGet(response, this.getWebUiResource(path));

        } else {

            // No error status is set, so the client gets an empty response.
            BannerLogger.logit(this.getClass().getSimpleName() + " unknown request: " + path);
        }
    }


    /**
     * Generate a new JWT Cookie value.
     *
     * @param request the servlet request
     * @return New JWT Cookie value
     */
    private Cookie recycleJwtCookie(final HttpServletRequest request) {
        Cookie jwtCookie = new Cookie("jwt", "");
        jwtCookie.setSecure(request.isSecure());
        // Scoped to "/web/", so the cookie is sent to every path under it, not only this context.
        jwtCookie.setPath("/web/");
        jwtCookie.setHttpOnly(true);
        // Jetty writes this comment as the SameSite=Strict attribute
        jwtCookie.setComment("__SAME_SITE_STRICT__");

        String jwt = "";

        // If several cookies are named "jwt", the last one wins.
        for (Cookie cookie : request.getCookies()) {
            if ("jwt".equals(cookie.getName())) {
                jwt = cookie.getValue();
            }
        }

        jwtCookie.setValue(jwt);

        if (StringUtils.isNotEmpty(jwt)) {
            // 34560000 seconds is 400 days (400 * 86400).
            jwtCookie.setMaxAge(34560000);
        } else {
            // -1 makes this a browser-session cookie.
            jwtCookie.setMaxAge(-1);
        }

        return jwtCookie;
    }


    /**
     * Process "GET" from Web UI
     *
     * @param request the servlet request
     * @param response the servlet response
     * @param requestParameters the request parameters
     */
    private void processGetRequest(final HttpServletRequest request,
                                   final HttpServletResponse response,
                                   @SuppressWarnings("rawtypes") final Map requestParameters) {
        response.setContentType("text/plain");

        try {
            String responseString = "";

            // With no parameters the body is empty, not "{}".
            if (!requestParameters.isEmpty()) {

                final Set<String> paramKeys = requestParameters.keySet();

                JSONObject obj = new JSONObject();

                paramKeys.stream().forEach(key -> {
                    this.getLogger().info("processGetRequest( param: " + key + " )");

                    // Each key writes its own top-level field, so their order does not matter, and
                    // unknown keys are ignored.
                    switch (key) {
                        case "config":

                            this.putConfigFile(obj);
                            break;

                        case "websocket":

                            this.putWebSocketConfig(obj);
                            break;

                        case "auth":

                            this.putAuthInfo(obj, request);
                            break;
                    }
                });

                responseString = obj.toString();
            }

            this.getLogger().debug("responseString: " + responseString);

            response.getWriter().write(responseString);

        } catch (IOException e) {

            // A failed write is only logged; the client may get a partial or empty body.
            this.getLogger().exception(e, "Exception at processGetRequest().");
        }
    }


    /**
     * @param request the servlet request
     * @return the authentication mode of the client
     */
    private String getAuthMode(final HttpServletRequest request) {
        final boolean ping = this.getModule().isPingEnabled();
        final String host = AuthTool.getHostName(request.getRemoteAddr(), ping);

        // Unlike getPreAuth, this ignores ATTR_PRE_AUTH and asks the module directly. JWT mode is
        // reported only when the request attribute is TRUE; the cookie is not checked.
        if (this.getModule().isPreAuthClient(host)) {
            return "Preauthorized";
        } else if (Boolean.TRUE.equals(request.getAttribute("ATTR_JWT_AUTH"))) {
            return "JWT";
        }

        return "Unsupported Authentication";
    }


    /**
     * @param request the servlet request
     * @return true if the client is not pre-authorized
     */
    private boolean getAuthWarning(final HttpServletRequest request) {
        final boolean ping = this.getModule().isPingEnabled();
        final String host = AuthTool.getHostName(request.getRemoteAddr(), ping);

        return this.getModule().isNotPreAuthClient(host);
    }


    /**
     * @param obj the response object
     * @param request the servlet request
     */
    private void putAuthInfo(final JSONObject obj, final HttpServletRequest request) {
        final JSONObject auth = new JSONObject();

        try {

            auth.put("mode", this.getAuthMode(request));

            obj.put("auth", auth);

        } catch (JSONException e) {

            this.getLogger().exception(e, "Exception at putAuthInfo().");
        }
    }


    /**
     * @param obj the response object
     */
    private void putWebSocketConfig(final JSONObject obj) {
        final JSONObject ws = new JSONObject();

        try {
            // The host is this machine's own IP address, not the host the client used.
            ws.put("host", SystemUtils.getSystemIPAddress());

            ws.put("port", this.getModule().getWebServicesPort());

            ws.put("path", this.getBaseUrl() + "/ws");

            obj.put("websocket", ws);

        } catch (JSONException e) {

            this.getLogger().exception(e, "Exception at getWebSocketConfig().");
        }
    }


    /**
     * @param obj the response object
     */
    private void putConfigFile(final JSONObject obj) {
        final JSONObject config = this.getModule().getWebUiConfigurationJson();

        try {
            obj.put("config", config);

        } catch (JSONException e) {

            this.getLogger().exception(e, "Exception at putConfigFile().");
        }
    }


    /**
     * Show default web user interface.
     *
     * @param response reference to servlet response object.
     *
     * @throws IOException -
     */
    private void showWebUi(final HttpServletResponse response)
            throws IOException {

        this.getLogger().info(" showWebUi() called...");

        response.setContentType("text/html");
        response.setStatus(HttpServletResponse.SC_OK);
        // The home property is appended to the context and must equal a map key built by
        // loadResources.
        final String path =  this.getModule().getProperty(PROPERTY_WEB_UI_HOME);
        if ((path != null) && (!path.isEmpty())){
            InputStream resource = null;
            try{

                resource = this.getWebUiResource(this.getContext() + this.getModule().getProperty(PROPERTY_WEB_UI_HOME));

            }catch (IOException e){
                this.getLogger().exception(e, " Exception at getWebUiResource("+this.getContext() + this.getModule().getProperty(PROPERTY_WEB_UI_HOME)+")");
                // The message is written, resource stays null, and nothing more is printed.
                response.getWriter().print("Web UI is not available.");
            }

            if (null != resource){

                String page = new BufferedReader(new InputStreamReader(resource, StandardCharsets.UTF_8))
                        .lines()
                        .collect(Collectors.joining("\n"));
                // Lines are re-joined with "\n", and every "~~title~~" placeholder is replaced.
                response.getWriter().print(page.replaceAll("~~title~~", "AMX WebUI"));
            }
        }else{
            this.getLogger().error("Web UI Entry Property has not been set.");
            response.getWriter().print("Web UI is not available.");
        }
    }


    /**
     * Get a WebUI resource, locate by resource name.
     *
     * @param resourcePath a resource file path
     *
     * @return resource {@link InputStream}.
     *
     * @throws IOException
     */
    private InputStream getWebUiResource(final String resourcePath)
            throws IOException {

        if (this.getWebUiResourcesMap().containsKey(resourcePath)) {

            if (this.getZip() != null) {
                InputStream stream = this.getZip().getInputStream(getWebUiResourcesMap().get(resourcePath));

                return stream;

            } else {
                this.getLogger().error("Error at getWebUiResource(): ZipFile is not resolveable!");
            }

        } else {
            this.getLogger().error("Error at getWebUiResource(): webUiResourcesMap does not contain resource " + resourcePath);
        }

        return null;
    }


    /**
     * Getter for WebUI resource zip file
     *
     * @return the {@link WebUiServlet#webUiZipFile}
     *
     * @throws IOException
     */
    private ZipFile getZip() throws IOException {
        if (this.webUiZipFile == null) {
            // Opened lazily once and then reused until reinitialize clears it.
            this.webUiZipFile = new ZipFile(this.getResourcesPackageFileName());
        }

        return this.webUiZipFile;
    }


    /**
     * Resolves the WebUI resources zip file name below "/user/".
     *
     * @return resource package file name
     */
    private String getResourcesPackageFileName() {

        // The property is re-read on each call, so a changed value applies to the next zip opened.
        // "/ui.zip" and "ui.zip" both become "/user/ui.zip".
        this.webUiPackageName = this.getModule().getProperty(PROPERTY_WEB_UI_ZIP);

        if (StringUtils.isBlank(this.webUiPackageName)) {
            this.getLogger().error("Web Ui Package Property has not been set!");
            return null;
        }

        if (webUiPackageName.indexOf("/") == 0) {
            webUiPackageName = webUiPackageName.substring(1);
        }
        webUiPackageName = "/user/"+ webUiPackageName;

        return this.webUiPackageName;
    }


    /**
     * Load the Web UI resources.
     */
    private void loadResources() {
        this.getLogger().info("loadResources(" + this.getResourcesPackageFileName() + ") called...");

        if (this.getResourcesPackageFileName() == null) {
            this.getLogger().error("Web Ui Resources not loaded.  Resource Package File Name is unknown!");
            return;
        }

        // Fills the map only when empty; reinitialize clears it first so a reload takes effect.
        if (this.getWebUiResourcesMap().isEmpty()) {
            try {

                ZipFile zipFile = this.getZip();

                ArrayList<?> entries = Collections.list(zipFile.entries());

                this.getLogger().info("ZipEntry entries: " + entries.size());

                for (int i = 0; i < entries.size(); i++) {

                    ZipEntry item = (ZipEntry) entries.get(i);

                    // With this property blank or missing, no entry is mapped and every resource
                    // lookup fails.
                    final String path = this.getModule().getProperty(PROPERTY_WEB_UI_DIR);

                    if ((path != null) && (!path.isEmpty())) {

                        if (item.getName().toLowerCase().startsWith(path)) {
                            // The directory property is matched against the lower-cased entry name
                            // but replaced in the original name as a regex, so it must be lower
                            // case and free of regex symbols. With directory "webui" and context
                            // "/app", entry "webui/css/a.css" becomes key "/app/css/a.css", which
                            // is the form request URIs are looked up in.
                            this.getWebUiResourcesMap().put(item.getName().replaceFirst(path, this.getContext()), item);
                        }
                    }
                }

            } catch (IOException e) {

                this.getLogger().exception(e, "Exception at loadResources() read ZipFile(" + this.getResourcesPackageFileName() + ").");
            }

            this.getLogger().info(" ... loadResources() finished");

        } else {
            this.getLogger().warn(" Web UI Resources have already been loaded!");
        }

    }


    /**
     * Reinitialize this servlet.
     */
    public void reinitialize() {
        this.getLogger().warn("reinitialize()");

        try {
            // getZip() may open the file just to close it. Clearing the field afterwards forces
            // the next getZip() to reopen it using the current property.
            this.getZip().close();

        } catch (IOException e) {
            this.getLogger().exception(e, "Exception at getZip().close().");
        }

        this.webUiZipFile = null;

        this.getWebUiResourcesMap().clear();

        // The map was cleared above, so the reload goes past the already-loaded guard.
        this.loadResources();
    }

}
