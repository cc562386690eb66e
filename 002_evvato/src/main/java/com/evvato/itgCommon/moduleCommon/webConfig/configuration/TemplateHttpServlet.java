/*
 * Implements the configuration-servlet interface with minimal behaviour. The constructor stores
 * the configuration manager, a logger, a group name and a client path. GET requests only
 * URL-decode the request URI and write nothing, while POST requests always answer "Error" as
 * text/plain. reinitialize and dispose only write debug log lines, and the status-message helpers
 * build HTML from the configuration manager's web logger.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.configuration;

import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.interfaces.IITGWebConfiguration;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.interfaces.IWebConfigurationServlet;
import com.evvato.itgCommon.moduleCommon.webConfig.logging.ITGWebLogMessage;
import com.evvato.itgCommon.moduleCommon.webConfig.logging.interfaces.IWebLogger;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TemplateHttpServlet extends HttpServlet implements IWebConfigurationServlet{
	public  static final String TAG_KEEP_COUNT 					= "~~keepCount~~";	
	public  static final String TAG_STATUS_MESSAGES 			= "~~status_messages~~";
	private final String _groupName;
	private final String _clientPath;	
	private final IITGLogger    logger;
	private final IITGWebConfiguration			configManager;

	    public TemplateHttpServlet(IITGWebConfiguration configManager, String groupName, String clientPath, Map inputs){
			super();
			this.configManager	        = configManager;
			this.logger 				= new ITGLogger(configManager.rootlogger(), this);
			this._groupName				= groupName;			
			this._clientPath 			= clientPath;
	}	   	

	private IITGWebConfiguration getConfigManager() {
		return this.configManager;
	}	
	private IITGLogger getLogger() {
			return this.logger;
	}			  
	private IWebLogger getWebLogMessages(){
			return this.getConfigManager().getWebLogger();
	}		

		/**
		 * Returns a "No Status Messages" notice when there is no web logger or its list is empty.
		 * Otherwise it returns a table with a header row and a tbody that holds no rows.
		 */
		private String createStatusMessagesAreaHtml(){
			List html = new ArrayList();
			if ((this.getWebLogMessages() == null) || (this.getWebLogMessages().getWebLogMessages().isEmpty())){
				html.add("<div class=\"none-found\">");
				html.add("No Status Messages have been posted.");
				html.add("</div>");
			} else {								
				html.add("<table id=\"data-status\" style=\"width: 100%;\" >");
				html.add("<thead>");
				html.add("<tr>");
				html.add("<th style=\"width: 150px;\">Received</th>");
				html.add("<th>Message</th>");
				html.add("</tr>");
				html.add("</thead>");
				html.add("<tbody>");
				html.add("</tbody>");
				html.add("</table>");	
			}
	        return StringUtils.listToDelminatedString(html, "\n");
		} 

		/**
		 * Builds one row per message; timestamp and payload are escaped so log text cannot add
		 * markup.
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
		 * Replaces &, <, >, " and ' with entities, e.g. it's becomes it&#39;s; a null value
		 * becomes "null".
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
     * The URI is decoded but not used to choose a reply, so the response body stays empty.
     */
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            URLDecoder.decode(request.getRequestURI(), "UTF-8");
        } catch (Exception e) {
        	e.printStackTrace();
        }   
    }
    /**
     * Every POST, whatever its path, is answered with the text Error.
     */
    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	String returnMsg = "Error";
        URLDecoder.decode(request.getRequestURI(), "UTF-8");    
        response.setContentType("text/plain");
        response.getWriter().write(returnMsg); 
    }    
    
    //implement interface
    @Override
    public void reinitialize() {
        // Nothing is reset here; the call only leaves a debug log line, as dispose does.
        getLogger().debug("reinitialize() called...");        	
    }
    @Override
    public void dispose(){
        getLogger().debug("dispose() called...");                
    } 
}
