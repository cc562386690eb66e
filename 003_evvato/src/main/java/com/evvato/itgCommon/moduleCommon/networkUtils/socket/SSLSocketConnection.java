package com.evvato.itgCommon.moduleCommon.networkUtils.socket;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;
import org.apache.commons.io.IOUtils;
import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.time.DateFunctions;
import com.evvato.itgCommon.lang.time.ITimeConstants;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSLSocketConnection is a utility class to connect to an SSL host over TCP.
 * The SSLSocketConnection spawns a new thread at construction time to keep
 * the connection open.
 */
public class SSLSocketConnection extends Thread implements ITimeConstants, ISocketConnection, ISocketConnectionConstants {
	                                              // Socket connection addr
	private InetAddress _addr = null;
	private String _addrStr = null;               // Dotted address string
	private final int _bufferSize;              // Size of buffer on instream
	private boolean _connected = false;           // connected if socket is connected!
	private boolean _continueRunning = true;      // socket connection stays alive if true
	private boolean _disconnecting = false;       // Flag to protect closeSocket() recursion
	/**
	 * Shared between callers of connect() and the connection thread.
	 */
	private final SynchronizedBoolean _doConnect = new SynchronizedBoolean(false); // Controls attempts to connect in the thread
	private BufferedInputStream _inStream = null; // Stream for incoming data
	private final SocketConnectionListener _listener;// Listener that gets data and connection events
	private final IITGLogger logger;                 // Logs debug messages
	private BufferedOutputStream _outStream = null;// Stream for outgoing data
	private int _port = 0;                        // TCP port to connect to
	private byte[] _readBuff;                     // Holds the data which is read
	private SSLSocket _socket = null;                        // Socket connection
	private int _timeout = 0;                     // Read and write timeout in milliseconds; defaults to INFINITE see setTimeout(int)
	private final Object connectLock = new Object();// Used by the run() method & connect(); to prevent attempts to read from a socket that is not open.
	private final boolean _singleUseSocket; // socket is opened, used once, then closed

	public SSLSocketFactory sslSocketFactory = null;

	public static String statusToText(int newStatus) {
		switch (newStatus) {
			case CLOSED: return "CLOSED";
			case CONNECTED: return "CONNECTED";
			case FAILED_CONNECT: return "FAILED_CONNECT";
			case INFINITE: return "INFINITE";
			case INVALID_HOST: return "INVALID_HOST";
			case TIMEOUT: return "TIMEOUT";
			// Unknown codes are returned with their number for logging.
			default: return (new StringBuffer("statusToText: Unknown status, ").append(newStatus)).toString();
		}
	}

	/**
	 * Constructor which sets the host is and the TCP port and a listener.
	 */
	public SSLSocketConnection(
			final String hostAddress,
			final int portAddr,
			final int bufSize,
			final SocketConnectionListener hdl,
			final int timeout,
			final int type,
			final IITG_Module abstraction,
			final boolean singleUseSocket,
			final String certificatePath,
			final String certificatePassword)

	{
		// Logs through the module's root logger.
		this(
				hostAddress,
				portAddr,
				bufSize,
				hdl,
				timeout,
				type,
				abstraction.rootlogger(),
				singleUseSocket,
				certificatePath,
				certificatePassword);
	}

	/**
	 * Constructor which sets the host is and the TCP port and a listener.
	 */
	public SSLSocketConnection(
			final String hostAddress,
			final int portAddr,
			final int bufSize,
			final SocketConnectionListener hdl,
			final int timeout,
			final int type,
			final IITGLogger rootlogger,
			final boolean singleUseSocket,
			final String certificatePath,
			final String certificatePassword)
	{
		this(hostAddress,portAddr,bufSize,hdl,timeout,type,false,rootlogger, singleUseSocket, certificatePath, certificatePassword);
	}

	/**
	 * Constructor which sets the host is and the TCP port and a listener.
	 */
	public SSLSocketConnection(
			final String hostAddress,
			final int portAddr,
			final int bufSize,
			final SocketConnectionListener hdl,
			final int timeout,
			final int type,
			final boolean TCPNoDelayOn,
			final IITGLogger rootlogger,
			final boolean singleUseSocket,
			final String certificatePath,
			final String certificatePassword)
	{
		this._singleUseSocket = singleUseSocket;
		this.logger = new ITGLogger(rootlogger,this,"SSLSocketConnection");
		this._bufferSize = bufSize;
		this._listener = hdl;
		initConnection(hostAddress, portAddr, timeout, type,TCPNoDelayOn,certificatePath,certificatePassword);
	}

	/**
	 * Makes a single connection attempt. It is called from run() when requested, and from write()
	 * on the caller's thread after a write failure.
	 */
	private void attemptConnection() {		// lets make one attempt to connect then...
		if (getHostAddressString() == null) {
			logger.error("No host address specified for your connection");
			_addr = null;
			resetDoConnect();
			return;
		}

		// The name is resolved on every attempt, so an address changed by setAddressAndPort() is
		// used on the next connection.
		try {
			_addr = InetAddress.getByName(getHostAddressString());
		} catch (final UnknownHostException e) {
			logger.error((new StringBuffer("Could not resolve host: ")).append(getHostAddressString()).toString());
			resetDoConnect();
		}

		if (_addr != null) {

			logger.debug("run(): Creating socket...");
			createSSLSocket();
		}
	}

	private void cleanUp() {
		try{
			IOUtils.closeQuietly(getOutStream());
			IOUtils.closeQuietly(getInStream());
			IOUtils.closeQuietly(getSocket());
		}catch(final RuntimeException e){
			//continue
		}finally{
			// References are cleared even if closing throws, so isConnected() and the stream
			// getters see no socket afterwards.
			_outStream = null;
			_inStream = null;
			_socket = null;
			_addr = null;
		}
	}

	private void closeSocket() {
		setConnected(false);
		disconnect();

		// A single-use socket closes without a CLOSED event to the listener.
		if(_singleUseSocket)
			return;

		if (getListener() != null) {
			getListener().handleSocketStatus(CLOSED);
		}
	}

	private void createSSLSocket() {

		logger.info(
				"createSSLSocket() addr: [", _addrStr, "] port: [", String.valueOf(getPort()), "] called...");

		// The request is cleared before trying. On failure, run() or write() decides whether to
		// request another attempt.
		resetDoConnect();

		try {
			logger.debug("createSSLSocket(): initializing...");
			if(getSSLSocketFactory() == null && getListener() != null){
				getListener().handleSocketStatus(FAILED_CONNECT);
			}
			_socket = (SSLSocket) getSSLSocketFactory().createSocket(_addr, getPort());
			// Forces the TLS handshake now, so certificate or protocol errors surface here as
			// FAILED_CONNECT rather than on the first read or write.
			_socket.startHandshake();

            // Streams are created lazily from the current socket. Clearing them makes the next
            // access wrap the new socket.
            _inStream = null;
			_outStream = null;
			getSocket().setSoTimeout(getTimeout());
			setConnected(true);
			logger.debug("createSSLSocket: socket created OK!");
			if (getListener() != null) {
				getListener().handleSocketStatus(CONNECTED);
			}
		} catch (final Exception e) {
			if(!_disconnecting) closeSocket();
			if (getListener() != null) {
				getListener().handleSocketStatus(FAILED_CONNECT);
			}
		}
	}

	private String getHostAddressString() {
		return _addrStr;
	}

	private BufferedInputStream getInStream() {
		if (_inStream == null) {
			try {
				_inStream = new BufferedInputStream(getSocket().getInputStream(), _bufferSize);
			} catch (final IOException e) {
				_inStream = null;
			}
		}

		return _inStream;
	}

	private SocketConnectionListener getListener() {
		return _listener;
	}

	private BufferedOutputStream getOutStream() {
		if (_outStream == null && getSocket() != null) {
			try {
				_outStream = new BufferedOutputStream(getSocket().getOutputStream(), _bufferSize);
			} catch (final IOException e) {
				_outStream = null;
			}
		}

		return _outStream;
	}

	private int getPort() {
		return _port;
	}

	private Socket getSocket() {
		return _socket;
	}

	private int getTimeout() {
		return _timeout;
	}

	private void initConnection(
			final String addrStr,
			final int port,
			final int timeout,
			final int type,
			final boolean TCPNoDelayOn,
			final String certificatePath,
			final String certificatePassword)
	{

		if (logger.doInfo()) {
			logger.info((new StringBuffer("initConnection(")).append(addrStr).append(", ").append(port).append(", ").append(timeout).append(", ").append(type).append(", ").append(TCPNoDelayOn).append(")").toString());
		}

		// With a null host the thread is never started, and connect() returns false.
		if (addrStr == null) {
			logger.error("Invalid Host address");
			return;
		}

		setHostAddressString(addrStr);						// set the address
		_port = port;    												// set the port
		_timeout = timeout;
		setContinueRunning(true);								// keep thread alive

		loadSSLSocketFactory(certificatePath,certificatePassword);

		// Started last, so run() sees host, port, timeout and factory already set.
		startThread();
	}

	private boolean isContinueRunning() {
		return _continueRunning;
	}

	private boolean isDoConnect() {
		return _doConnect.get();
	}

	private boolean isInStreamValid() {
		return getInStream() != null;
	}

	private boolean isOutStreamValid() {
		return getOutStream() != null;
	}

	private boolean isSocketValid() {
		return getSocket() != null;
	}

	private boolean notDoConnect() {
		return !isDoConnect();
	}

	private boolean notInStreamValid() {
		return !isInStreamValid();
	}

	private boolean notOutStreamValid() {
		return !isOutStreamValid();
	}

	private boolean notSocketValid() {
		return !isSocketValid();
	}

	private void resetDoConnect() {
		logger.debug("resetDoConnect() called...");
		setDoConnect(false);
	}

	private void setConnected(final boolean value) {
		logger.debug("setConnected(", String.valueOf(value), ") called...");
		_connected = value;
	}

	private void setContinueRunning(final boolean value) {
		_continueRunning = value;
	}

	private void setDoConnect(final boolean value) {
		_doConnect.set(value);
	}

	private void setHostAddressString(final String addrStr) {
		_addr = null;
		_addrStr = addrStr;
	}

	private SSLSocketFactory getSSLSocketFactory() {
		return sslSocketFactory;
	}

	public void loadSSLSocketFactory(String certificatePath, String certificatePassword){
		try {
			// If either value is empty, no certificate is loaded and SF_AcceptAllVerifier()
			// supplies the factory. Exceptions are only logged, leaving the previous factory in
			// place, which is null on first load.
			if(StringUtils.isEmpty(certificatePath) || StringUtils.isEmpty(certificatePassword)){
				logger.info("loadSSLSocketFactory with skip certificate");
				sslSocketFactory = SSLSocketFactoryProvider.SF_AcceptAllVerifier();
			}else{
				logger.info("loadSSLSocketFactory using certificate");
				SSLSocketFactoryProvider.reInit(certificatePath,certificatePassword);
				sslSocketFactory = SSLSocketFactoryProvider.SF_loadCertificate();
			}
		} catch (Exception e) {
			logger.exception(e, "Exception in loadSSLSocketFactory");
		}
	}

	private String socketIdentifyer() {
		return getHostAddressString()
				.concat(":")
				.concat(String.valueOf(getPort()));
	}

	/**
	 * Host, port and creation time make each connection thread distinguishable in thread dumps.
	 */
	private void startThread() {
		setThreadName(
						"SSLSocketConnection "
								.concat(getHostAddressString())
								.concat(":")
								.concat(String.valueOf(getPort()))
								.concat(" ")
								.concat(DateFunctions.currentFormattedTimeAndMSecs())
		);
		start();
	}

	// ////////////////////
	// Interface methods
	// ////////////////////

	/**
	 * This method signals the running thread to connect the socket.
	 *
	 */
	public boolean connect() {
		logger.debug("connect() called...");
		if (getHostAddressString() == null) {
			return false;
		}

		// connect() only raises the request and wakes run() from its 5-second wait so the attempt
		// starts at once. It returns true if already connected or an attempt is pending, and false
		// only when no host is set.
		synchronized(connectLock) {
			if (isConnected() || isDoConnect()) {
				return true;
			}

			setDoConnect(true);
			connectLock.notify();
		}

		return true;
	}

	/**
	 * This method closes the socket and cleans up.
	 */
	public void disconnect() {

		if(_disconnecting)
			return;

		logger.debug("disconnect() called...");

		// Guards against closeSocket() -> disconnect() recursion; run() and createSSLSocket() also
		// check it.
		_disconnecting = true; //set flag
			cleanUp();
		_disconnecting = false; //reset flag
	}

	/**
	 * This method closes the socket and cleans up, as above.
	 * Then, it stops the thread that holds the connection,
	 * which means that this object is not useable for
	 * further connections.
	 */
	public void disconnect(final boolean destroy) {
		// Ends the run() loop once the current read or wait returns, so this object cannot connect
		// again.
		setContinueRunning(false);
		this.disconnect();
	}

	/**
	 * This method returns the connected flag, whether the socket
	 * is closed or not.
	 */
	public boolean isConnected() {
		if (logger.doDebug() && isDoConnect()) {
			logger.debug((new StringBuffer("isConnected(")).append(getSocket() != null && _connected).append(")").toString());
		}

		// Both a socket and the connected flag are required.
		return (getSocket() != null && _connected);
	}

	/**
	 * The thread that is created by this object. This just waits for data on the socket
	 * and forwards it up the chain to any listeners.
	 */
	@Override public void run() {

		logger.debug("run() called...");

		// Allocated once and reused. The listener gets the same array each time, and only the
		// first bytesRead bytes are new.
		_readBuff = new byte[_bufferSize];

		while (isContinueRunning()) {
			if(isDoConnect()){
				attemptConnection();
			}
			//if connected, check socket to see if its threads inputstream, or outputstream is valid
			//this could have a null value if  P1 reads a buffer here, then calls a waiting P2 to
			//intitialize socket threads streams.
			//P2 gets initialized here, THEN checks to see if the socket is valid.
			if(isConnected()){

				try {

					int bytesRead = 0;

					//is someone has swapped out assets behind this threads back
					//make sure they get what they want.
					if(notInStreamValid()){
						if(notSocketValid() || !getSocket().isConnected()){
							setDoConnect(true); //let the thread get back to the place we want
						}
					}

					//Honor soTimeout changes made at runtime.
					if(notDoConnect()){
						// Reapplied on every pass so setTimeout() takes effect on a live socket. 0
						// (INFINITE) blocks indefinitely.
						if(getSocket().getSoTimeout() != getTimeout()){
							getSocket().setSoTimeout(getTimeout());
						}
					}

					if(isInStreamValid()){
						if(notDoConnect()){
							// Blocks up to the socket timeout. A result of -1 at end of stream, or
							// 0, is treated as the peer closing the connection.
							bytesRead = getInStream().read(_readBuff);
							if (bytesRead > 0 && getListener() != null) {
								getListener().handleReceive(bytesRead, _readBuff);
							} else {
								logger.debug("run(): Closing ssl socket...");

								// A disconnect is already under way, so closing again here would
								// re-enter cleanUp().
								if(_disconnecting) continue;

								closeSocket();

								// A single-use socket ends the thread when the peer closes,
								// instead of reconnecting.
								if(_singleUseSocket) {
									setContinueRunning(false);
									continue;
								}

								setDoConnect(true);
							}
						}
					}
					continue;
				} catch (final SocketTimeoutException s) {
					// After stopThread() or disconnect(true), exceptions end the thread instead of
					// reconnecting.
					if(!isContinueRunning()){
						return;
					}
					if (getListener() != null) {
						getListener().handleSocketStatus(TIMEOUT);
					}

					disconnect();
					setDoConnect(true);	// try again
					continue;
				} catch (final Exception ex) {
					if(!isContinueRunning()){
						return;
					}

					if(!_disconnecting) closeSocket();

					setDoConnect(true);
					continue;
				}
			}
			//if not connected we still want to wait here
			synchronized (connectLock) {
				try {
			     	// Reached only while not connected, because every path in the connected branch
			     	// ends in continue. The wait is bounded so run() also notices stopThread()
			     	// within 5 seconds.
			     	connectLock.wait(5000);
			  	} catch (final InterruptedException e) {
			  		logger.exception(e, "run(): InterruptedException");
			  	} ;
			} // end sync
		} 	// end while
		logger.debug("run(): SSLSocketConnection Exiting");
	}

	/**
	 * This method sets the TCP address and port.
	 */
	public boolean setAddressAndPort(final InetAddress addr, final int port) {
		logger.debug(
				"setAddressAndPort(", addr, new StringBuffer(",").append(String.valueOf(port)).toString(), ") called...");

		// Stores the numeric address text, so later resolution needs no name lookup.
		setAddressAndPort(addr.getHostAddress(), port);
		return true;
	}

	/**
	 * This method sets the TCP hostname (IP or DNS) and port.
	 */
	public boolean setAddressAndPort(final String addrStr, final int port) {
		logger.debug(
				"setAddressAndPort(", addrStr, String.valueOf(port), ") called...");

		// Applies only from the next connection attempt; an open socket is not closed.
		setHostAddressString(addrStr);
		_port = port;

		return true;
    }

	/**
	 * Sets the name of this thread.
	 */
	public void setThreadName(final String name) {
		this.setName(name);
	}

	/**
	 * Sets the timeout of the socket
	 */
	public void setTimeout(final int timeout) {
		logger.debug("setTimeout(", String.valueOf(timeout), ") called...");

		// Picked up by run() on its next loop pass.
		_timeout = timeout;
	}

	public void stopThread() {
		logger.debug("stopThread() called...");

		setContinueRunning(false);
	}

	/**
	 * This method writes data to the socket. It checks to see if the output stream is open,
	 * and if not disconnects from the host and reattempts the connection
	 */
	public boolean write(final byte[] data) {
		logger.debug(
				"write(", ITGByteBuffer.logHex(data), ") called...");
		// Empty data counts as written without touching the socket.
		if (data.length == 0)
			return true;

		// A null stream means there is no usable socket. Reconnection is tried synchronously, but
		// false is still returned, so the caller must resend.
		if (notOutStreamValid()) {
			logger.error("write: Invalid output stream");
			disconnect();
			attemptConnection();  //recreate socket.
			return false;
		}

		try {
			getOutStream().write(data);
			// Flushed at once so the data is not held in the buffered stream.
			getOutStream().flush();
			if (logger.doDebug()) {
				logger.debug(socketIdentifyer().concat(" written to device: ").concat(ITGByteBuffer.logHex(data)));
			}
			return true;
		} catch (final IOException e) {
			logger.exception(e, "write: IOException during socket write");
			disconnect();
			attemptConnection(); //recreate socket.
			return false;
		}
	}

	public boolean write(final Object data) {
		// data must be a byte array; anything else throws ClassCastException.
		return this.write((byte[]) data);
	}
}
