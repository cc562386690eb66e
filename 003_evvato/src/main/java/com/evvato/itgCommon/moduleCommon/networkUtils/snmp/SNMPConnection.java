package com.evvato.itgCommon.moduleCommon.networkUtils.snmp;

import com.evvato.itgCommon.lang.time.DateFunctions;
import com.evvato.itgCommon.lang.time.ITimeConstants;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commManager.SNMPMIBMessage;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.networkUtils.socket.ISocketConnection;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class SNMPConnection implements Runnable, ITimeConstants, ISocketConnection
{

	/**
	 * Indexed by the OP_* code, so the order must follow those values: 0 is UNKNOWN and 4 is
	 * GETTABLE.
	 */
	private static final String[] SNMP_OPERATION	= { "UNKNOWN", "GET", "GETNEXT", "SET", "GETTABLE" };

	public static final int INFINITE				= 0;

	/** Defines the maximal allowed version */
	private static final int MAX_VERSION = 2;

	/**
	 * No operation, objectIdentifier only used as place holder
	 */
	public static final int NONE					= 0;

	/**
	 * Get the variable described by the objectIdentifier
	 */
	public static final int OP_GET					= 1;

	/**
	 * Get the "next" MIB variable in a list or MIB view
	 */
	public static final int OP_GETNEXT				= 2;

	/**
	 * Set the variable described by the objectIdentifier
	 */
	public static final int OP_SET					= 3;

	/**
	 * Get the table described by the objectIdentifier
	 */
	public static final int OP_GETTABLE				= 4;

	/**
	 * An integer with a maximum value 2147483647 and a minimum value
	 * -2147483648.
	 */
	public static final int DT_INTEGER				= 1;

	/**
	 * An unsigned integer32 has a range 0... 4294967295
	 */
	public static final int DT_UINTEGER32			= 2;

	/**
	 * A counter can only increment in value, and wraps around.
	 */
	public static final int DT_COUNTER32			= 4;

	/**
	 * A counter can only increment in value, and wraps around.
	 */
	public static final int DT_COUNTER64			= 5;

	/**
	 * A Gauge is an object the increases in value until it reaches a maximum
	 * value and then remains at that value.
	 */
	public static final int DT_GAUGE				= 3;

	/**
	 * A data value typically defined as a string of printable and/or
	 * non-printable characters
	 */
	public static final int DT_OCTETSTRING				= 7;

	/**
	 * Represents an IP Address in dotted quad form, non-terminated decimal
	 * format.
	 */
	public static final int DT_IPADDRESS			= 8;

	/**
	 * hh.hh.hh.hh.hh.hh where hh is a hex character value 
	 */
	public static final int DT_MACADDRESS				= 9;

	public static final int DT_OBJECTID				= 10;

	/**
	 * Represents a snmp message table
	 */
	public static final int DT_MIBTABLE			= 14;


	/**
	 * Returns "UNKNOWN" for any code without a case below, DT_TIMETICKS included.
	 */
	public static String dataTypeToString(int dataType)
	{
		String str = "";
		
		switch (dataType)
		{
			case DT_INTEGER:
			{
				str = "INTEGER";
				break;
			}

			case DT_UINTEGER32:
			{
				str = "UINTEGER32";
				break;
			}

			case DT_COUNTER32:
			{
				str = "COUNTER32";
				break;
			}

			case DT_COUNTER64:
			{
				str = "COUNTER64";
				break;
			}

			case DT_GAUGE:
			{
				str = "GAUGE";
				break;
			}

			case DT_OCTETSTRING:
			{
				str = "OCTETSTRING";
				break;
			}

			case DT_IPADDRESS:
			{
				str = "IPADDRESS";
				break;
			}
			
			case DT_MACADDRESS:
			{
				str = "MACADDRESS";
				break;
			}

			case DT_OBJECTID:
			{
				str = "OBJECTID";
				break;
			}

			case DT_MIBTABLE:
			{
				str = "MIBTABLE";
				break;
			}

			default:
			{
				str = "UNKNOWN";
				break;
			}
		}
		
		return str;
	}
	
	
	public static final int DT_TIMETICKS				= 6;

	/**
	 * Worker thread that performs a single SNMP request and reports the result
	 * to the owning connection.
	 */
	private static class RetrieveThread extends Thread
	{
		final SNMPConnection owner;
		SNMPMIBMessage _mibMessage;
	
		
		/**
		 * Because run() is overridden, the Runnable r is never called by this thread.
		 */
		public RetrieveThread(SNMPConnection connection, Runnable r, String name)
		{
			super(r);
			owner = connection;
			_mibMessage = null;
			setThreadName(name);
		}

		/**
		 * Opens a fresh communication interface for this one request and closes it in the finally
		 * block.
		 */
		public void run()
		{
			SNMPv1CommunicationInterface connection = null;
			
			try
			{
				connection = new SNMPv1CommunicationInterface(owner._version, owner._addr, owner._community);
				
				if (_mibMessage != null) 
				{
					SNMPVarBindList newVars = null;
					int operation = _mibMessage.getOperation();
					SNMPObjectIdentifier oidList[] = _mibMessage.getOidList();
					SNMPObject valueList[] = _mibMessage.getValueList();
					// Only the first OID is checked for null; GETNEXT and SET send just that first
					// OID, and SET sends just the first value.
					if (oidList[0] != null) 
					{
						if (owner.logger().doDebug())
						{
							//This is the request point. It is used to log the snmp request
							owner.logger().itgLog(4, new StringBuffer("request --> ").append(_mibMessage.toString()).toString());
						}
						
						if (operation == OP_GET) {
							String oids[] = oidToString(oidList);
							newVars = connection.getMIBEntry(oids);
						} else if (operation == OP_GETNEXT) {
							newVars = connection.getNextMIBEntry(oidList[0].toString());
						} else if (operation == OP_SET) {
							newVars = connection.setMIBEntry(oidList[0].toString(), valueList[0]);
						} else if (operation == OP_GETTABLE) {
							String oids[] = oidToString(oidList);
							newVars = connection.retrieveMIBTable(oids);
						}
					}
					// An operation code not matched above leaves newVars null, so nothing is
					// reported to the listener.
					if (newVars != null) 
					{
						if (owner.logger().doDebug())
						{
							//This is the response point. It is used to log the snmp response
							owner.logger().itgLog(4, 
									new StringBuffer("response <-- ").append(newVars.toString()).toString());
						}
						
						owner.handleResponse(_mibMessage, newVars);
					}
				}
			}
			catch (SocketException e)
			{
				// Each failure is reported to the listener as a negative status code; the specific
				// catches must come before the general Exception catch.
				owner.logger().itgLog(new StringBuffer("SNMP: SocketException - ").append(e.toString()).toString());
				owner.logger().doDebug();
				if (owner._listener != null) owner._listener.handleSocketStatus(FAILED_CONNECT);
			}
			catch (SNMPGetException e)
			{
				owner.logger().itgLog(new StringBuffer("SNMP: failed to get data - ").append(e.toString()).toString());
				owner.logger().doDebug();
				if (owner._listener != null) owner._listener.handleSocketStatus(FAILED_GET);
			}
			catch (SNMPSetException e)
			{
				owner.logger().itgLog(new StringBuffer("SNMP: failed to set data - ").append(e.toString()).toString());
				owner.logger().doDebug();
				if (owner._listener != null) owner._listener.handleSocketStatus(FAILED_SET);
			}
			catch (SNMPBadValueException e)
			{
				owner.logger().itgLog(new StringBuffer("Invalid OID: ").append(e.toString()).toString());
				owner.logger().doDebug();
				if (owner._listener != null) owner._listener.handleSocketStatus(INVALID_OID);
			}
			catch(Exception e)
			{
				owner.logger().itgLog(new StringBuffer("run: failed - ").append(e.toString()).toString());
				if (owner._listener != null) owner._listener.handleSocketStatus(UNKNOWN_ERROR);
			}
			finally
			{
				if(connection != null)
				{
					connection.closeConnection();
				}

				// Runs once per request after success or any failure, so the listener always sees
				// completion.
				owner._listener.handleSNMPMessageComplete();
			}
		}


		/**
		 * NOTE: MUST BE CALLED BEFORE start()
		 * @param name
		 */
		public void setThreadName(String name)
		{
			setName(name);
		}

	}
	
	

	/**
	 * Failures are negative and CONNECTED is positive, so callers can test the sign.
	 */
	public static final int CLOSED				= -2;
	public static final int UNKNOWN_ERROR		= -7;
	public static final int FAILED_GET			= -5;
	public static final int FAILED_SET			= -6;
	public static final int FAILED_CONNECT		= -4;
	public static final int CONNECTED			= 1;
		
	public static final int TIMEOUT				= -1;
	public static final int INVALID_HOST		= -3;
	public static final int INVALID_OID			= -8;


	public static final int TCP					= 1;

	public final static int DEFAULT_BUFFER_SIZE	= 1024;


	
	private InetAddress			_addr				= null;
	private final IITGLogger	_logger;
	private final boolean		_connected			= false;
	private int					_port				= 0;

	private SNMPConnectionListener		_listener			= null;
	
	private final Object			_writeSync			= new Object();

	private String				_community			= "";
	
	private SNMPObjectIdentifier		_deviceMakeID		= null;
	
	/**
	 * The version number should be 0 for SNMPv1 and 1 for SNMPv2. The actual
	 * version number will be SNMP_VERSION_1 and SNMP_VERSION_2 when sent
	 * across the network
	 */
	private int					_version = MAX_VERSION;
	
	/**
	 * 
	 * @param hostAddress
	 * @param deviceMakeOID
	 * @param community
	 * @param listener
	 * @param handler
	 */
	public SNMPConnection(String hostAddress, String deviceMakeOID, String community,
	                      SNMPConnectionListener listener, IITG_Module handler)
	{

		// The logger must exist before initConnection, which can log. The default _version of 2 is
		// passed in and stored as 1.
		_logger = new ITGLogger(handler.rootlogger(), this);
		initConnection(_version, hostAddress, deviceMakeOID, community, listener);
	}


	/**
	 * @param hostAddress
	 * @param deviceMakeOID
	 * @param community
	 * @param listener
	 * @param handler
	 */
	public SNMPConnection(InetAddress hostAddress, String deviceMakeOID, String community,
	                      SNMPConnectionListener listener, IITG_Module handler)
	{

		_logger = new ITGLogger(handler.rootlogger(), this);
		initConnection(_version, hostAddress, deviceMakeOID, community, listener);
	}


	/**
	 * @param version
	 * @param hostAddress
	 * @param deviceMakeOID
	 * @param community
	 * @param listener
	 * @param handler
	 */
	public SNMPConnection(int version, InetAddress hostAddress, String deviceMakeOID, String community,
						   SNMPConnectionListener listener, IITG_Module handler)
	{

		_logger = new ITGLogger(handler.rootlogger(), this);
		initConnection(version, hostAddress, deviceMakeOID, community, listener);
	}
	
	/**
	 * @param version
	 * @param hostAddress
	 * @param deviceMakeOID
	 * @param community
	 * @param listener
	 * @param handler
	 */
	public SNMPConnection(int version, String hostAddress, String deviceMakeOID, String community,
						   SNMPConnectionListener listener, IITG_Module handler)
	{

		_logger = new ITGLogger(handler.rootlogger(), this);
		initConnection(version, hostAddress, deviceMakeOID, community, listener);
	}

	/**
	 * dispose() only logs, so finalization frees nothing.
	 */
	@Override
	protected void finalize () throws Throwable {
		dispose();
	}

	/**
	 * Creates the appropriate netSNMP object for an SNMP MIB
	 * @param itemID - the ITGNetID.itemID used to identify the OID (the portion
	 *			after the enterpriseID prefix)
	 * @return
	 */
	private SNMPObjectIdentifier createOID(String itemID)
	{
		SNMPObjectIdentifier oid = null;
		String make = getEnterpriseID();
		
		try
		{
			// Prefixes the enterprise OID when one is set. For example, make "1.2.3" and item
			// "4.5" give "1.2.3.4.5".
			if (make.length() > 0)
			{
				oid = new SNMPObjectIdentifier(new StringBuffer(make).append(".").append(itemID).toString());
			}
			else 
			{
				oid = new SNMPObjectIdentifier(itemID);				
			}
		}
		catch (SNMPBadValueException e)
		{
			// On a bad OID this returns null, which is left in the array built by the caller.
			logger().itgLog(new StringBuffer("Invalid OID - ").append(e.toString()).toString());
		}
		
		return oid;
	}
	
	
	/**
	 * Creates the appropriate netSNMP object for a set of SNMP MIBs
	 * @param itemIDs - the ITGNetID.itemIDs used to identify the OIDs (the portion
	 *			after the enterpriseID prefix)
	 * @return
	 */
	private SNMPObjectIdentifier[] createOID(String [] itemIDs)
	{
		SNMPObjectIdentifier [] oids = null;
		
		// An empty list gives null, not an empty array.
		if(itemIDs.length > 0)
		{
			oids = new SNMPObjectIdentifier[itemIDs.length];
			
			for (int i = 0; i < itemIDs.length; i++) 
			{
				oids[i] = createOID(itemIDs[i]);
			}
		}
		
		return oids;
	}
	
	
	private void getMIBEntry(SNMPMIBMessage msg)
	{
		SNMPObjectIdentifier [] oids = createOID(msg.getIdentifierList());
		if(oids == null)
		{
			// An empty identifier list sends nothing and the completion callback is not fired, yet
			// write() still returns true.
			return;
		}
		
		msg.setOid(oids);
		
		// The request runs on its own thread, so responses reach the listener asynchronously.
		startThread(msg);
	}

	
	/**
	 * 
	 * @param msg
	 * @param pair
	 */
	private void handleResponse(SNMPMIBMessage msg, SNMPSequence pair)
	{
		try
		{
			// Each binding must be exactly the pair (OID, value).
			if ((pair != null) && (pair.size() == 2))
			{
				SNMPObjectIdentifier snmpOID = (SNMPObjectIdentifier)pair.getSNMPObjectAt(0);
				if (snmpOID != null)
				{
					int index = -1;
					
					if(msg.getOperation() == OP_GETTABLE)
					{
						// A table response carries row OIDs that differ from the requested OID, so
						// it is matched against the table and not by exact OID.
						index = msg.indexOfTable(snmpOID);
					}
					else
					{
						index = msg.indexOf(snmpOID);
					}
					
					if (index >= 0)
					{
						SNMPObject snmpValue = pair.getSNMPObjectAt(1);
						
						String [] sIdentifier = msg.getIdentifierList();
						
						if (snmpValue != null)
						{
							if ((sIdentifier != null) && (sIdentifier[index] != null))
							{
								// Table rows are reported with the OID from the response; other
								// operations report the OID stored in the message at the matched
								// index.
								if(msg.getOperation() == OP_GETTABLE) 
								{
									_listener.handleSNMPReceive(snmpOID, snmpValue);
								}
								else
								{
									_listener.handleSNMPReceive(msg.getOidList()[index], snmpValue);
								}
							}
							else
							{
								logger().itgLog("Invalid message identifier");
							}
						}
						else
						{
							logger().itgLog("Missing response value");
						}
					}
					else 
					{
						logger().itgLog("Response does not match message");
					}
				}
				else
				{
					logger().itgLog("Missing response identifier");
				}
			}
			else
			{
				logger().itgLog("Invalid response sequence");
			}
		}
		catch (Exception e)
		{
			logger().itgLog("no host for connection");
			logger().itgLog(new StringBuffer("Exception in handleResponse(SNMPMIBMessage, SNMPSequence): ").append(e.toString()).toString());
			if(logger().doDebug())
			{
				logger().itgLog(4, msg.toString());
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 
	 * @param msg
	 * @param response
	 */
	private void handleResponse(SNMPMIBMessage msg, SNMPVarBindList response)
	{
		try
		{
			if(msg != null)
			{
				// An empty, non-null response is ignored without logging.
				if((response != null) && (response.size() > 0))
				{
					for (int i = 0; i < response.size(); i++)
					{
						handleResponse(msg, (SNMPSequence)response.getSNMPObjectAt(i));
					}
				}
				else if(response == null)
				{
					logger().itgLog("Invalid response");
				}
			}
			else
			{
				logger().itgLog("Invalid message handler");
			}
		}
		catch (Exception e)
		{
			logger().itgLog(new StringBuffer("Exception in handleResponse(SNMPMIBMessage, SNMPVarBindList): ").append(e.toString()).toString());
			if(logger().doDebug())
			{
				logger().itgLog(4, msg.toString());
				e.printStackTrace();
			}
		}
	}

	private IITGLogger logger()
	{
		return _logger;
	}

	private void startThread(SNMPMIBMessage msg)
	{
		// The host address and time in the name tell concurrent request threads apart. A null
		// _addr throws here.
		RetrieveThread retrievalThread = new RetrieveThread(this, this, 
				"SNMPConnection ".concat( 
						_addr.getHostAddress()).concat(" ").concat(
						DateFunctions.currentFormattedTimeAndMSecs()));
		// Set before start(), so the new thread sees the message.
		retrievalThread._mibMessage = msg;
		retrievalThread.start();
	}
	

	/**
	 * @return False if no address is set, true otherwise
	 */
	public boolean connect()
	{
		if(logger().doDebug())
		{
			logger().itgLog(4, "connect()");
		}
		
    	// No network traffic happens here; CONNECTED only means an address is set.
    	if(_addr == null)
    	{
    		return false;
		}
		
		if(_listener != null) 
		{
			_listener.handleSocketStatus(CONNECTED);
		}
						
		return true;
	}


	public synchronized void disconnect()
	{

		if(logger().doDebug())
		{
			logger().itgLog(4, "disconnect()");
		}

		// Only notifies the listener; no resource is held between requests.
		if(_listener != null)
		{
			_listener.handleSocketStatus(CLOSED);
		}
	}


	/**
	 * The destroy flag has no effect.
	 */
	public void disconnect(boolean destroy)
	{
		disconnect();
	}


	/** implementation to satisfy ISocketConnection **/
	public void dispose()
	{
		if(logger().doDebug())
		{
			logger().itgLog(4, "dispose()");
		}
	}

	/**
	 * @return the device make OID, or an empty string if none is set
	 */
	public String getEnterpriseID() 
	{
		String oid = "";
		if(_deviceMakeID != null) oid = _deviceMakeID.toString();
		
		return oid;
	}
	
	public int getPort()
	{
		return _port;
	}

	
	/**
	 * 
	 * @param version
	 * @param hostAddress
	 * @param deviceMakeOID
	 * @param community
	 * @param listener
	 */
	public void initConnection(int version, InetAddress hostAddress, String deviceMakeOID, String community,
	                               SNMPConnectionListener listener)
	    throws IllegalArgumentException
	{
		if(listener == null)
		{
			// Throws NullPointerException despite the declared IllegalArgumentException.
			throw new NullPointerException("Invalid listener");
		}
		if((hostAddress == null))
		{
			throw new NullPointerException("Invalid host address");
		}
		if( (community == null) || (community.length() == 0))
		{
			throw new IllegalArgumentException("Invalid community");
		}
		if( (version <= 0) || (version > 2))
		{
			throw new IllegalArgumentException("Invalid version number; must be 1 or 2");
		}
		// On the first call _listener is not yet set, so an invalid make OID is reported only
		// through the exception.
		if (!setEnterpriseID(deviceMakeOID))
		{
			throw new IllegalArgumentException("Invalid device make OID");
		}

		//we use the 0-based version number in the communications interface
		_version = version - 1;
		// The fields are set only after every check passes, so a failed call leaves the earlier
		// address, community and listener in place.
		_addr = hostAddress;
		_community = community;
		_listener = listener;
	}

	/**
	 * 
	 * @param version
	 * @param hostAddress
	 * @param deviceMakeOID
	 * @param community
	 * @param listener
	 */
	public void initConnection(int version, String hostAddress, String deviceMakeOID, String community,
	                               SNMPConnectionListener listener)
	{
		try
		{
			initConnection(version, InetAddress.getByName(hostAddress), deviceMakeOID, community, listener);
		}
		catch (UnknownHostException e)
		{
			// An unknown host is logged and reported but not thrown. _addr stays as before (null
			// during construction), so connect() then returns false.
			logger().itgLog(new StringBuffer("UnknownHostException - ").append(e.toString()).toString());

			if(_listener != null) 
			{
				_listener.handleSocketStatus(INVALID_HOST);
			}
		}
	}

	public boolean isConnected()
	{
		return _connected;
	}


	public void run()
	{}


	/**
	 * Sets the IP address and port on which to communicate.
	 * 
	 * @param addr
	 * @param port
	 * @return Always true
	 */
	public boolean setAddressAndPort(InetAddress addr, int port)
	{
		if(logger().doDebug())
		{
			logger().itgLog(4, 
			                  new StringBuffer("setAddressAndPort(").append(addr).append(", ").append(port).append(")").toString());
		}
		
		_addr = addr;
		_port = port;
		
		return true;
	}


	/**
	 * Sets the IP address and port on which to communicate.
	 * 
	 * @param host
	 * @param port
	 * @return True if the address was resolved, false on error
	 */
	public boolean setAddressAndPort(String host, int port)
	{
		if(logger().doDebug())
		{
			logger().itgLog(4,
			          new StringBuffer("setAddressAndPort(").append(host).append(", ").append(port).append(")").toString());
		}
		
		try
		{
				// Always returns true once the name resolves.
				return setAddressAndPort(InetAddress.getByName(host), port);
		}
		catch (UnknownHostException e)
		{
			logger().itgLog(new StringBuffer("UnknownHostException - ").append(e.toString()).toString());

			if(_listener != null) 
			{
				_listener.handleSocketStatus(INVALID_HOST);
			}
		}
		
		return false;
	}

	/**
	 * Sets the default device make used to construct an OID
	 * @param makeOID
	 * @return True if makeOID was a valid OID, false otherwise
	 */
	public boolean setEnterpriseID(String makeOID)
	{
		boolean bSuccess = false;
		
		try
		{
			// The stored make OID is replaced only when parsing succeeds.
			_deviceMakeID = new SNMPObjectIdentifier(makeOID);
			if(_deviceMakeID != null)
			{
				bSuccess = true;
			}
		}
		catch (SNMPBadValueException e)
		{
			logger().itgLog(new StringBuffer("Invalid OID for setEnterpriseID(): ").append(e.toString()).toString());
			if(_listener != null)
			{
				_listener.handleSocketStatus(INVALID_OID);
			}
		}
		
		return bSuccess;
	}

	
	
	public void setSNMPCommunity(String community)
	{
		if( (community == null) || (community.length() == 0))
		{
			throw new IllegalArgumentException("Invalid community");
		}
		
		_community = community;
	}
	
	/**
	 * Sets the SNMP version
	 * @param version : must be either 1 or 2
	 */
	public void setSNMPVersion(int version)
	{
		if( (version <= 0) || (version > 2))
		{
			logger().itgLog("Invalid version number; must be 1 or 2");
		}
		else
		{
			// Stored 0-based, with the same minus-one conversion that initConnection applies.
			_version = version - 1;
		}
	}

	public void setThreadName(String name)
	{}

	public void setTimeout(int ms)
	{}


	public void stopThread()
	{}

	
	public int stringToDataType(String str)
	{
		// Matching ignores case. Unmatched names return Integer.MIN_VALUE, and a null name throws.
		int dataType = Integer.MIN_VALUE;
		
		if(str.equalsIgnoreCase("INTEGER"))
		{
			dataType = DT_INTEGER;
		}
		else if(str.equalsIgnoreCase("UINTEGER32"))
		{
			dataType = DT_UINTEGER32;
		}
		else if(str.equalsIgnoreCase("GAUGE"))
		{
			dataType = DT_GAUGE;
		}
		else if(str.equalsIgnoreCase("COUNTER32"))
		{
			dataType = DT_COUNTER32;
		}
		else if(str.equalsIgnoreCase("COUNTER64"))
		{
			dataType = DT_COUNTER64;
		}
		else if(str.equalsIgnoreCase("TIMETICKS"))
		{
			dataType = DT_TIMETICKS;
		}
		else if(str.equalsIgnoreCase("OCTETSTRING"))
		{
			dataType = DT_OCTETSTRING;
		}
		else if(str.equalsIgnoreCase("IPADDRESS"))
		{
			dataType = DT_IPADDRESS;
		}
		else if(str.equalsIgnoreCase("MACADDRESS"))
		{
			dataType = DT_MACADDRESS;
		}
		else if(str.equalsIgnoreCase("OBJECTID"))
		{
			dataType = DT_OBJECTID;
		}
		else if(str.equalsIgnoreCase("MIBTABLE"))
		{
			dataType = DT_MIBTABLE;
		}
		
		return dataType;
	}
	
	
	/**
	 * Creates an appropriate netSNMP object
	 * @param oid
	 * @return
	 */
	public String validateOID(String oid)
	{
		// Returns the OID in the form produced by SNMPObjectIdentifier, or "" if it cannot be
		// parsed.
		String newOID = "";
		SNMPObjectIdentifier temp = null;
		
		try
		{
			temp = new SNMPObjectIdentifier(oid);
			if(temp != null)
			{
				newOID = temp.toString();
			}
		}
		catch (SNMPBadValueException e)
		{
			logger().itgLog(new StringBuffer("Invalid OID: ").append(e.toString()).toString());
		}
		
		return newOID;
	}

	
	/**
	 * Raw bytes are not supported; this always returns false.
	 */
	public boolean write(byte[] data)
	{
		return false;
	}

	
	public boolean write(Object data)
	{
		try
		{
			// Serializes only the logging and the thread launch; the requests themselves can still
			// overlap.
			synchronized(_writeSync)
			{
				// Data that is not an SNMPMIBMessage throws here, and write returns false.
				SNMPMIBMessage msg = (SNMPMIBMessage)data;

				String [] sIdentifier = msg.getIdentifierList();
				if(logger().doDebug())
				{
					for (int i = 0; i < sIdentifier.length; i++) 
					{
						if(i == 0)
						{
							// With debug on, an operation code outside 0 to 4 throws here, and
							// write returns false.
							logger().itgLog(4, new StringBuffer("sending  --> OID: [").append(sIdentifier[i]).append("]; OPERATION: [").append(SNMP_OPERATION[msg.getOperation()]).append("]").toString());
						}
						else
						{
							logger().itgLog(4, new StringBuffer("         --> OID: [").append(sIdentifier[i]).append("]; OPERATION: [").append(SNMP_OPERATION[msg.getOperation()]).append("]").toString());
						}
					}
				}

				getMIBEntry(msg);
			}
			
			// True means the request was handed off, not that it succeeded; the outcome arrives
			// through the listener.
			return true;
		}
		catch (Exception e)
		{
			// Logged for any exception, not only I/O.
			logger().itgLog("write: IOException during write");
			if (logger().doDebug()) e.printStackTrace();
		}

		return false;
	}


	/**
	 * Creates a string representation of the OID object
	 * @param oid
	 * @return
	 */
	public static String oidToString(SNMPObjectIdentifier oid) 
	{
		if (oid != null)
		{
			return oid.toString();
		}
		
		return "";
	}
	
	
	/**
	 * Creates a list of string representations from the OID objects
	 * @param oids
	 * @return
	 */
	public static String[] oidToString(SNMPObjectIdentifier[] oids)
	{
		String items[] = null;
		
		// An empty array gives null. A null element becomes "".
		if (oids.length > 0)
		{
			items = new String[oids.length];
			
			for (int i = 0; i < oids.length; i++) 
			{
				items[i] = oidToString(oids[i]);
			}
		}
		
		return items;
	}
	

	public static String operationToString(int oper)
	{
		String str = "";
		
		switch(oper)
		{
			case OP_GET:
			{
				str = "GET";
				break;
			}
			case OP_GETNEXT:
			{
				// Uses spaced names ("GET NEXT", "GET TABLE"), unlike the SNMP_OPERATION table
				// used for logging.
				str = "GET NEXT";
				break;
			}
			case OP_SET:
			{
				str = "SET";
				break;
			}
			case OP_GETTABLE:
			{
				str = "GET TABLE";
				break;
			}
			default:
			{
				str = "UNKNOWN";
				break;
			}
		}
		
		return str;
	}
	
}
