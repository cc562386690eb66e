/*
 * Shared constants for the dashboard servlet: its group, display name, tooltip, unique id, entry
 * link, HTML page names, resource path and placeholder tags written between double tildes.
 */
package com.evvato.web.interfaces;

public interface IWebServletConstants {

	final public static String GROUP_NAME = "DVX-Switcher-Dashboard";
	
	final public static String FRIENDLY_NAME = "DVX Switcher Dashboard";
	
	final public static String TOOL_TIP = "DVX Switcher operations control on HMTL UI";
	
	final public static String UNIQUE_ID = "com.evvato.dvx";
	
	// Entry link of the servlet
	final public static String ENTRY_LINK = "switcher.dashboard";
	
	// The main HTML page to load
	final public static String HTML_MAIN_PAGE = "base.html";
	
	final public static String HTML_TEMPLATE = "template.html";
	
	final public static String RESOURCES_WEB_PATH = "resources/web/";
	
	final public static String TAG_TITLE = "~~title~~";
	final public static String TAG_DEVICENAME = "~~devicename~~";
	final public static String TAG_MODULE_VERSION = "~~module_version~~";
	final public static String TAG_MODULE_NAME = "~~module_name~~";
	
	/**
	 * Gathers all four placeholder tags into one array, so code can loop over every placeholder.
	 */
	final public static String[] _allHtmlTags =
	{
		IWebServletConstants.TAG_TITLE,
		IWebServletConstants.TAG_DEVICENAME,
		IWebServletConstants.TAG_MODULE_VERSION,
		IWebServletConstants.TAG_MODULE_NAME
	};
}
