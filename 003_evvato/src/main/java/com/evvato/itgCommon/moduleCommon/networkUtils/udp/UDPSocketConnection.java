package com.evvato.itgCommon.moduleCommon.networkUtils.udp;

import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.networkUtils.socket.ISocketConnection;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * send and receive data on a udp datagram socket.
 */
public class UDPSocketConnection extends Thread implements ISocketConnection
{
    /**
     * Status codes passed to handleSocketStatus; only CONNECTED is positive.
     */
    public static final int CONNECTED = 1;
    public static final int TIMEOUT = -1;
    public static final int CLOSED = -2;
    public static final int INVALID_HOST = -3;
    public static final int FAILED_CONNECT = -4;
    
    public static final int DEFAULT_BUFFER_SIZE = 1024;
    /**
     * With 0 the socket timeout is left unset, so receive blocks until a datagram arrives or the
     * socket closes.
     */
    public static final int INFINITE = 0;

    
    private DatagramSocket m_socket = null;
    private boolean m_connected = false;
    
    private InetAddress m_addr = null;
    private String m_addrStr = null;
    private int m_port = 0;

    private IUDPSocketConnectionListener m_listener = null;

    private int m_timeout = 0;
    private int m_bufferSize = DEFAULT_BUFFER_SIZE;
    
    private byte[] m_readBuff;
    
    private DatagramPacket m_inPacket = null;
    private DatagramPacket m_outPacket = null;

    private boolean m_isRunning = false;
    private boolean m_doConnect = false;
    private final Object connectLock = new Object();

    private boolean m_continueRunning = true;
    private final Object writeSync = new Object();

    private IITGLogger _logger;
    
	/**
	 * Store the connection settings and start the connection thread
	 * 
	 * @param host
	 * @param port
	 * @param listener
	 */
	private void initConnection(String host, int port, int bufferSize, IUDPSocketConnectionListener listener, int timeout, IITGLogger logger)
	{
		// The logger is stored before the checks so they can log. On a null listener or host
		// nothing else is stored and the thread never starts, so connect() returns false.
		_logger = logger;

	    if (listener == null) 
        {
	        _logger.error("Invalid Listener");
            return;
        }

        if (host == null) 
        {
            _logger.error("Invalid Host address");
            return;
        }

        // A null m_addr makes run() resolve m_addrStr on the next connect.
        m_addr = null;
        m_addrStr = host;
        m_port = port;
        m_listener = listener;

        m_timeout = timeout;

        m_bufferSize = bufferSize;

        // start connection thread
        start();
	}

	/**
	 * Creates a new UDP socket connection.
	 * @param addr host address
	 * @param port host port number
	 * @param listener listener for handling events
	 */
	public UDPSocketConnection(InetAddress addr, int port, int bufferSize, IUDPSocketConnectionListener listener, IITG_Module abstraction)
	{
        // The address is passed as its textual IP, so getByName in run() parses it without a name
        // lookup.
        initConnection(addr.getHostAddress(), port, bufferSize, listener, INFINITE, abstraction.rootlogger());
	}

	/**
	 * Creates a new UDP socket connection.
	 * @param host host address
	 * @param port host port number
	 * @param listener listener for handling events
	 */
	public UDPSocketConnection(String host, int port, int bufferSize, IUDPSocketConnectionListener listener, IITG_Module abstraction)
	{
        initConnection(host, port, bufferSize, listener, INFINITE, abstraction.rootlogger());
	}

	/**
	 * Creates a new UDP socket connection.
	 * @param addr host address
	 * @param port host port number
	 * @param listener listener for handling events
	 * @param timeout time to wait for data in milliseconds
	 */
	public UDPSocketConnection(InetAddress addr, int port, int bufferSize, IUDPSocketConnectionListener listener, int timeout, IITG_Module abstraction)
	{
	    initConnection(addr.getHostAddress(), port, bufferSize, listener, timeout, abstraction.rootlogger());
    }

	/**
	 * Creates a new UDP socket connection.
	 * @param host host address
	 * @param port host port number
	 * @param listener listener for handling events
	 * @param timeout time to wait for data in milliseconds
	 */
	public UDPSocketConnection(String host, int port, int bufferSize, IUDPSocketConnectionListener listener, int timeout, IITG_Module abstraction)
	{
	    initConnection(host, port, bufferSize, listener, timeout, abstraction.rootlogger());
	}
	

	/**
	 * set the host and port for connection 
	 * 
	 * @param host host address
	 * @param port host port number
	 * @return true on success, false otherwise.
	 */
	public boolean setAddressAndPort(String host, int port) 
	{
	    _logger.debug("setAddressAndPort("+host+", "+port+")");

	    // While disconnected the new host takes effect only when run() resolves it on the next
	    // connect, and m_addr stays null until then. While connected it is resolved here.
	    m_addrStr = host;
	    m_port = port;
	    if (m_connected)
	    {
	        try
	        {
	            m_addr = InetAddress.getByName(host);
	        }
	        catch (UnknownHostException uhe)
	        {
	            _logger.error("could not resolve host: "+host);
	            m_addr = null;
	            return false;
	        }
	    }
	    else
	    {
	        m_addr = null;
	    }

	    return true;
	}
	
	/**
	 * set the host and port for connection 
	 * 
	 * @param addr host address
	 * @param port host port number
	 * @return true on success, false otherwise.
	 */
	public boolean setAddressAndPort(InetAddress addr, int port) 
	{
	    _logger.debug("setAddressAndPort("+addr+", "+port+")");

	    setAddressAndPort(addr.getHostAddress(), port);

	    return true;
	}

	/**
	 * set timeout time
	 * note: this will only take effect if the sockets is opened after setting the timeout, otherwise it will have no effect. 
	 * 
	 * @param timeout time to wait for data in milliseconds
	 */
	public void setTimeout(int timeout) 
	{
	    _logger.debug("setTimeout("+timeout+")");

        m_timeout = timeout;
	}

	/**
	 * Connect the socket
	 * 
	 * @return true if connect request successful
	 */
	public boolean connect() 
	{
		// This only raises a request flag. The thread creates the socket and reports CONNECTED or
		// FAILED_CONNECT through the listener.
		_logger.debug("connect()");

	    // no address or port to connect to
	    if (m_addrStr == null) 
	    {
	        return false;
	    }
	    
        // lock for pulsing the connect thread for new input
        synchronized (connectLock) 
        {
            // When already connected or a request is pending, no second notify is sent, so only
            // one socket is created.
            if (m_connected || m_doConnect)
            {
                return true;
            } 

            // turn on do connect flag and pulse thread to connect
            m_doConnect = true;
            // Wakes run() from its 5000 ms wait, so the socket is created without that delay.
            connectLock.notify();
        }
        
        return true;
	}

	/**
	 * close the socket connection.
	 */
	public void disconnect() 
	{
	    _logger.debug("disconnect()");
	    
	    if (m_socket != null) 
	    {
	        if(m_inPacket != null)
	        {
	        	m_inPacket = null;
	        }
	        if(m_outPacket != null)
	        {
	        	m_outPacket = null;
	        }
	        
	        // Cleared before close, so the receive failure this causes in run() is not logged as
	        // an error and is reported as CLOSED.
	        m_connected = false;
			m_socket.close();
			m_socket = null;
	    }
	}

	/**
	 * get the connection status
	 * @return true if connection is open
	 */
	public boolean isConnected() 
	{
	    _logger.debug("isConnected("+((m_socket != null && m_connected) ? true : false)+")");
		return ((m_socket != null && m_connected) ? true : false);
	}

	/**
	 * close socket, shutdown connection thread and clean up
	 */
	public void dispose() 
	{
	    _logger.debug("dispose()");
	    
	    // Cleared first so the loop in run() ends once the thread wakes.
	    m_continueRunning = false;

	    if (m_connected) 
	    {
		    disconnect();
	    }

	    if (m_isRunning) 
	    {
            // Ends a connectLock.wait in run().
            interrupt();

            try 
            {    
                // Waits at most the read timeout plus 10 ms: with INFINITE this is 10 ms, with a
                // 2000 ms timeout 2010 ms.
                join(m_timeout+10);
            }
            catch (InterruptedException ie) 
            {
                _logger.error("dispose() : failed to terminate socket thread");
            }
	    }
	}

	public void finalize() 
	{
	    _logger.debug("finalize()");
	    
	    dispose();
	}

	/**
	 * create the UDP datagram socket with internal information
	 */
	private void createSocket() 
	{
		_logger.debug("createSocket: creating socket");

        // Cleared before trying, so a failed create is not retried on each pass; a new connect()
        // call is needed.
        resetDoConnect();

        try 
        {
			_logger.debug("createSocket(): initializing...");

            // Bound to an ephemeral local port with no fixed peer; write() gives the destination
            // on each packet.
            m_socket = new DatagramSocket();
            
            _logger.debug("createSocket(): socket created");

            if (m_timeout != INFINITE) 
            {
            	m_socket.setSoTimeout(m_timeout);
            }
            
            _logger.debug("createSocket(): timeout set ");

            // Marks only that the local socket is open; UDP has no handshake with the host.
            m_connected = true;
            
            _logger.debug("createSocket: socket created");

            if (m_listener != null)
            {
                m_listener.handleSocketStatus(CONNECTED);
            }
        }
        catch (Exception e) 
        {
            _logger.error("createSocket : IO exception");
            e.printStackTrace();

            // clean up
    	    m_outPacket = null;
    	    m_inPacket = null;
            if(m_socket != null) m_socket.close();
            m_socket = null;
            
            _logger.error("createSocket: socket create failed");
            
            if (m_listener != null) 
            {
                m_listener.handleSocketStatus(FAILED_CONNECT);
            }
        }
	}

	/**
	 * Write data out the socket
	 * 
	 * @param data bytes to send
	 * @return true if the packet was sent, false on IO error.
	 */
	public boolean write(byte[] data) 
	{
	    _logger.debug("write()");
	    
		try
		{
			// Returns false until a connect has finished and run() has set m_addr and m_socket.
			DatagramSocket socket = m_socket;
			InetAddress addr = m_addr;
			if (socket == null || addr == null)
			{
				_logger.error("write : socket not connected");
				return false;
			}
			m_outPacket = new DatagramPacket(data, data.length, addr, m_port);
			_logger.debug("created out packet");
			if(m_outPacket == null)
			{
				_logger.error("write : Invalid output packet");
				return false;
			}
			 _logger.debug("out packet is not null");
             // Serialises sends made from several caller threads.
             synchronized (writeSync) 
             {
            	 _logger.debug("synchronized writeSync");
            	 socket.send(m_outPacket);
            	 _logger.debug("sending out packet");
             }
            return true;
		} 
		catch (IOException e) 
		{
			// The failure shows only in the return value; the connection status is left unchanged.
			_logger.error("write : IOException during socket write");
			return false;
		}
		catch (IllegalArgumentException e) 
		{
			_logger.error("write : invalid packet for socket write");
			return false;
		}
	}

	/**
	 * Reset the connect flag
	 */
	private void resetDoConnect() 
	{
	    _logger.debug("resetDoConnect()");
	    
		synchronized (connectLock) 
		{
			m_doConnect = false;
		}	    
	}

	/**
	 * Thread run routine
	 */
	public void run()
	{
		_logger.debug("run()");

		m_isRunning = true;
				
		// Each pass does one of three things: handle a pending connect, block in one receive while
		// connected, or wait up to 5000 ms.
		while (m_continueRunning) 
		{		    
            if (m_doConnect) 
            {
                // no address or port to connect to
                if (m_addrStr == null) 
                {
                    _logger.error("no host for connection");

                    m_addr = null;
                    // Clearing the request stops retries until connect() is called again.
                    resetDoConnect();
                }
                else 
                {
                    // get address from string
                    if (m_addr == null) 
                    {
					    try
						{	
							_logger.debug("run(): Getting host address...");
						    m_addr = InetAddress.getByName(m_addrStr);
						}
						catch (UnknownHostException uhe)
						{
							// m_addr stays null, so no socket is created and the thread goes back
							// to waiting.
							_logger.error("could not resolve host: "+m_addrStr);

							// reset connect flag
							resetDoConnect();
						}
                    }

                    // address OK, try and connect
                    if (m_addr != null) 
                    {
					    // connect to socket
						_logger.debug("run(): Creating socket...");

						createSocket();
					}
				}
			}
			
			// if opened and connect to socket, read data
			if (m_connected) 
			{
				// read in bytes
				try 
				{
					int bytesRead = 0;

					/* if another buffer size is wanted adjust here */
					int maxBuffer = m_bufferSize;
					// A fresh buffer for each receive, so an array handed to the listener is never
					// overwritten by the next datagram. A longer datagram is cut to the buffer
					// size: 1500 bytes with the default gives 1024.
					m_readBuff = new byte[maxBuffer]; 
					m_inPacket = new DatagramPacket(m_readBuff, m_readBuff.length);
					m_socket.receive(m_inPacket);
					
					m_readBuff = m_inPacket.getData();
					bytesRead = m_inPacket.getLength();
					_logger.debug("Bytes received["+bytesRead+"]: "+new String(m_readBuff,0,bytesRead));

					// send received data to listener
					if ((bytesRead > 0) && (m_listener != null))
					{
						// Zero-length datagrams are dropped without a callback.
						m_listener.handleReceive(bytesRead, m_readBuff);
					}
				} 
				catch (InterruptedIOException iioe)
				{
				    // no data to read, send timeout to listener
				    _logger.debug("run(): InterruptedIOException - "+iioe.toString()); 
				    // A socket timeout lands here. The socket stays open, and each quiet period of
				    // m_timeout ms yields TIMEOUT.
				    if (m_listener != null) 
				    {
				    	m_listener.handleSocketStatus(TIMEOUT);
				    }										
				}
				catch (IOException ioe) 
				{
				    // m_connected is already false when disconnect() closed the socket, so a
				    // requested close is not logged as an error.
				    if (m_connected) 
				    {
				    	_logger.debug("run(): IOException - "+ioe.toString());
				    	_logger.error("run : failed data read");
	
						// clean up
				    	_logger.debug("run(): Closing socket...");
				    }

					m_connected = false;
					disconnect();

					if (m_listener != null) 
					{
						m_listener.handleSocketStatus(CLOSED);
					}
				}
				catch (Exception e)
				{
					_logger.debug("run(): Exception - "+e.toString());
					_logger.error("run : failed data read");
			
					// clean up
					_logger.debug("run(): Closing socket...");

					m_connected = false;
					disconnect();

					if (m_listener != null) 
					{
						m_listener.handleSocketStatus(CLOSED);
					}
				}
			}
			else
			{
				// wait for retry
				synchronized(connectLock) 
				{
					// Returns on the notify from connect(), on interrupt from dispose(), or after
					// 5000 ms to recheck the flags.
					try 
					{
						// wait
						connectLock.wait(5000);
					}
					catch (InterruptedException ie)
					{ 
					    _logger.debug("run(): InterruptedException - "+ie.toString()); 
					}
				}
			}
		}

		m_isRunning = false;
	}

	@Override
	public void disconnect(boolean destroy)
	{
		// Stops the loop and closes the socket, whatever destroy holds.
		m_continueRunning = false;
		disconnect();
	}

	@Override
	public void setThreadName(String name)
	{
		this.setName(name);
	}

	@Override
	public void stopThread()
	{
		// Only clears the flag; a thread in receive or wait leaves the loop after that call
		// returns.
		m_continueRunning = false;
	}

	@Override
	public boolean write(Object data)
	{
		// data must be a byte[]; any other type throws ClassCastException.
		return write((byte[]) data);
	}
}
