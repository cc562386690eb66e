package com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This enum class will help identify and distinguish the message type.
 */
public class NetLinxMesssageEventTypes extends org.apache.commons.lang.enums.Enum
{
	
	/**
	 * Fixed serial version keeps serialized instances readable across builds of this class.
	 */
	private static final long serialVersionUID = -8062212182085325476L;

	// -------------- CONSTANTS -------------------------//	
    /** Use this enum when the object represents a channel event. */
	public static final NetLinxMesssageEventTypes EVENT_CHANNEL = new NetLinxMesssageEventTypes("channel");

    /** Use this enum when the object represents a command event. */
	public static final NetLinxMesssageEventTypes EVENT_COMMAND = new NetLinxMesssageEventTypes("command");

    /** Use this enum when the object represents a level event. */
	public static final NetLinxMesssageEventTypes EVENT_LEVEL = new NetLinxMesssageEventTypes("level");


	// -----------------------------------------------------------------------------------
    /**
     * Returns the appropriate enum, from the enum list, for the given enum name.
     * @param enumName
     * @return enum
     */
    public static NetLinxMesssageEventTypes getEnum(String enumName) {
        // The class is looked up by its full name; renaming or moving this class without updating
        // the string makes the lookup fail.
        Class enumClass_ = null;
        try {
            enumClass_ = Class.forName("com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.NetLinxMesssageEventTypes");
        } catch (ClassNotFoundException e) {
            // A missing class here means the class loading this code is absent itself, so it is
            // rethrown as an Error rather than a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
        // The enum name passed in is matched against the names given to the constants, such as
        // "command".
        return (NetLinxMesssageEventTypes)getEnum(enumClass_, enumName);
    }

    /**
     * Returns a list of the enums currently defined for the NetLinxMesssageEventTypes class.
     * @return
     */
    public static List getEnumList() {
        Class enumClass_ = null;
        try {
            enumClass_ = Class.forName("com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.NetLinxMesssageEventTypes");
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return getEnumList(enumClass_);
    }

    /**
     * Returns a map of the enums currently defined for the NetLinxMesssageEventTypes class.
     * @return a Map of the object order, where the key is the enum name (String) and 
     * the value is the enum instance (NetLinxMesssageEventTypes).
     */
    public static Map getEnumMap() {
        Class enumClass_ = null;
        try {
            enumClass_ = Class.forName("com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.NetLinxMesssageEventTypes");
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return getEnumMap(enumClass_);
    }

    /**
     * Returns the iterator for the NetLinxMesssageEventTypes enums.
     * @return iterator
     */
    public static Iterator iterator() {
        Class enumClass_ = null;
        try {
            enumClass_ = Class.forName("com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.NetLinxMesssageEventTypes");
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return iterator(enumClass_);
    }

    /**
     * Enum constructor - assigns the name upon contruction.
     * @param enumName
     */
    private NetLinxMesssageEventTypes(String enumName){
        super(enumName);
    }

}
