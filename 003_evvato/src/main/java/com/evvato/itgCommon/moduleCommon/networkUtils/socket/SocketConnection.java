package com.evvato.itgCommon.moduleCommon.networkUtils.socket;

import com.evvato.itgCommon.lang.concurrents.SynchronizedBoolean;
import com.evvato.itgCommon.lang.fileio.IOUtils;
import com.evvato.itgCommon.lang.text.ITGByteBuffer;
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

/**
 * Thread that manages a TCP socket connection to a remote host and reports
 * received data and connection status to a listener.
 */
public class SocketConnection
	extends Thread
	implements ITimeConstants, ISocketConnection, ISocketConnectionConstants {

	/**
	 * @param status received from SocketConnectionListener.handleSocketStatus()
	 * @return status as a String
	 */
	public static String statusToText(int status) {
		// The numbers match the status codes this class passes to handleSocketStatus(), for
		// example -2 on close and 1 on connect.
		switch (status) {
			case -4:
				return "FAILED_CONNECT";
			case -3:
				return "INVALID_HOST";
			case -2:
				return "CLOSED";
			case -1:
				return "TIMEOUT";
			case 0:
				return "INFINITE";
			case 1:
				return "CONNECTED";
			default:
				return new StringBuffer("statusToText: Unknown status, ")
					.append(status)
					.toString();
		}
	}

	/** address of socket */
	private InetAddress _addr = null;
	/** String identifying address of socket */
	private String _addrStr = null;
	/** size of Buffered input and output streams */
	private final int _bufferSize;
	/** true if connected to host at _addrStr */
	private boolean _connected = false;
	/** Continue thread only if true */
	private boolean _continueRunning = true;
	/** true while disconnect() is running */
	private boolean _disconnecting = false;
	/** run() attempts a connection if true */
	private final SynchronizedBoolean _doConnect = new SynchronizedBoolean(false);
	/** input stream of socket */
	private BufferedInputStream _inStream = null;
	/** read from socket into this buffer in run() */
	private byte[] _readBuff;
	/** receives data and status callbacks */
	private final SocketConnectionListener _listener;
	private final IITGLogger logger;
	/** output stream to socket */
	private BufferedOutputStream _outStream = null;
	/** port on remote host at _addrStr */
	private int _port = 0;
	/** socket object */
	private Socket _socket = null;
	/** socket timeout in milliseconds */
	private int _timeout = 0;
	private final Object connectLock = new Object();
	private final boolean _singleUseSocket;

	/**
	 * constructor
	 * @param addr - IP Address
	 * @param port
	 * @param bufferSize
	 * @param listener - for status callback
	 * @param abstraction - for output of log files
	 */
	public SocketConnection(
		InetAddress addr,
		int port,
		int bufferSize,
		SocketConnectionListener listener,
		IITG_Module abstraction) {
		this(addr, port, bufferSize, listener, abstraction, false);
	}

	/**
	 * constructor
	 * @param addr - IP Address
	 * @param port
	 * @param bufferSize
	 * @param listener - for status callback
	 * @param abstraction - for output of log files
	 * @param singleUseSocket - socket is to only be used once if this boolean
	 *        is true a callback will NOT be performed when the socket is closed
	 */
	public SocketConnection(
		InetAddress addr,
		int port,
		int bufferSize,
		SocketConnectionListener listener,
		IITG_Module abstraction,
		boolean singleUseSocket) {
		this(addr, port, bufferSize, listener, 0, abstraction, singleUseSocket);
	}

	/**
	 * constructor
	 * @param addr - IP Address
	 * @param port
	 * @param bufferSize
	 * @param listener - for status callback
	 * @param logger - for output of log files
	 */
	public SocketConnection(
		InetAddress addr,
		int port,
		int bufferSize,
		SocketConnectionListener listener,
		IITGLogger logger) {
		this(addr, port, bufferSize, listener, logger, false);
	}

	/**
	 * constructor
	 * @param addr - IP Address
	 * @param port
	 * @param bufferSize
	 * @param listener - for status callback
	 * @param logger - for output of log files
	 * @param singleUseSocket - socket is to only be used once if this boolean
	 *        is true a callback will NOT be performed when the socket is closed
	 */
	public SocketConnection(
		InetAddress addr,
		int port,
		int bufferSize,
		SocketConnectionListener listener,
		IITGLogger logger,
		boolean singleUseSocket) {
		this(addr, port, bufferSize, listener, 0, logger, singleUseSocket);
	}

	/**
	 * constructor
	 * @param addr - IP Address
	 * @param port
	 * @param bufferSize
	 * @param listener - for status callback
	 * @param socketTimeout in milliseconds
	 * @param abstraction - for output of log files
	 */
	public SocketConnection(
		InetAddress addr,
		int port,
		int bufferSize,
		SocketConnectionListener listener,
		int socketTimeout,
		IITG_Module abstraction) {
		this(addr, port, bufferSize, listener, socketTimeout, abstraction, false);
	}

	/**
	 * constructor
	 * @param addr - IP Address
	 * @param port
	 * @param bufferSize
	 * @param listener - for status callback
	 * @param socketTimeout in milliseconds
	 * @param abstraction - for output of log files
	 * @param singleUseSocket - socket is to only be used once if this boolean
	 *        is true a callback will NOT be performed when the socket is closed
	 */
	public SocketConnection(
		InetAddress addr,
		int port,
		int bufferSize,
		SocketConnectionListener listener,
		int socketTimeout,
		IITG_Module abstraction,
		boolean singleUseSocket) {
		this(addr, port, bufferSize, listener, socketTimeout, abstraction.rootlogger(), singleUseSocket);
	}

	/**
	 * constructor
	 * @param addr - IP Address
	 * @param port
	 * @param bufferSize - size of Buffered input and output streams
	 * @param listener - for status callback
	 * @param socketTimeout in milliseconds
	 * @param logger - for output of log files
	 */
	public SocketConnection(
		InetAddress addr,
		int port,
		int bufferSize,
		SocketConnectionListener listener,
		int socketTimeout,
		IITGLogger logger) {
		this(addr, port, bufferSize, listener, socketTimeout, logger, false);
	}

	/**
	 * constructor
	 * @param addr - IP Address
	 * @param port
	 * @param bufferSize - size of Buffered input and output streams
	 * @param listener - for status callback
	 * @param socketTimeout in milliseconds
	 * @param logger - for output of log files
	 * @param singleUseSocket - socket is to only be used once if this boolean
	 *        is true a callback will NOT be performed when the socket is closed
	 */
	public SocketConnection(
		InetAddress addr,
		int port,
		int bufferSize,
		SocketConnectionListener listener,
		int socketTimeout,
		IITGLogger logger,
		boolean singleUseSocket) {
		// The address is turned into text here and resolved again on each connect attempt.
		this(addr.getHostAddress(), port, bufferSize, listener, socketTimeout, logger, singleUseSocket);
	}

	/**
	 * constructor
	 * @param addrStr - IP Address
	 * @param port
	 * @param bufferSize - size of Buffered input and output streams
	 * @param listener - for status callback
	 * @param abstraction - for output of log files
	 */
	public SocketConnection(
		String addrStr,
		int port,
		int bufferSize,
		SocketConnectionListener listener,
		IITG_Module abstraction) {
		this(addrStr, port, bufferSize, listener, abstraction, false);
	}

	/**
	 * constructor
	 * @param addrStr - IP Address
	 * @param port
	 * @param bufferSize - size of Buffered input and output streams
	 * @param listener - for status callback
	 * @param abstraction - for output of log files
	 * @param singleUseSocket - socket is to only be used once if this boolean
	 *        is true a callback will NOT be performed when the socket is closed
	 */
	public SocketConnection(
		String addrStr,
		int port,
		int bufferSize,
		SocketConnectionListener listener,
		IITG_Module abstraction,
		boolean singleUseSocket) {
		this(addrStr, port, bufferSize, listener, 0, abstraction.rootlogger(), singleUseSocket);
	}

	/**
	 * constructor
	 * @param addrStr - IP Address
	 * @param port
	 * @param bufferSize - size of Buffered input and output streams
	 * @param listener - for status callback
	 * @param socketTimeout in milliseconds
	 * @param abstraction - for output of log files
	 */
	public SocketConnection(
		String addrStr,
		int port,
		int bufferSize,
		SocketConnectionListener listener,
		int socketTimeout,
		IITG_Module abstraction) {
		this(addrStr, port, bufferSize, listener, socketTimeout, abstraction, false);
	}

	/**
	 * constructor
	 * @param addrStr - IP Address
	 * @param port
	 * @param bufferSize - size of Buffered input and output streams
	 * @param listener - for status callback
	 * @param socketTimeout in milliseconds
	 * @param abstraction - for output of log files
	 * @param singleUseSocket - socket is to only be used once if this boolean
	 *        is true a callback will NOT be performed when the socket is closed
	 */
	public SocketConnection(
		String addrStr,
		int port,
		int bufferSize,
		SocketConnectionListener listener,
		int socketTimeout,
		IITG_Module abstraction,
		boolean singleUseSocket) {
		this(addrStr, port, bufferSize, listener, socketTimeout, abstraction.rootlogger(), singleUseSocket);
	}

	/**
	 * constructor
	 * @param addrStr - IP Address
	 * @param port
	 * @param bufferSize - size of Buffered input and output streams
	 * @param listener - for status callback
	 * @param socketTimeout in milliseconds
	 * @param logger abstraction for output of log files
	 */
	public SocketConnection(
		String addrStr,
		int port,
		int bufferSize,
		SocketConnectionListener listener,
		int socketTimeout,
		IITGLogger logger) {
		this(addrStr, port, bufferSize, listener, socketTimeout, logger, false);
	}

	/**
	 * constructor
	 * @param addrStr - IP Address
	 * @param port
	 * @param bufferSize - size of Buffered input and output streams
	 * @param listener - for status callback
	 * @param socketTimeout in milliseconds
	 * @param logger abstraction for output of log files
	 * @param singleUseSocket - socket is to only be used once if this boolean
	 *        is true a callback will NOT be performed when the socket is closed
	 */
	public SocketConnection(
		String addrStr,
		int port,
		int bufferSize,
		SocketConnectionListener listener,
		int socketTimeout,
		IITGLogger logger,
		boolean singleUseSocket) {
		// The connect type of 1 and the TCP no delay value of false are only logged by
		// initConnection().
		this(addrStr, port, bufferSize, listener, socketTimeout, 1, false, logger, singleUseSocket);
	}

	/**
	 * constructor
	 * @param addrStr - IP Address
	 * @param port
	 * @param bufferSize - size of Buffered input and output streams
	 * @param listener - for status callback
	 * @param socketTimeout in milliseconds
	 * @param connectType ignored in this implementation
	 * @param TCPNoDelayOn ignored in this implementation
	 * @param abstraction - for output of log files
	 */
	public SocketConnection(
		String addrStr,
		int port,
		int bufferSize,
		SocketConnectionListener listener,
		int socketTimeout,
		int connectType,
		boolean TCPNoDelayOn,
		IITG_Module abstraction) {
		this(addrStr, port, bufferSize, listener, socketTimeout, connectType, TCPNoDelayOn, abstraction, false);
	}

	/**
	 * constructor
	 * @param addrStr - IP Address
	 * @param port
	 * @param bufferSize - size of Buffered input and output streams
	 * @param listener - for status callback
	 * @param socketTimeout in milliseconds
	 * @param connectType ignored in this implementation
	 * @param TCPNoDelayOn ignored in this implementation
	 * @param abstraction - for output of log files
	 * @param singleUseSocket - socket is to only be used once if this boolean
	 *        is true a callback will NOT be performed when the socket is closed
	 */
	public SocketConnection(
		String addrStr,
		int port,
		int bufferSize,
		SocketConnectionListener listener,
		int socketTimeout,
		int connectType,
		boolean TCPNoDelayOn,
		IITG_Module abstraction,
		boolean singleUseSocket) {
		this(addrStr, port, bufferSize, listener, socketTimeout, connectType, TCPNoDelayOn, abstraction.rootlogger(), singleUseSocket);
	}

	/**
	 * constructor
	 * @param addrStr - IP Address
	 * @param port
	 * @param bufferSize - size of Buffered input and output streams
	 * @param listener - for status callback
	 * @param socketTimeout in milliseconds
	 * @param connectType ignored in this implementation
	 * @param TCPNoDelayOn ignored in this implementation
	 * @param logger abstraction for output of log files
	 */
	public SocketConnection(
		String addrStr,
		int port,
		int bufferSize,
		SocketConnectionListener listener,
		int socketTimeout,
		int connectType,
		boolean TCPNoDelayOn,
		IITGLogger logger) {
		this(addrStr, port, bufferSize, listener, socketTimeout, connectType, TCPNoDelayOn, logger, false);
	}

	/**
	 * constructor
	 * @param addrStr - IP Address
	 * @param port
	 * @param bufferSize - size of Buffered input and output streams
	 * @param listener - for status callback
	 * @param socketTimeout in milliseconds
	 * @param connectType ignored in this implementation
	 * @param TCPNoDelayOn ignored in this implementation
	 * @param rootlogger abstraction for output of log files
	 * @param singleUseSocket - socket is to only be used once if this boolean
	 *        is true a callback will NOT be performed when the socket is closed
	 */
	public SocketConnection(
		String addrStr,
		int port,
		int bufferSize,
		SocketConnectionListener listener,
		int socketTimeout,
		int connectType,
		boolean TCPNoDelayOn,
		IITGLogger rootlogger,
		boolean singleUseSocket) {
		_singleUseSocket = singleUseSocket;
		// The logger is built first because initConnection() logs and may start the thread.
		logger = new ITGLogger(rootlogger, this,  "SocketConnection");
		_bufferSize = bufferSize;
		_listener = listener;
		// Must come last: it starts the thread, which reads _bufferSize and _listener.
		initConnection(addrStr, port, socketTimeout, connectType, TCPNoDelayOn);
	}

	/** Resolves the host address and creates the socket */
	private void attemptConnection() {
		// With no address there is nothing to resolve; the pending connect is cleared so run()
		// does not retry on every pass.
		if (getHostAddressString() == null) {
			logger.error("No host address specified for your connection");
			_addr = null;
			resetDoConnect();
			return;
		}
		try {
			_addr = InetAddress.getByName(getHostAddressString());
		} catch (UnknownHostException e) {
			logger.error(new StringBuffer("Could not resolve host: ").append(getHostAddressString()).toString());
			resetDoConnect();
		}
		if (_addr != null) {
			logger.debug("run(): Creating socket...");
			createSocket();
		}
	}

	/** Quietly closes the streams and the socket and clears them */
	private void cleanUp() {
		try {
			IOUtils.closeQuietly(getOutStream());
			IOUtils.closeQuietly(getInStream());
			IOUtils.closeQuietly(getSocket());
		} catch (RuntimeException e) {
			return;
		} finally {
			_outStream = null;
			_inStream = null;
			_socket = null;
			// Clearing _addr means the next attemptConnection() resolves the host name again.
			_addr = null;
		}
	}

	/** Disconnects and, unless single use, notifies the listener */
	private void closeSocket() {
		setConnected(false);
		disconnect();

		// With singleUseSocket the listener gets no CLOSED status.
		if (_singleUseSocket) {
			return;
		}
		if (getListener() != null) {
			getListener().handleSocketStatus(-2);
		}
	}

	/**
	 * @see private void attemptConnection()
	 */
	private void createSocket() {
		logger.info("createSocket() addr: [", _addrStr, "] port: [", String.valueOf(getPort()), "] called...");
		// Cleared before the attempt, so a failure does not make run() retry at once; a new
		// connect() is needed.
		resetDoConnect();
		try {
			logger.debug("createSocket(): initializing...");
			_socket = new Socket(_addr, getPort());
			// The streams are built lazily from the new socket by getInStream() and
			// getOutStream().
			_inStream = null;
			_outStream = null;
			getSocket().setSoTimeout(getTimeout());
			setConnected(true);
			logger.debug("createSocket: socket created OK!");
			if (getListener() != null) {
				getListener().handleSocketStatus(1);
			}
		} catch (Exception e) {
			// When disconnect() is already running, closeSocket() is skipped to avoid re-entering
			// cleanup; the listener still gets FAILED_CONNECT (-4).
			if (!_disconnecting) {
				// closeSocket() also sends CLOSED (-2) unless single use, so a failed connect
				// normally reports -2 and then -4.
				closeSocket();
			}
			if (getListener() != null) {
				getListener().handleSocketStatus(-4);
			}
		}
	}

	/**
	 * Retrieve the IPAdress in String form Mostly for debugging purposes
	 * @return host address string
	 */
	private String getHostAddressString() {
		return _addrStr;
	}

	/**
	 * returns buffered input stream or null
	 * @return BufferedInputStream
	 */
	private BufferedInputStream getInStream() {
		// Calling this creates the stream, so validity checks have that side effect; an
		// IOException leaves the stream null.
		if (_inStream == null) {
			try {
				// Throws NullPointerException if the socket is null; run() reaches this only while
				// connected, and cleanUp() catches it as a runtime failure.
				_inStream = new BufferedInputStream(getSocket().getInputStream(), _bufferSize);
			} catch (IOException e) {
			}
		}
		return _inStream;
	}

	/**
	 * @return Returns the listener.
	 */
	private SocketConnectionListener getListener() {
		return _listener;
	}

	/**
	 * returns buffered output stream or null
	 * @return BufferedOutputStream
	 */
	private BufferedOutputStream getOutStream() {
		if (_outStream == null) {
			try {
				// The same null socket and IOException cases as getInStream() apply here.
				_outStream = new BufferedOutputStream(getSocket().getOutputStream(), _bufferSize);
			} catch (IOException e) {
			}
		}
		return _outStream;
	}

	/** @return remote port of connection */
	private int getPort() {
		return _port;
	}

	/** @return Socket object */
	private Socket getSocket() {
		return _socket;
	}

	/** @return socket timeout in milliseconds */
	private int getTimeout() {
		return _timeout;
	}

	/**
	 * @see SocketConnection(String addrStr, int port, int bufferSize,
	 *      SocketConnectionListener listener, int socketTimeout, int
	 *      connectType, boolean TCPNoDelayOn, IITGLogger rootlogger,
	 *      boolean singleUseSocket)
	 */
	private void initConnection(
		String addrStr,
		int port,
		int timeout,
		int connectType,
		boolean TCPNoDelayOn) {
		if (logger.doInfo()) {
			logger.info(
				new StringBuffer("initConnection(")
					.append(addrStr)
					.append(", ")
					.append(port)
					.append(", ")
					.append(timeout)
					.append(", ")
					.append(connectType)
					.append(", ")
					.append(TCPNoDelayOn)
					.append(")")
					.toString());
		}
		// With a null address the thread is never started, so this object cannot receive data or
		// connect.
		if (addrStr == null) {
			logger.error("Invalid Host address");
			return;
		}
		setHostAddressString(addrStr);
		_port = port;
		setContinueRunning(true);
		// The thread starts inside the constructor, so run() can see fields set before this call
		// but nothing set later by a subclass.
		startThread();
	}

	/** @return Continue thread only if true */
	private boolean isContinueRunning() {
		return _continueRunning;
	}

	/** @return true if run() should attempt a connection */
	private boolean isDoConnect() {
		return _doConnect.get();
	}

	/** @return true if _inStream is valid */
	private boolean isInStreamValid() {
		return getInStream() != null;
	}

	/** @return true if _outStream is valid */
	private boolean isOutStreamValid() {
		return getOutStream() != null;
	}

	/** @return true if _socket is valid */
	private boolean isSocketValid() {
		return getSocket() != null;
	}

	/** @return true if run() should not attempt a connection */
	private boolean notDoConnect() {
		return !isDoConnect();
	}

	/** @return true if _inStream is invalid */
	private boolean notInStreamValid() {
		return !isInStreamValid();
	}

	/** @return true if _outStream is invalid */
	private boolean notOutStreamValid() {
		return !isOutStreamValid();
	}

	/** @return true if _socket is invalid */
	private boolean notSocketValid() {
		return !isSocketValid();
	}

	/**
	 * call if have just attempted a Socket connection
	 * @see private void attemptConnection()
	 * @see private void createSocket()
	 */
	private void resetDoConnect() {
		logger.debug("resetDoConnect() called...");
		setDoConnect(false);
	}

	/**
	 * @see private void createSocket()
	 * @see private void closeSocket()
	 */
	private void setConnected(boolean connected) {
		logger.debug("setConnected(", String.valueOf(connected), ") called...");
		_connected = connected;
	}

	/** when true thread keeps running; when false thread exits */
	private void setContinueRunning(boolean continueRunning) {
		_continueRunning = continueRunning;
	}

	/** 
	 * @param state true to make run() attempt a connection
	 */
	private void setDoConnect(boolean state) {
		_doConnect.set(state);
	}

	/** Set the IPAdress in String form Mostly for log files Sets _addr = null */
	private void setHostAddressString(String addr) {
		_addr = null;
		_addrStr = addr;
	}

	/** @return String identifying this SocketConnection */
	private String socketIdentifyer() {
		// Throws NullPointerException if no host address is set.
		return getHostAddressString().concat(":").concat(String.valueOf(getPort()));
	}

	/** Names and starts this thread */
	private void startThread() {
		setThreadName(
			"SocketConnection ".concat(getHostAddressString()).concat(":").concat(
				String.valueOf(getPort())).concat(
				" ").concat(
				DateFunctions.currentFormattedTimeAndMSecs()));

		start();
	}

	//  ********************  Public Methods ********************

	/**
	 * Launches the Socket connection in run() without blocking the calling
	 * thread.
	 * 
	 * @return false if no host address is set, true otherwise
	 */
	@Override
	public boolean connect() {
		logger.debug("connect() called...");
		if (getHostAddressString() == null) {
			return false; 
		} else {
			//Intercepts extra request.
			synchronized (connectLock) {
				// Repeated calls while connected or while a connect is pending are ignored and
				// still report true.
				if (isConnected() || isDoConnect()) {
					return true;
				} else {
					setDoConnect(true);
					// Wakes run() if it is waiting on connectLock, so the connect starts right
					// away rather than after the 5 second wait.
					connectLock.notify();
					return true;
				}
			}
		}
	}

	/** Closes the streams and the socket */
	@Override
	public void disconnect() {
		// This flag is a plain field, so the guard against re-entry is not atomic across threads.
		if (_disconnecting) {
			return;
		}

		logger.debug("disconnect() called...");
		_disconnecting = true;
		cleanUp();
		_disconnecting = false;
	}

	/**
	 * Stops the thread and closes the connection
	 * @param bool ignored
	 */
	@Override
	public void disconnect(boolean bool) {
		setContinueRunning(false);
		disconnect();
	}

	/** @return true if connected to host at _addrStr */
	@Override
	public boolean isConnected() {
		if (logger.doDebug() && isDoConnect()) {
			logger.debug(
				new StringBuffer("isConnected(").append(
					(getSocket() != null && _connected)).append(
					")").toString());
		}

		// Connected means both that a socket exists and that the flag was set by createSocket();
		// cleanUp() nulls the socket, so this is false right after disconnect().
		if ((getSocket() != null) && _connected) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Started by the constructors via initConnection() and startThread().
	 * When running, thread monitors activity on this Socket's InputStream and
	 * notifies the SocketConnectionListener when data is received.
	 */
	@Override
	public void run() {
		logger.debug("run() called...");
		// The read buffer matches the stream buffer size and is reused for every read;
		// handleReceive() gets the same array each time, valid for bytesRead bytes.
		_readBuff = new byte[_bufferSize];
		while (isContinueRunning()) {
			if (isDoConnect()) {
				attemptConnection();
			}

			if (isConnected()) {
				try {
					int bytesRead = 0;

					// If no input stream can be built and the socket is gone or not connected, ask
					// for a reconnect; the checks below then skip the read for this pass.
					if (notInStreamValid() && (notSocketValid() || !getSocket().isConnected())) {
						setDoConnect(true);
					}
					// Reapplies the timeout each pass, so a value changed through setTimeout()
					// reaches an open socket before the next read, not only on reconnect.
					if (notDoConnect() && (getSocket().getSoTimeout() != getTimeout())) {
						getSocket().setSoTimeout(getTimeout());
					}
					if (isInStreamValid() && notDoConnect()) {
						//Blocking call on read.
						bytesRead = getInStream().read(_readBuff);
						// A return of -1 means the peer closed the stream, and 0 is handled the
						// same way: both fall through to closing the socket.
						if (bytesRead > 0 && getListener() != null) {
							getListener().handleReceive(bytesRead, _readBuff);
						} else {
							logger.debug("run(): Closing socket...");
							// Skipped while disconnect() is running on another thread, so the
							// socket is not torn down twice.
							if (!_disconnecting) {
								closeSocket();
								// A single use connection ends the thread after the first close
								// and never reconnects; continue goes back to the loop test, which
								// is now false.
								if (_singleUseSocket) {
									setContinueRunning(false);
									continue;
								} else {
									setDoConnect(true);
								}
							}
						}
					}
				} catch (SocketTimeoutException e) {
					// Once stopThread() or disconnect(true) has cleared the flag, the thread
					// returns at once without notifying the listener or logging the exit.
					if (!isContinueRunning()) {
						return;
					}
					// Let listener do something here.
					if (getListener() != null) {
						// On a read timeout the current socket is closed and a reconnect is
						// requested, so the next pass opens a new socket.
						getListener().handleSocketStatus(-1);
					}
					disconnect();
					setDoConnect(true);
				} catch (Exception e) {
					if (!isContinueRunning()) {
						return;
					}
					if (!_disconnecting) {
						closeSocket();
					}
					setDoConnect(true);
				}
			} else {
				// While not connected, the thread sleeps up to 5 seconds; connect() wakes it early
				// via notify() on the same lock.
				synchronized (connectLock) {
					try {
						connectLock.wait(5000L);
					} catch (InterruptedException e) {
						logger.exception(e, "run(): InterruptedException");
					}
				}
			}
		}

		logger.debug("run(): SocketConnection Exiting");
	}

	/**
	 * @param addr
	 * @param port
	 */
	@Override
	public boolean setAddressAndPort(InetAddress addr, int port) {
		logger.debug("setAddressAndPort(", addr, new StringBuffer(",").append(String.valueOf(port)).toString(), ") called...");

		if (setAddressAndPort(addr.getHostAddress(), port) == false) {
			return false;
		}
		return true;
	}

	/**
	 * @param addrStr
	 * @param port
	 */
	@Override
	public boolean setAddressAndPort(String addrStr, int port) {
		logger.debug("setAddressAndPort(", addrStr, String.valueOf(port), ") called...");
		// Only stores the new target and clears _addr; a current connection stays open until the
		// next reconnect.
		setHostAddressString(addrStr);
		_port = port;
		return true;
	}

	public void setThreadName(String aString) {
		setName(aString);
	}

	/**
	 * @param timeout in milliseconds. A timeout of zero is interpreted as an
	 *        infinite timeout. A value less than zero causes an
	 *        IllegalArgumentException when applied to the socket.
	 */
	@Override
	public void setTimeout(int timeout) {
		logger.debug("setTimeout(", String.valueOf(timeout), ") called...");
		_timeout = timeout;
	}

	/** Stop the thread which was started with a call to start(). */
	@Override
	public void stopThread() {
		logger.debug("stopThread() called...");
		setContinueRunning(false);
	}

	/**
	 * @param buff bytes to write to the socket
	 */
	@Override
	public boolean write(byte[] buff) {
		logger.debug("write(", ITGByteBuffer.logHex(buff), ") called...");
		// An empty array writes nothing and counts as success.
		if (buff.length == 0) {
			return true;
		}
		// Without a socket or output stream, the connection is dropped and retried in the caller's
		// thread, and false is returned since nothing was written.
		if (notSocketValid() || notOutStreamValid()) {
			logger.error("write: Invalid output stream");
			disconnect();
			// Connecting here blocks the caller until the socket is created or fails, and fires
			// the listener callbacks from this thread.
			attemptConnection();
			return false;
		}

		try {
			getOutStream().write(buff);
			getOutStream().flush();
			if (logger.doDebug()) {
				logger.debug(new StringBuffer(socketIdentifyer()).append(" written to device: ").append(ITGByteBuffer.logHex(buff)).toString());
			}
		} catch (IOException e) {
			logger.exception(e, "write: IOException during socket write");
			// After a failed write, the connection is reset and retried in this thread before
			// returning false.
			disconnect();
			attemptConnection();

			return false;
		}
		return true;
	}

	@Override
	public boolean write(Object data) {
		// Any argument other than a byte array or null throws ClassCastException.
		return write((byte[]) data);
	}
}
