package com.evvato.itgCommon.moduleCommon.commandProtocol;

import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.byteArrayWrapper.ByteArrayWrapper;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides basic support for building CommandProtocol objects.
 */

public class ITG_BuildProtocolBase implements IITG_BuildProtocolBase
{
	// --------------------------------------------------------------------------
	// Data Members
	// --------------------------------------------------------------------------

	private final Map _commandProtocolMap;
	private final Map _valueMap;
	private final IITGLogger _logger;
	 
	// --------------------------------------------------------------------------
	// Constructors
	// --------------------------------------------------------------------------
	public ITG_BuildProtocolBase(IITGLogger logger) {
		super();
		_commandProtocolMap = new HashMap();
		_valueMap = new HashMap();
		_logger = logger;
	}

	// --------------------------------------------------------------------------
	// Methods
	// --------------------------------------------------------------------------

	/**
	 * Loads commandProtocol objects reflectively into HashMap and retrieved by key
	 * 
	 * @param myObject
	 *            a reflective object.
	 */
	protected void loadCommandProtocolMap(Class myObject) {
		// load all functions starting with "cp"
		Method[] myMethods = myObject.getDeclaredMethods();
		for (int index = 0; index < myMethods.length; index++) {
			if (StringUtils.startsWith(myMethods[index].getName(), "cp")) {
				Class returnType = myMethods[index].getReturnType();
				// The Class object is looked up once and cached in a static field shared by all
				// instances; this lazy set is not synchronized.
				if (commandProtocolClass == null) {
					try {
						commandProtocolClass = Class.forName("com.evvato.itgCommon.moduleCommon.commandProtocol.CommandProtocol");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				// Only "cp" methods whose return type is CommandProtocol or a subtype are loaded;
				// others with that prefix are skipped silently.
				if (commandProtocolClass.isAssignableFrom(returnType)) {
 					// declared method is a command protocol, load it
					try {
						// invoke is called with the Class object as target and no arguments, so
						// only static no-arg methods succeed; instance methods or methods with
						// parameters fail and are logged at level 3.
						addCommandProtocol(myMethods[index].getName(), (CommandProtocol) myMethods[index].invoke(
								myObject, null));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						// A failed method is only logged and skipped, so loading goes on with the
						// remaining methods and the map may be incomplete.
						if (this.logger().doInfo())
							logger().itgLog(3, myMethods[index].getName() + " invoke failed. " + e.getMessage());
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						if (this.logger().doInfo())
							logger().itgLog(3, myMethods[index].getName() + " invoke failed. " + e.getMessage());
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						if (this.logger().doInfo())
							logger().itgLog(3, myMethods[index].getName() + " invoke failed. " + e.getMessage());
					}
				}
			}
		}
	}
	
	private IITGLogger logger(){
		return _logger;
	}

	/**
	 * Adds command to HashMap.
	 */
	public boolean addCommandProtocol(String key, CommandProtocol commandProtocol)
	{
		try {
			// Null protocols are never stored, yet true is still returned, so a true result does
			// not mean the key is present.
			if (commandProtocol != null)
				_commandProtocolMap.put(key, commandProtocol);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Adds a key/value pair to the ValueMap.
	 */
	public void addKeyValue(String key, String value)
	{
		// A second call with the same key replaces the earlier value.
		_valueMap.put(key, value);
	}

	/**
	 * Removes all data from CommandProtocolMap.
	 */
	public void clearCommandProtocol()
	{
		_commandProtocolMap.clear();
	}

	/**
	 * Removes all data from ValueMap.
	 */
	public void clearKeyValue()
	{
		_valueMap.clear();
	}


	/**
	 * Retrieves command protocol for key
	 * 
	 * @param key
	 *            used to get protocol.
	 * @return commandProtocol or null if key is in error
	 */
	public CommandProtocol getCommand(String key)
	{
		CommandProtocol commandProtocol = null;
		// The containsKey check guards the cast; a key that is not in the map gives null rather
		// than an exception.
		if (isValidCommand(key))
			commandProtocol = (CommandProtocol) _commandProtocolMap.get(key);
		return commandProtocol;
	}

	/**
	 * @return the _commandProtocolMap
	 */
	public Map getCommandProtocolMap()
	{
		// Returns the live map, not a copy; changes made by callers alter what getCommand and
		// isValidCommand see.
		return _commandProtocolMap;
	}

	/**
	 * @return the _valueMap
	 */
	public Map getValueMap()
	{
		return _valueMap;
	}

	/**
	 * Gets a value from the ValueMap.
	 * @param key Name of the key into the ValueMap
	 * @return the entry in the ValueMap.
	 */
	public String getValueMapValue(String key)
	{
		// Returns null for a missing key; a value that is not a String throws ClassCastException.
		return (String) getValueMap().get(key);
	}

	/**
	 * Checks key for validity.
	 * 
	 * @param key
	 *            used to get protocol.
	 * @return true if key is valid
	 */
	public boolean isValidCommand(String key)
	{
		return getCommandProtocolMap().containsKey(key);
	}

	/**
	 * Checks validity of list item.
	 * 
	 * @param key
	 *            command key.
	 * @param listKey
	 *            item name.
	 * @return true if listKey is valid
	 */
	public boolean isValidListItem(String key, ByteArrayWrapper listKey)
	{
		CommandProtocol command = getCommand(key);
		if (command != null)
			return command.hasListKey(listKey);
		else
			return false;
	}
	
	/**
	 * Checks validity of list item.
	 * 
	 * @param key
	 *            command key.
	 * @param listKey
	 *            item name.
	 * @return true if listKey is valid
	 */
	public boolean isValidListItem(String key, ITGByteBuffer listKey)
	{
		CommandProtocol command = getCommand(key);
		if (command != null)
			return command.hasListKey(listKey);
		else
			return false;
	}

	/**
	 * Checks validity of list item.
	 * 
	 * @param key
	 *            command key.
	 * @param listKey
	 *            item name.
	 * @return true if listKey is valid
	 */
	public boolean isValidListItem(String key, Object listKey){		
		CommandProtocol command = getCommand(key);
		if (command != null)
			return command.hasListKey(listKey);
		else
			return false;
	}
	
	/**
	 * Shared by all instances and set once, the first time loadCommandProtocolMap finds a "cp"
	 * method.
	 */
	static Class commandProtocolClass = null;

}
