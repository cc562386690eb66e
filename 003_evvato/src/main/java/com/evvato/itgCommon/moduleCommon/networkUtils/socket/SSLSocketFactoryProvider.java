/*
 * Produces TLS socket factories, each from a fresh SSLContext on every call. The key store path
 * and password live in static fields set by reInit and read by SF_loadCertificate. Both methods
 * are synchronized on the class, so a load never sees a half-set pair, and reInit must run before
 * the first load.
 */
package com.evvato.itgCommon.moduleCommon.networkUtils.socket;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL socket factories for SSLSocketConnection: one that accepts any server certificate, and one
 * built from the key store named by reInit, whose keys identify this side and whose certificates
 * are trusted.
 */
public class SSLSocketFactoryProvider {
	private static String _certificatePath = null;
	private static String _certificatePassword = null;

	public static SSLSocketFactory SF_AcceptAllVerifier() throws GeneralSecurityException {
		TrustManager[] acceptAll = { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} };
		SSLContext context = SSLContext.getInstance("TLS");
		// No key managers are given, so this side presents no certificate.
		context.init(null, acceptAll, null);
		return context.getSocketFactory();
	}

	/**
	 * Names the key store file (of the platform's default type) and its password.
	 */
	public static synchronized void reInit(String certificatePath, String certificatePassword) {
		_certificatePath = certificatePath;
		_certificatePassword = certificatePassword;
	}

	public static synchronized SSLSocketFactory SF_loadCertificate() throws GeneralSecurityException, IOException {
		// Throws NullPointerException if reInit has not set a password.
		char[] password = _certificatePassword.toCharArray();
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		InputStream in = new FileInputStream(_certificatePath);
		try {
			// The file is closed in the finally block even when load fails, for instance on a
			// wrong password.
			keyStore.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// The store's password also unlocks its private keys, and the same store supplies the
		// trusted certificates.
		keys.init(keyStore, password);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keyStore);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return context.getSocketFactory();
	}
}
