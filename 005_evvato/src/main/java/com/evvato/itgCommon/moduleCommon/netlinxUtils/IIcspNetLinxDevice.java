/*
 * Lists the device operations the project calls on a NetLinx device: identity and
 * make/model/version info, port sizing, listener registration, lifecycle, event handling, and
 * sending strings, commands, custom messages, levels and channel states. ITGNetLinxDevice is a
 * concrete class that declares only a few of these, so its superclass NetLinxDevice must supply
 * the rest with the same signatures.
 */
package com.evvato.itgCommon.moduleCommon.netlinxUtils;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.DeviceInfo;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IButtonListener;
import com.evvato.duet.core.master.netlinx.IChannelListener;
import com.evvato.duet.core.master.netlinx.ICustomListener;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.core.master.netlinx.ILevelListener;
import com.evvato.duet.core.master.netlinx.Level;

public interface IIcspNetLinxDevice {

	public void setRouterInfo(String make, String model, String version);
	public void setDuetInfo(String make, String model, String version);

	public String getDuetMake();
	public String getDuetModel();
	public String getDuetVersion();
	public String getRouterMake();
	public String getRouterModel();
	public String getRouterVersion();

	/**
	 * IITGNetLinxDevice repeats this and setLevelCount; in ITGNetLinxDevice both can only raise
	 * the count.
	 */
	public void setChannelCount(int count);
	public int getID();
	public String getIDString();
	public String getUniqueID();
	public void setUniqueID(String uniqueID);
	public DeviceInfo getDeviceInfo();
	public void setLevelCount( int count );
	public void setStringSize(int portNumber, int stringSize);
	public void setCommandSize(int portNumber, int commandSize);
	public void setLevelType( int port, int[] levels );
	/**
	 * The listener types and the handle methods below cover the same five event kinds: channel,
	 * button, level, data and custom.
	 */
	public void addChannelListener(IChannelListener listener);
	public void addButtonListener(IButtonListener listener);
	public void addLevelListener(ILevelListener listener);
	public void addDataListener(IDataListener listener);
	public void addCustomListener(ICustomListener listener);
	public boolean initialize();
	public void dispose();
	public void notifyOnline();
	public void notifyOffline();
	public DPS getDPS();
	public void handleChannelEvent( Event event );
	public void handleButtonEvent( Event event );
	public void handleLevelEvent( Event event );
	public void handleDataEvent( Event event );
	public void handleCustomEvent( Event event );


	public void deviceStandby();
	public void deviceWake();

	/**
	 * The String, byte[] and char[] overloads share one name. The Wide forms take the same String
	 * parameter, so they need names of their own, because Java cannot overload on identical
	 * parameter types.
	 */
	public void sendString(String text);
	public void sendStringWide(String text);
	public void sendString(byte[] bytes);
	public void sendString(char[] chars);
	public void sendCommand(String text);
	public void sendCommandWide(String command);
	public void sendCommand(byte[] command);
	public void sendCommand(char[] command);
	/**
	 * These sendCustom overloads differ only in the types of the last two arguments. A call with a
	 * bare null literal in the first of those two is ambiguous and will not compile without a
	 * cast.
	 */
	public void sendCustom(int aDeviceID, int aPort, int aSystem,
			int aCustomType, int aCustomLen, int aExtraVal,
			String aText, byte[] aBytes);
	public void sendCustomWide(int aDeviceID, int aPort, int aSystem,
			int aCustomType, int aCustomLen, int aExtraVal,
			String aText, byte[] aBytes);
	public void sendCustom(int aDeviceID, int aPort, int aSystem,
			int aCustomType, int aCustomLen, int aExtraVal,
			byte[] aBytes1, byte[] aBytes2);
	public void sendCustom(int aDeviceID, int aPort, int aSystem,
			int aCustomType, int aCustomLen, int aExtraVal,
			char[] aBytes1, byte[] aBytes2);
	public void sendLevel(int level, Level value);
	public void on(int channel);
	public void off(int channel);
	public void onOutputChannel(int channel);
	public void offOutputChannel(int channel);
	public void onFeedbackChannel(int channel);
	public void offFeedbackChannel(int channel);
	public void onInputChannel(int channel);
	public void offInputChannel(int channel);

}
