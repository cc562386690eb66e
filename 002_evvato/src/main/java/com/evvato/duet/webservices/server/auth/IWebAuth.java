/*
 * Lists what the login servlet needs from its host module: bundle context, web-config logging, jar
 * access, public key, pre-auth and ping settings.
 */
package com.evvato.duet.webservices.server.auth;

import java.util.jar.JarFile;

import org.osgi.framework.BundleContext;

public interface IWebAuth {
	BundleContext getBundleContext();
	void logToWebConfig(final int level, final String log);
	String getJarFileName();
	JarFile getJarFile();
	String getServerPublicKey();
	boolean isPreAuthClient(String sAddress);
	boolean isPingEnabled();
}
