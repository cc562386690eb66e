package com.evvato.web.interfaces;

import com.evvato.duet.webservices.server.util.MimeTypes;

import java.util.Map;

/**
 * The extension ("." + ext, any case) to MIME type map of the web resources.
 */
public interface IMimeTypes {
	/**
	 * As an interface field this is static and final, filled once at class initialization.
	 */
	Map mimeTypes = MimeTypes.getTypes();
}
