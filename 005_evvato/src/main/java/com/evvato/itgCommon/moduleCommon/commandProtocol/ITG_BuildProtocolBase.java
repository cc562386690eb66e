/*
 * Keeps a registry of CommandProtocol objects keyed by name and a separate map of string values.
 * loadCommandProtocolMap fills the registry by reflection: it invokes each declared method of the
 * given class whose name starts with "cp" and whose return type is CommandProtocol or a subtype,
 * and it stores the result under that method's name. The isValidListItem overloads look up a
 * command by name and pass the list-key check to it. They return false when the name is unknown.
 * Both maps are plain HashMaps and neither is synchronized.
 */
package com.evvato.itgCommon.moduleCommon.commandProtocol;

import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.byteArrayWrapper.ByteArrayWrapper;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ITG_BuildProtocolBase implements IITG_BuildProtocolBase {

	//  MAIN VARIABLES

	// Command Protocol Map ( Key, value )
	private final Map _commandProtocolMap = new HashMap();

	// Value Map ( Key, value ) pairs
	private final Map _valueMap = new HashMap();


	// LOGGER VARIABLE
	private final IITGLogger _logger;


	public ITG_BuildProtocolBase( IITGLogger _logger) {
		this._logger = _logger;
	}

	private final IITGLogger logger(){
		return _logger;
	}

	/**
	 * Adding a key that already exists replaces its earlier value.
	 */
	public void addKeyValue(  String key, String value ){
		_valueMap.put(key,value);
	}


	public Map getValueMap () {
		return _valueMap;
	}

	public String getValueMapValue( String key ){
		return ( (String) getValueMap().get(key) );
	}

	public void clearKeyValue() {
		_valueMap.clear();
	}

	public void clearCommandProtocol() {
		_commandProtocolMap.clear();
	}

	/**
	 * Unknown names give null, and isValidListItem relies on that null to answer false.
	 */
	public CommandProtocol getCommand(String commandName ){
		CommandProtocol  obj;
		if( isValidCommand( commandName )){
			obj = ((CommandProtocol) _commandProtocolMap.get(commandName));
		}  else{
			obj = null;
		}
		return obj;
	}

	public boolean isValidCommand( final String commandName ){
		return ( getCommandProtocolMap().containsKey(commandName));
	}

	public boolean isValidListItem( final String commandName, final ByteArrayWrapper listKey ){

		boolean result = false;

		CommandProtocol cp = getCommand(commandName);
		if ( cp != null ){
			result = cp.hasListKey( listKey );
		}

		return result;
	}

	public boolean isValidListItem( final String commandName, final ITGByteBuffer listKey ){

		boolean result = false;

		CommandProtocol cp = getCommand(commandName);
		if ( cp != null ){
			result = cp.hasListKey( listKey );
		}

		return result;
	}

	public boolean isValidListItem( final String commandName, Object listKey ){

		boolean result = false;

		CommandProtocol cp = getCommand(commandName);
		if ( cp != null ){
			result = cp.hasListKey( listKey );
		}

		return result;
	}

	protected void loadCommandProtocolMap( Class myObject     ){
		// get all the methods and load them into the ident map
		// this will allow us to get the value associated with the method.
		Method[] methods = myObject.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {

			if (  StringUtils.startsWith(methods[i].getName(),"cp")   ) {
				Class returnType = methods[i].getReturnType();

				// The CommandProtocol class is looked up by name once and kept in a static field
				// shared by all instances, so later methods and later loads skip Class.forName.
				Class commandProtocolClass = cachedCommandProtocolClass;
				if ( commandProtocolClass == null ){
					try {
						commandProtocolClass = Class.forName("com.evvato.itgCommon.moduleCommon.commandProtocol.CommandProtocol");
					} catch (ClassNotFoundException e) {
						// A missing class becomes an Error, and this throw sits outside the try
						// blocks below, so the Error escapes loadCommandProtocolMap and loading
						// stops.
						throw new NoClassDefFoundError(e.getMessage());
					}
					cachedCommandProtocolClass = commandProtocolClass;
				}

				// isAssignableFrom also accepts subclasses, so a cp method returning a subtype of
				// CommandProtocol is registered too; any other cp method is skipped.
				if (commandProtocolClass.isAssignableFrom( returnType )) {
					try {
						// The Class object is passed as receiver, which Method.invoke ignores for
						// static methods. The result is stored under the method's name, so a
						// method cpPower is stored as "cpPower".
						addCommandProtocol(methods[i].getName(),(CommandProtocol)methods[i].invoke( myObject, null) );
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						// Each failure is printed and, when info logging is on, logged at level 3.
						// The loop then moves on to the next method.
						if ( logger().doInfo()) logger().itgLog( 3,  methods[i].getName() + " invoke failed. " + e.getMessage());
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						if ( logger().doInfo()) logger().itgLog( 3,  methods[i].getName() + " invoke failed. " + e.getMessage());
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						if ( logger().doInfo()) logger().itgLog( 3,  methods[i].getName() + " invoke failed. " + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Returns the commandProtocolMap
	 * 
	 * @return   the commandProtocolMap
	 */
	public Map getCommandProtocolMap() {
		return _commandProtocolMap;
	}

	/**
	 * A null protocol is not stored, yet the method still returns true. It returns false only when
	 * put throws, and a duplicate key replaces the earlier protocol.
	 */
	public boolean addCommandProtocol( final String key,  final CommandProtocol cmdProto ) {

		  if ( cmdProto != null ) {
		   try {
		    _commandProtocolMap.put(key,cmdProto);
		   } catch ( Exception e) {
		    e.printStackTrace();
		    return (false);
		   }
		  }
		  return (true);
	}

	// CommandProtocol class, resolved lazily on first use
	static Class cachedCommandProtocolClass = null;

}
