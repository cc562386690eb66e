/*
 * Holds the servlet's display and group names, where its web resources live, and the placeholder
 * tags for templates; _allconfigurationTags gathers both tags so they can be iterated.
 */
package com.evvato.duet.impl.webui.dr1_0_0.interfaces;

public interface IWebServletConstants {

    /* WebUI exposed */
    String FRIENDLY_NAME = "Web Servlet";
    String GROUP_NAME = "WebServlet";
    /* Internal -- resource path(s) & file(s) */
    String RESOURCES_WEB_PATH = "resources/web/";
    String HTML_MAIN_PAGE = "base.html";
    String ENTRY_LINK = "index";
    
    /*Template tags*/
    String TAG_TITLE = "~~title~~";
    String TAG_MODULE_VERSION = "~~module_version~~";

    String[] _allconfigurationTags =
    {
        TAG_MODULE_VERSION,
        TAG_TITLE
    };
}
