/*
 * Serves a login web app packed in the module's jar: GET on the context root returns index.html,
 * GET paths ending in /config return JSON with the server public key, and other GETs stream mapped
 * jar resources. POST to a path ending in /login checks credentials and sets a jwt cookie holding
 * an encrypted, signed token, or an empty session cookie on failure. service() first sends
 * pre-authorized or JWT-authenticated clients from the root to home. The resource map is filled
 * only when the login page is first shown.
 */
package com.evvato.duet.webservices.server.auth;

import com.evvato.duet.webservices.server.auth.jwt.JWTClaimKeysTSE;
import com.evvato.duet.webservices.server.auth.util.AuthTool;
import com.evvato.duet.webservices.server.util.MimeTypes;
import com.evvato.itgCommon.lang.fileio.FileFunctions;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import org.json.JSONException;
import org.json.JSONObject;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.utili.ResourceController;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jose4j.jwt.JwtClaims;
import org.jose4j.lang.JoseException;

public class WebAuthServlet extends HttpServlet {
	private final IWebAuth module;
	/**
	 * Supplies the subject, issuer and audience written into every issued token.
	 */
	private final Map<JWTClaimKeysTSE, String> jwtClaims;
	private final ResourceController resourceController;
	/**
	 * Keys are jar entry names with "WEB-INF" replaced by the context path, e.g. "WEB-INF/app.js"
	 * under context "/web/auth" becomes "/web/auth/app.js", matching decoded request URIs.
	 */
	private final Map<String, ZipEntry> webResourcesMap = new HashMap<>();

	public WebAuthServlet(IWebAuth module, Map<JWTClaimKeysTSE, String> claims) {
		this.module = module;
		this.jwtClaims = claims;
		this.resourceController = new ResourceController();
	}

	private IWebAuth getModule() {
		return module;
	}

	private String getJwtClaim(JWTClaimKeysTSE claim) {
		return jwtClaims.get(claim);
	}

	private String getContextPath() {
		return getServletContext().getContextPath().concat("/");
	}

	private String getResourceFilePath() {
		return getServletContext().getContextPath();
	}

	/**
	 * Drops the last path segment, so context "/web/auth" gives "/web" and the redirect goes to
	 * "/web/home"; the context path must contain a '/', or substring(0, -1) throws.
	 */
	private String getBaseUrl() {
		return getServletContext().getContextPath().substring(0, getServletContext().getContextPath().lastIndexOf("/"));
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String requestURI = URLDecoder.decode(req.getRequestURI(), "UTF-8");
		// if user requests the login page and is already authenticated, redirect
		// to the home page
		if (requestURI.equals(getContextPath())) {
			boolean bpingenable = getModule().isPingEnabled();
			String sAddress = AuthTool.getHostName(req.getRemoteAddr(), bpingenable);
			System.out.println(this.getClass().getSimpleName() + " getModule().isPreAuthClient(" + sAddress + "): " + getModule().isPreAuthClient(sAddress));
			System.out.println(this.getClass().getSimpleName() + " request.getAttribute(" + "ATTR_JWT_AUTH" + "): " + req.getAttribute("ATTR_JWT_AUTH"));
			// The attribute must be exactly Boolean.TRUE; any other value falls through to normal
			// dispatch.
			if (getModule().isPreAuthClient(sAddress) || Boolean.TRUE.equals(req.getAttribute("ATTR_JWT_AUTH"))) {
				resp.sendRedirect(getBaseUrl() + "/home");
				return;
			}
		}
		super.service(req, resp);
	}

	@Override
	protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
		try {
			String requestURI = URLDecoder.decode(req.getRequestURI(), "UTF-8");
			if (requestURI.equals(getContextPath())) {
				showLoginPage(resp);
			} else if (StringUtils.endsWith(requestURI, "/config")) {
				processGetRequest(resp, req.getParameterMap());
			} else if (getWebResource(requestURI) != null) {
				// A mapped resource whose extension is missing from MimeTypes gets an empty
				// response.
				if (MimeTypes.getTypes().containsKey(FileFunctions.extractFileExtension(requestURI))) {
					resp.setContentType(MimeTypes.getTypes().get(FileFunctions.extractFileExtension(requestURI)));
					resourceController.doGet(resp, getWebResource(requestURI));
				}
			}
		} catch (Exception e) {
			BannerLogger.logit(this.getClass().getSimpleName() + " Exception at doGet(): " + e.getLocalizedMessage());
		}
	}

	@Override
	protected void doPost(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
		String requestURI = URLDecoder.decode(req.getRequestURI(), "UTF-8");
		if (StringUtils.endsWith(requestURI, "/login")) {
			// Processing POST request
			boolean login = false;
			try {
				login = authenticateLogin(req.getParameterMap());
				boolean bpingenable = getModule().isPingEnabled();
				// Process cookie
				Cookie jwtCookie = getJwtCookie(login, req.getParameterMap().get("username")[0], AuthTool.getHostName(req.getRemoteAddr(), bpingenable));
				String cookieString = getCookieString(req, jwtCookie);
				// The header is written by hand from getCookieString rather than resp.addCookie,
				// so its attributes come from that method's literals.
				resp.addHeader("Set-Cookie", cookieString);
			} catch (JoseException e) {
				BannerLogger.logit(this.getClass().getSimpleName() + " Exception at authenticateLogin(): " + e.getLocalizedMessage());
			}
			resp.getWriter().println("login: " + String.valueOf(login));
		}
	}

	/**
	 * Path, HttpOnly, SameSite and Max-Age are fixed text here, and Secure is added only for
	 * secure requests; the log line masks the token value.
	 */
	private String getCookieString(final HttpServletRequest req, final Cookie cookie) {
		StringBuilder sb = new StringBuilder();
		sb.append(cookie.getName()).append("=").append(cookie.getValue());
		sb.append(";Path=/web/");
		sb.append(";HttpOnly");
		sb.append(";SameSite=Lax");
		sb.append(";Max-Age=").append(cookie.getMaxAge());
		if (req.isSecure()) {
			sb.append(";Secure");
		}
		// the token value is kept out of the log
		BannerLogger.logit("JWT Cookie:\n" + cookie.getName() + "=<hidden>;Path=/web/;HttpOnly;SameSite=Lax;Max-Age=" + cookie.getMaxAge() + (req.isSecure() ? ";Secure" : ""));
		return sb.toString();
	}

	/**
	 * Starts with an empty value; on success the claims are filled and the value becomes the
	 * encrypted token, on failure it stays an empty session cookie and the failed login is logged,
	 * including to web config at level 1.
	 */
	private Cookie getJwtCookie(boolean login, String username, String sHost) {
		Cookie jwtCookie = new Cookie("jwt", "");
		jwtCookie.setSecure(false);
		jwtCookie.setPath(";Path=/web/;HttpOnly;SameSite=Strict");
		if (login) { // Generate JWT ONLY when credentials are valid
			JwtClaims claims = new JwtClaims();
			claims.setSubject(getJwtClaim(JWTClaimKeysTSE.SUBJECT));
			claims.setIssuer(getJwtClaim(JWTClaimKeysTSE.ISSUER));
			claims.setAudience(getJwtClaim(JWTClaimKeysTSE.AUDIENCE));
			claims.setGeneratedJwtId();
			// The token lifetime in minutes and the cookie Max-Age in seconds are separate
			// literals; neither is derived from the other.
			claims.setExpirationTimeMinutesInTheFuture(5.256E06F);
			claims.setIssuedAtToNow();
			// Backdating not-before by two minutes lets a verifier whose clock runs up to two
			// minutes behind accept the token at once.
			claims.setNotBeforeMinutesInThePast(2);
			claims.setClaim("name", username);
			claims.setClaim("clienthost", sHost);
			jwtCookie.setMaxAge(34560000);
			try {
				// The claims are signed first and the signed token is then encrypted; if either
				// step throws, the value stays empty while Max-Age keeps its long lifetime.
				String sJWS = AuthTool.getJWS(claims);
				String jwt = AuthTool.getJWE(sJWS);
				jwtCookie.setValue(jwt);
			} catch (JoseException e) {
				BannerLogger.logit(this.getClass().getSimpleName() + " Exception at AuthTool.getJWE(): " + e.getLocalizedMessage());
			}
		} else {
			jwtCookie.setMaxAge(-1); // empty session cookie if credentials are invalid
			String sError = "Authentication Failed [" + sHost + "]: Login [" + username + "] is not valid!";
			BannerLogger.logit(this.getClass().getSimpleName() + " " + sError);
			getModule().logToWebConfig(1, sError);
		}
		return jwtCookie;
	}

	private void showLoginPage(HttpServletResponse response) {
		// The jar is scanned only on the first login page view; later views reuse the map.
		if (getWebResourcesMap().isEmpty()) {
			loadWebResources();
		}
		response.setContentType("text/html");
		response.setStatus(HttpServletResponse.SC_OK);
		try {
			resourceController.doGet(response, getWebResource(getContextPath() + "index.html"));
		} catch (IllegalArgumentException | IOException e) {
			try {
				response.getWriter().println("Login is not available");
			} catch (IOException e1) {
				BannerLogger.logit(this.getClass().getSimpleName() + " Exception at showLoginPage(): " + e.getLocalizedMessage());
			}
		}
	}

	private void processGetRequest(HttpServletResponse response, Map<String, String[]> requestParameters) {
		response.setContentType("text/plain");
		try {
			String responseString = "";
			// Without parameters the body is empty; only the publickey key adds to the JSON,
			// wrapped in PEM header and footer lines, and other keys are ignored.
			if (!requestParameters.isEmpty()) {
				Set<String> paramKeys = requestParameters.keySet();
				JSONObject obj = new JSONObject();
				paramKeys.parallelStream().forEach(key -> {
					switch (key) {
					case "publickey":
						try {
							obj.put("publickey", "-----BEGIN PUBLIC KEY-----\n" + getModule().getServerPublicKey() + "\n-----END PUBLIC KEY-----");
						} catch (JSONException e) {
							BannerLogger.logit(this.getClass().getSimpleName() + " Exception at JSONObject.put('publickey')");
						}
						break;
					default:
						break;
					}
				});
				responseString = obj.toString();
			}
			response.getWriter().write(responseString);
		} catch (Exception e) {
			BannerLogger.logit(this.getClass().getSimpleName() + " Exception at processGetRequest() " + e.getLocalizedMessage());
		}
	}

	private boolean authenticateLogin(final Map<String, String[]> requestParameters) throws JoseException {
		boolean login = false;
		// Both username and password must be present; only the first value of each is checked.
		Set<String> paramKeys = requestParameters.keySet();
		// Check if user name and password keys exist
		if (!paramKeys.isEmpty() && paramKeys.contains("username") && paramKeys.contains("password")) {
			// Process the credentials
			login = AuthTool.validateNxUser(requestParameters.get("username")[0], requestParameters.get("password")[0]);
		}
		return login;
	}

	private void loadWebResources() {
		// Entries are listed by opening the file named by getJarFileName, while getWebResource
		// reads through getJarFile, so both must refer to the same archive.
		if (getWebResourcesMap().isEmpty()) {
			ZipFile zipFile = null;
			try {
				zipFile = new ZipFile(getModule().getJarFileName());
			} catch (IOException e) {
				BannerLogger.logit(this.getClass().getSimpleName() + " Exception at loadWebResources(): " + e.getLocalizedMessage());
			}
			ArrayList<?> allEntries = Collections.list(zipFile.entries());
			for (int i = 0; i < allEntries.size(); i++) {
				ZipEntry item = (ZipEntry) allEntries.get(i);
				if (item.getName().startsWith("WEB-INF/")) {
					getWebResourcesMap().put(item.getName().replace("WEB-INF", getResourceFilePath()), item);
				}
			}
			try {
				zipFile.close();
			} catch (IOException e) {
				BannerLogger.logit(this.getClass().getSimpleName() + " Exception at zipFile.close(): " + e.getLocalizedMessage());
			}
		}
	}

	private InputStream getWebResource(final String resourceName) throws IOException {
		// Unmapped names are logged and give null; mapped ones open a new stream from the jar for
		// the caller.
		if (!getWebResourcesMap().containsKey(resourceName)) {
			BannerLogger.logit(this.getClass().getSimpleName() + " Error @ getWebResource(" + resourceName + "). The resource is not mapped");
			return null;
		}
		return getModule().getJarFile().getInputStream(getWebResourcesMap().get(resourceName));
	}

	private Map<String, ZipEntry> getWebResourcesMap() {
		return webResourcesMap;
	}

}
