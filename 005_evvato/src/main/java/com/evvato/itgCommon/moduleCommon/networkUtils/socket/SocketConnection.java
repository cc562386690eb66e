/*
 * Keeps one TCP client connection on its own thread. A constructor stores host, port and read
 * timeout and starts the thread, which idles on a lock until connect() raises the reconnect
 * request. The loop then resolves the host, opens the socket and passes each block it reads to the
 * listener, reporting status codes that statusToText names (1 connected, -1 timeout, -2 closed, -4
 * failed connect). End of stream, a read timeout or a read error on a still-open socket closes the
 * socket and raises the request again, so the next pass reconnects. A failed connect leaves the
 * request down until connect() is called again. write() runs on the caller's thread and shares the
 * lazily built streams with the loop.
 */
package com.evvato.itgCommon.moduleCommon.networkUtils.socket;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;
import org.apache.commons.io.IOUtils;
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
 * TCP client connection running on its own thread. It reads incoming data,
 * passes it to the listener and reconnects when asked to.
 */
public class SocketConnection
extends Thread
implements ITimeConstants, ISocketConnection, ISocketConnectionConstants  {

	/**
	 * Maps the codes passed to handleSocketStatus to names; any other value, e.g. 7, yields
	 * "statusToText: Unknown status, 7".
	 */
	public static String statusToText(int status) {
		switch (status) {
		case -4: return "FAILED_CONNECT";
		case -3: return "INVALID_HOST";
		case -2: return "CLOSED";
		case -1: return "TIMEOUT";
		case 0:  return "INFINITE";
		case 1:  return "CONNECTED";
		}
		return "statusToText: Unknown status, " + status;
	}

	/**
	 * Resolved form of _addrStr, looked up again on each connection attempt and cleared by cleanUp
	 * and setAddressAndPort.
	 */
	private InetAddress _addr = null;
	private String _addrStr = null;
	/**
	 * Sizes both buffered streams and the read buffer handed to the listener.
	 */
	private final int _bufferSize;
	/**
	 * Counts only together with a non-null socket; see isConnected.
	 */
	private boolean _connected = false; // socket connected flag
	private boolean _continueRunning = true;
	/**
	 * Set while disconnect() runs, so a second call returns at once and the loop's error paths
	 * skip closing the socket again.
	 */
	private boolean _disconnecting = false;
	/**
	 * Reconnect request shared between caller threads and the loop: raised by connect() and by the
	 * loop after a drop, lowered once an attempt starts or cannot proceed.
	 */
	private final SynchronizedBoolean _doConnect = new SynchronizedBoolean(false);
	private BufferedInputStream _inStream = null;
	/**
	 * Guards the check-and-set in connect() and is the monitor the idle loop waits on, so notify()
	 * ends the 5 second wait early.
	 */
	private final Object connectLock = new Object();
	private final SocketConnectionListener _listener;
	private final IITGLogger _logger;
	private BufferedOutputStream _outStream = null;
	private int _port = 0;
	/**
	 * Allocated in run and reused for every read, so the listener gets the same array each time
	 * and must take its bytes before returning, because the next read overwrites them.
	 */
	private byte[] _readBuff;
	private Socket _socket = null;
	/**
	 * Read timeout in milliseconds for setSoTimeout; 0 lets a read block with no limit.
	 */
	private int _timeout = 0;

	/**
	 * The thread starts before the constructor returns, but no socket opens until connect() is
	 * called; addr must not be null because its host address is read here.
	 */
	public SocketConnection(
			InetAddress addr,
			int port,
			int bufferSize,
			SocketConnectionListener listener,
			IITG_Module abstraction) {
		if (abstraction == null) {
			_logger = new ITGLogger(null, this);
		} else {
			_logger = new ITGLogger(abstraction.rootlogger(), this);
		}
		if (logger().doDebug())
			logger().itgLog(4, "SocketConnection(" + addr + ", " + port + ")");
		_bufferSize = bufferSize;
		_listener = listener;
		// Passing the textual IP means later resolution needs no name lookup.
		initConnection(addr.getHostAddress(), port, 0, 1);
	}

	public SocketConnection(
			InetAddress addr,
			int port,
			int bufferSize,
			SocketConnectionListener listener,
			IITGLogger logger) {
		_logger = new ITGLogger(logger, this);
		if (logger().doDebug())
			logger().itgLog(4, "SocketConnection(" + addr + ", " + port + ")");
		_bufferSize = bufferSize;
		_listener = listener;
		initConnection(addr.getHostAddress(), port, 0, 1);
	}

	public SocketConnection(
			InetAddress addr,
			int port,
			int bufferSize,
			SocketConnectionListener listener,
			int timeout,
			IITG_Module abstraction) {
		if (abstraction == null) {
			_logger = new ITGLogger(null, this);
		} else {
			_logger = new ITGLogger(abstraction.rootlogger(), this);
		}
		if (logger().doDebug())
			logger().itgLog(4,
						"SocketConnection(" + addr + ", " + port + ", " + timeout + ")");
		_bufferSize = bufferSize;
		_listener = listener;
		initConnection(addr.getHostAddress(), port, timeout, 1);
	}

	public SocketConnection(
			InetAddress addr,
			int port,
			int bufferSize,
			SocketConnectionListener listener,
			int timeout,
			IITGLogger logger) {
		_logger = new ITGLogger(logger, this);
		if (logger().doDebug())
			logger().itgLog(4,
					"SocketConnection(" + addr + ", " + port + ", " + timeout + ")");
		_bufferSize = bufferSize;
		_listener = listener;
		initConnection(addr.getHostAddress(), port, timeout, 1);
	}

	public SocketConnection(
			String host,
			int port,
			int bufferSize,
			SocketConnectionListener listener,
			IITG_Module abstraction) {

		if (abstraction == null) {
			_logger = new ITGLogger(null, this);
		} else {
			_logger = new ITGLogger(abstraction.rootlogger(), this);
		}
		if (logger().doDebug())
			logger().itgLog(4, "SocketConnection(" + host + ", " + port + ")");
		_bufferSize = bufferSize;
		_listener = listener;
		initConnection(host, port, 0, 1);
	}

	public SocketConnection(
			String host,
			int port,
			int bufferSize,
			SocketConnectionListener listener,
			int timeout,
			IITG_Module abstraction) {

		if (abstraction == null) {
			_logger = new ITGLogger(null, this);
		} else {
			_logger = new ITGLogger(abstraction.rootlogger(), this);
		}
		if (logger().doDebug())
			logger().itgLog(4,
					"SocketConnection(" + host + ", " + port + ", " + timeout + ")");
		_bufferSize = bufferSize;
		_listener = listener;
		initConnection(host, port, timeout, 1);
	}

	public SocketConnection(
			String host,
			int port,
			int bufferSize,
			SocketConnectionListener listener,
			int timeout,
			IITGLogger logger) {
		_logger = new ITGLogger(logger, this);
		if (logger().doDebug())
			logger().itgLog(4,
					"SocketConnection(" + host + ", " + port + ", " + timeout + ")");
		_bufferSize = bufferSize;
		_listener = listener;
		initConnection(host, port, timeout, 1);
	}

	public SocketConnection(
			String host,
			int port,
			int bufferSize,
			SocketConnectionListener listener,
			int timeout,
			int connectType,
			boolean TCPNoDelayOn,
			IITG_Module abstraction) {

		if (abstraction == null) {
			_logger = new ITGLogger(null, this);
		} else {
			_logger = new ITGLogger(abstraction.rootlogger(), this);
		}
		if (logger().doDebug())
			logger().itgLog(4,
					"SocketConnection(" + host + ", " + port + ", " + timeout + ")");
		_bufferSize = bufferSize;
		_listener = listener;
		initConnection(host, port, timeout, connectType, TCPNoDelayOn);
	}

	public SocketConnection(
			String host,
			int port,
			int bufferSize,
			SocketConnectionListener listener,
			int timeout,
			int connectType,
			boolean TCPNoDelayOn,
			IITGLogger logger) {
		_logger = new ITGLogger(logger, this);
		if (logger().doDebug())
			logger().itgLog(4,
					"SocketConnection(" + host + ", " + port + ", " + timeout + ")");
		_bufferSize = bufferSize;
		_listener = listener;
		initConnection(host, port, timeout, connectType, TCPNoDelayOn);
	}

	/**
	 * Runs on the loop thread or, from write, on the caller's thread. With no host it lowers the
	 * request and gives up; a host that fails to resolve also lowers it, so any retry waits for
	 * another connect().
	 */
	private void attemptConnection() {
		if (getHostAddressString() == null) {
			logger().itgLog("No host address specified for your connection");
			_addr = null;
			resetDoConnect();
			return;
		}
		try {
			_addr = InetAddress.getByName(getHostAddressString());
		} catch (UnknownHostException e) {
			logger().itgLog("Could not resolve host: " + getHostAddressString());
			resetDoConnect();
		}
		// Proceeds only when an address is held.
		if (!(_addr == null)) {
			if (logger().doInfo()) logger().itgLog(4, "run(): Creating socket...");
			createSocket();
		}
	}

	/**
	 * The getters build streams on demand, so closing may first wrap a live socket. With no
	 * socket, getInStream throws NullPointerException, which the catch absorbs, and finally still
	 * clears every reference so the next attempt starts from nothing.
	 */
	private void cleanUp() {
		try {
			IOUtils.closeQuietly(getOutStream());
			IOUtils.closeQuietly(getInStream());
			IOUtils.closeQuietly(getSocket());
		} catch (RuntimeException e) {
			// nothing to be done. These Runtime exceptions are swallowed
		} finally {
			_outStream = null;
			_inStream = null;
			_socket = null;
			_addr = null;
		}
	}

	/**
	 * Tears down through disconnect() and reports -2; callers that want a retry raise the request
	 * themselves afterwards.
	 */
	private void closeSocket() {
		setConnected(false);
		disconnect();
		if (!(getListener() == null))
			getListener().handleSocketStatus(-2);
	}

	/**
	 * Lowers the request before trying, so one connect() yields one attempt. On success the
	 * timeout is applied and the listener gets 1. On failure, unless a disconnect is in progress,
	 * closeSocket reports -2 and then -4 follows: a refused port gives -2, -4 and no retry until
	 * connect() is called again.
	 */
	private void createSocket() {
		if (logger().doInfo())
			logger().itgLog(
					3,
					"createSocket() addr: [" + _addrStr + "] port: [" + _port + "] called...");
		resetDoConnect();
		try {
			if (logger().doDebug()) logger().itgLog(4, "createSocket(): initializing...");
			_socket = new Socket(_addr, _port);
			// The getters build fresh streams from the new socket when first asked.
			_inStream = null;
			_outStream = null;
			getSocket().setSoTimeout(getTimeout());
			setConnected(true);
			if (logger().doDebug())
				logger().itgLog(4, "createSocket: socket created OK!");
			if (!(getListener() == null))
				getListener().handleSocketStatus(1);
		} catch (Exception e) {
			if (!_disconnecting)
				closeSocket();
			if (!(getListener() == null))
				getListener().handleSocketStatus(-4);
		}
		return;
	}

	private String getHostAddressString() {
		return _addrStr;
	}

	/**
	 * Wraps the socket input on first use; an IOException leaves it null, so isInStreamValid
	 * reports false. A socket must exist, because a null one throws NullPointerException here.
	 */
	private BufferedInputStream getInStream() {
		if (_inStream == null) {
			try {
				_inStream = new BufferedInputStream(getSocket().getInputStream(), _bufferSize);
			} catch (IOException e) {} // stream stays null; callers check validity
		}
		return _inStream;
	}

	private SocketConnectionListener getListener() {
		return _listener;
	}

	/**
	 * Unlike getInStream, this returns null when there is no socket.
	 */
	private BufferedOutputStream getOutStream() {
		if (_outStream == null && getSocket() != null) {
			try {
				_outStream = new BufferedOutputStream(getSocket().getOutputStream(), _bufferSize);
			} catch (IOException e) {} // stream stays null; callers check validity
		}
		return _outStream;
	}

	private Socket getSocket() {
		return _socket;
	}

	private int getTimeout() {
		return _timeout;
	}

	private void initConnection(String addrStr, int port, int timeout, int connectType) {
		initConnection(addrStr, port, timeout, connectType, false);
	}

	/**
	 * Called once from each constructor. A null host logs and returns without starting the thread,
	 * and connect() then returns false.
	 */
	private void initConnection(
			String addrStr,
			int port,
			int timeout,
			int connectType,
			boolean TCPNoDelayOn) {
		if (logger().doInfo())
			logger().itgLog(3,
					"initConnection(" + addrStr + ", " + port + ", " + timeout + ", "
					+ connectType + ", " + TCPNoDelayOn + ")");
		if (addrStr == null) {
			logger().itgLog("Invalid Host address");
			return;
		}
		_addr = null;
		setHostAddressString(addrStr);
		_port = port;
		_timeout = timeout;
		setContinueRunning(true);
		// Comes last so the loop starts with host, port and timeout already stored.
		startThread();
	}

	private boolean isContinueRunning() {
		return _continueRunning;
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

	private IITGLogger logger() {
		return _logger;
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
		if (logger().doDebug()) logger().itgLog(4, "resetDoConnect()");
		setDoConnect(false);
	}

	private void setConnected(boolean connected) {
		_connected = connected;
	}

	private void setContinueRunning(boolean continueRunning) {
		_continueRunning = continueRunning;
	}

	private void setHostAddressString(String addrStr) {
		_addrStr = addrStr;
	}

	/**
	 * Gives "host:port" for the write log.
	 */
	private String socketIdentifyer() {
		return getHostAddressString().concat(":").concat(String.valueOf(_port));
	}

	/**
	 * Names the thread with host, port and the current time, then starts run(); a Thread can be
	 * started only once.
	 */
	private void startThread() {
		setThreadName("SocketConnection ".concat(getHostAddressString()).concat(":").concat(String.valueOf(_port))
				.concat(" ").concat(DateFunctions.currentFormattedTimeAndMSecs()));
		start();
	}

	/**
	 * Only requests a connection: the loop opens it later and reports 1 or -4 to the listener.
	 * Returns false only when no host is set, and true also when already connected or when an
	 * attempt is pending.
	 */
	@Override
	public boolean connect() {
		if (logger().doDebug()) logger().itgLog(4, "connect()");
		if (getHostAddressString() == null) {
			return false;
		}
		synchronized (connectLock) {
			if (isConnected() || isDoConnect()) {
				return true;
			}
			setDoConnect(true);
			connectLock.notify(); // Wake up the client thread if it's sleeping
		}
		return true;
	}

	/**
	 * Closes the streams and socket but leaves the thread running; the loop then idles until
	 * connect() raises the request.
	 */
	@Override
    public void disconnect() {
		if (_disconnecting) return;
		if (logger().doDebug()) logger().itgLog(4, "disconnect()");
		_disconnecting = true;
		cleanUp();
		_disconnecting = false;
	}

	/**
	 * Clears the running flag before closing, so the read that closing the socket breaks ends run
	 * through its catch instead of retrying.
	 */
	@Override
	public void disconnect(boolean destroy) {
		setContinueRunning(false);
		disconnect();
	}

	/**
	 * True only when a socket exists and createSocket marked it connected; the peer is not probed.
	 */
	@Override
	public boolean isConnected() {
		if (logger().doDebug() && isDoConnect())
			logger().itgLog(4,
					"isConnected(" + (getSocket() == null ? false : _connected) + ")");
		return getSocket() != null && _connected;
	}

	@Override
    public void run() {
		if (logger().doDebug()) logger().itgLog(4, "run() called...");
		_readBuff = new byte[_bufferSize];
		while (isContinueRunning()) {
			if (isDoConnect()) { // Reconnect while running and it was purposely
									// disconnected
				attemptConnection();
			}
			if (isConnected()) {
				try {
					int bytesRead = 0;
					// A missing input stream on an absent or unconnected socket raises the
					// request, so the next pass reconnects instead of reading.
					if ((notInStreamValid() && (notSocketValid() || !getSocket().isConnected())))
						setDoConnect(true);
					// Applies a timeout changed by setTimeout to the live socket before the next
					// read.
					if (notDoConnect() && !(getSocket().getSoTimeout() == getTimeout()))
						getSocket().setSoTimeout(getTimeout());
					if (isInStreamValid() && notDoConnect()) {
						// A positive count goes to the listener with the shared buffer. Otherwise
						// (end of stream gives -1, or a zero count, or no listener), the socket is
						// closed, -2 is reported and the request is raised, so the next pass
						// reconnects.
						if ((bytesRead = getInStream().read(_readBuff)) > 0 && !(getListener() == null))
							getListener().handleReceive(bytesRead, _readBuff);
						else {
							if (logger().doDebug())
								logger().itgLog(4, "run(): Closing socket...");
							if (!_disconnecting) {
								closeSocket();
								setDoConnect(true);
							}
						}
					}
				} catch (SocketTimeoutException e) {
					// Reached only with a positive timeout. For example, with 30000 and no data
					// for 30 s, the listener gets -1 and the connection is reopened on the next
					// pass.
					if (!isContinueRunning()) return;
					if (!(getListener() == null))
						getListener().handleSocketStatus(-1);
					// A read timeout closes the old socket before attemptConnection()
					// replaces it.
					disconnect();
					setDoConnect(true);
				} catch (Exception e) {
					// After disconnect(boolean) or stopThread the error is expected and the thread
					// ends.
					if (!isContinueRunning()) return;
					// A socket that disconnect() closed is not reopened here: the next connect()
					// does that, with the address and port set in between.
					if (!_disconnecting && isSocketValid()) {
						closeSocket();
						setDoConnect(true);
					}
				}
			} else {
				// Not connected and no request pending: waits up to 5 s or until connect()
				// notifies, then checks again. An interrupt only logs, and the loop continues.
				synchronized (connectLock) {
					try {
						connectLock.wait(5000); // wait for update or for a
												// maximum of 5 seconds before
												// we try again
					} catch (InterruptedException e) {
						if (logger().doDebug())
							logger().itgLog(4,
							"run(): InterruptedException - " + e.toString());
					}
				}
			}
		}
		if (logger().doDebug())
			logger().itgLog(4, "run(): " + "SocketConnection Exiting");
	}

	/**
	 * Converts to the textual IP and delegates; always returns true.
	 */
	@Override
	public boolean setAddressAndPort(InetAddress addr, int port) {
		if (logger().doDebug())
			logger().itgLog(4,
					"setAddressAndPort(" + addr + ", " + port + ")");
		setAddressAndPort(addr.getHostAddress(), port);
		return true;
	}

	/**
	 * Only stores the target. The open socket is left as it is, and the new host and port are
	 * resolved and used at the next attemptConnection.
	 */
	@Override
	public boolean setAddressAndPort(String host, int port) {
		if (logger().doDebug())
			logger().itgLog(4,
					"setAddressAndPort(" + host + ", " + port + ")");
		_addr = null;
		setHostAddressString(host);
		_port = port;
		return true;
	}

	@Override
    public void setThreadName(String name) {
		setName(name);
	}

	/**
	 * Stores only. The loop applies the value to the live socket before its next read, and
	 * createSocket applies it to each new socket.
	 */
	@Override
	public void setTimeout(int timeout) {
		if (logger().doDebug())
			logger().itgLog(4, "setTimeout(" + timeout + ")");
		_timeout = timeout;
	}

	/**
	 * Clears the running flag without closing the socket. The loop ends at its next check: after
	 * the current read returns, times out or fails, or after the idle wait of up to 5 s.
	 */
	@Override
    public void stopThread() {
		if (logger().doDebug()) logger().itgLog(4, "stop()");
		setContinueRunning(false);
	}

	/**
	 * Writes and flushes on the caller's thread, sharing the output stream with the loop. An empty
	 * array returns true without touching the stream. Any failure tears the connection down and
	 * reconnects before returning false.
	 */
	@Override
    public boolean write(byte[] data) {
		if (logger().doDebug()) logger().itgLog(4, "write(" + ITGByteBuffer.logHex(data) + ")");
		if (data.length == 0) return true;
		if (notOutStreamValid()) {
			logger().itgLog("write: Invalid output stream");
			disconnect();
			// Reconnects synchronously on the caller's thread; the data is not resent, so false is
			// returned.
			attemptConnection();
			return false;
		}
		try {
			getOutStream().write(data);
			getOutStream().flush();
			if (logger().doDebug())
				logger().itgLog(4,
						socketIdentifyer().concat(" written to device: ").concat(ITGByteBuffer.logHex(data)));
			return true;
		} catch (IOException e) {
			logger().itgLog("write: IOException during socket write");
			if (logger().doDebug()) e.printStackTrace();
			disconnect();
			attemptConnection();
			return false;
		}
	}

	/**
	 * data must be a byte[]; any other type throws ClassCastException.
	 */
	@Override
	public boolean write(Object data) {
		return write((byte[]) data);
	}

	/**
	 * @return the _doConnect
	 */
	private boolean isDoConnect() {
		return this._doConnect.get();
	}

	private boolean notDoConnect() {
		return !isDoConnect();
	}

	/**
	 * @param _doConnect
	 *            the _doConnect to set
	 */
	private void setDoConnect(boolean _doConnect) {
		// SynchronizedBoolean makes each set visible to both the loop and the caller threads.
		this._doConnect.set(_doConnect);
	}
}
