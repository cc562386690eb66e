/*
 * Builds one TLS socket factory at construction from optional key and trust stores loaded from
 * URLs, then serves every HttpClient socket request from it. The constructor loads each given
 * store through loadKeyStore, turns it into key or trust managers, and initializes an SSLContext
 * whose factory is kept for the object's life. The createSocket overloads only delegate to that
 * factory, except the one taking connection params, which applies a connect timeout.
 */
package com.evvato.itgCommon.moduleCommon.networkUtils.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * HTTPS sockets that trust the certificates of the given truststore and present the key of the
 * given keystore. A null truststore trusts what the JVM trusts; a null keystore presents no key.
 */
public class AuthSSLProtocolSocketFactory implements SecureProtocolSocketFactory {

	/**
	 * Created once in the constructor and shared by all createSocket calls; never replaced.
	 */
	private final SSLSocketFactory _factory;

	public AuthSSLProtocolSocketFactory(URL truststoreUrl, String truststorePassword, URL keystoreUrl,
			String keystorePassword) throws GeneralSecurityException, IOException {
		KeyManager[] keyManagers = null;
		TrustManager[] trustManagers = null;
		if (keystoreUrl != null) {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// The same password opens the store and unlocks its private keys, so the key entries
			// must use the store's password.
			kmf.init(loadKeyStore(keystoreUrl, keystorePassword), password(keystorePassword));
			keyManagers = kmf.getKeyManagers();
		}
		if (truststoreUrl != null) {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(loadKeyStore(truststoreUrl, truststorePassword));
			trustManagers = tmf.getTrustManagers();
		}
		SSLContext context = SSLContext.getInstance("TLS");
		// A null array here leaves that side to the JSSE defaults; the null SecureRandom selects
		// the default source of randomness.
		context.init(keyManagers, trustManagers, null);
		_factory = context.getSocketFactory();
	}

	private static KeyStore loadKeyStore(URL url, String password) throws GeneralSecurityException, IOException {
		KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
		// The stream is closed in the finally block even when load fails, for instance on a wrong
		// password.
		InputStream in = url.openStream();
		try {
			keystore.load(in, password(password));
		} finally {
			in.close();
		}
		return keystore;
	}

	private static char[] password(String password) {
		return password == null ? null : password.toCharArray();
	}

	public Socket createSocket(String host, int port) throws IOException {
		return _factory.createSocket(host, port);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
		return _factory.createSocket(host, port, localAddress, localPort);
	}

	/** As above, within the connection timeout of params (0: no timeout). */
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
			HttpConnectionParams params) throws IOException {
		// A null params counts as timeout 0, so the plain connect path is taken.
		int timeout = params == null ? 0 : params.getConnectionTimeout();
		if (timeout == 0) {
			return createSocket(host, port, localAddress, localPort);
		}
		// Creating the socket unconnected lets connect apply the timeout in milliseconds; a null
		// localAddress binds the wildcard address and localPort 0 an ephemeral port.
		Socket socket = _factory.createSocket();
		socket.bind(new InetSocketAddress(localAddress, localPort));
		socket.connect(new InetSocketAddress(host, port), timeout);
		return socket;
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return _factory.createSocket(socket, host, port, autoClose);
	}
}
