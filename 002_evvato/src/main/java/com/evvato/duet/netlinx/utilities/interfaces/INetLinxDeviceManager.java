package com.evvato.duet.netlinx.utilities.interfaces;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.netlinx.utilities.exceptions.AddNetLinxDeviceFeedbackPortException;
import com.evvato.duet.netlinx.utilities.exceptions.AddNetLinxDeviceReferenceKeyException;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;

import java.util.Map;

/**
 * This interface provides for the common methods used when dealing with NetLinx devices.
 * 
 **/

public interface INetLinxDeviceManager
{
	/**
	 * Get a map of key value pairs.
	 * <p>
	 * KEY (String): Reference key value used when determining the NetLinx DPS.
	 * <p>
	 * VAL (String): NetLinx DPS.
	 * 
	 * @return Map<String,String>
	 */
	public Map<String, String> getReferenceKeyToDPS();

	/**
	 * Dump the current reference keys to the DPS mapping to the log.
	 * */
	public void dumpReferenceKeysToDPS();

	/**
	 * Dump the current DPS to NetLinxDevice mapping to the log.
	 */
	public void dumpDPSToNetLinxDevices();

	/**
	 * Add a NetLinx device reference used to receive Channel Events.
	 * 
	 * @param feedbackPort Between 1 > 65536.
	 * 
	 * @param referenceKey
	 * 
	 * @param device
	 * 
	 * @param channel
	 * 
	 * @return IITGNetLinxDevice
	 * 
	 * @throws AddNetLinxDeviceFeedbackPortException
	 * 
	 * @throws AddNetLinxDeviceReferenceKeyException
	 * 
	 */
	public IITGNetLinxDevice addNetLinxDeviceChannelReference(final int feedbackPort, final String referenceKey, final Object device, final int channel) throws AddNetLinxDeviceFeedbackPortException, AddNetLinxDeviceReferenceKeyException;

	/**
	 * Add a NetLinx device reference used with Level Events.
	 * 
	 * @param feedbackPort Between 1 > 65536.
	 * 
	 * @param referenceKey
	 * 
	 * @param device
	 * 
	 * @param level
	 * 
	 * @return IITGNetLinxDevice
	 * 
	 * @throws AddNetLinxDeviceFeedbackPortException
	 * 
	 * @throws AddNetLinxDeviceReferenceKeyException
	 * 
	 */
	public IITGNetLinxDevice addNetLinxDeviceLevelReference(final int feedbackPort, final String referenceKey, final Object device, final int level) throws AddNetLinxDeviceFeedbackPortException, AddNetLinxDeviceReferenceKeyException;

	/**
	 * Add a NetLinx device reference used with SendCommandEvent.
	 * 
	 * @param feedbackPort Between 1 > 65536.
	 * 
	 * @param referenceKey
	 * 
	 * @param device
	 * 
	 * @return IITGNetLinxDevice
	 * 
	 * @throws AddNetLinxDeviceFeedbackPortException
	 * 
	 * @throws AddNetLinxDeviceReferenceKeyException
	 * 
	 */
	public IITGNetLinxDevice addNetLinxDeviceCommandReference(final int feedbackPort, final String referenceKey, final Object device) throws AddNetLinxDeviceFeedbackPortException, AddNetLinxDeviceReferenceKeyException;

	/**
	 * Returns the IITGNetLinxDevice entries keyed by DPS.
	 * 
	 * @return Map<String,IITGNetLinxDevice>
	 */
	public Map<String, IITGNetLinxDevice> getDPSToNetLinxDevices();

	/**
	 * Return the IITGNetLinxDevice entry based on the reference key value.
	 * 
	 * @param referenceKey
	 * 
	 * @return IITGNetLinxDevice
	 * 
	 * @see #getDPSToNetLinxDevices()
	 */
	public IITGNetLinxDevice getNetLinxDeviceByReferenceKey(final String referenceKey);

	/**
	 * @param dps (NetLinx address)
	 * 
	 * @return boolean
	 */
	public boolean isNetDeviceRegisteredByDPS(final String dps);

	/**
	 * @param dps
	 * 
	 * @return boolean
	 */
	public boolean isNetDeviceRegisteredByDPS(final DPS dps);

	/**
	 * @param dps
	 * 
	 * @return boolean
	 */
	public boolean notNetDeviceRegisteredByDPS(final String dps);

	/**
	 * @param dps
	 * 
	 * @return boolean
	 */
	public boolean notNetDeviceRegisteredByDPS(final DPS dps);

	/**
	 * @param referenceKey
	 * 
	 * @return boolean
	 */
	public boolean isNetDeviceRegisteredByReferenceKey(final String referenceKey);

	/**
	 * @param referenceKey
	 * 
	 * @return boolean
	 */
	public boolean notNetDeviceRegisteredByReferenceKey(final String referenceKey);

	/**
	 * @param port
	 * 
	 * @return boolean
	 */
	public boolean isNetDeviceRegisteredByPort(final int port);

	/**
	 * @param port
	 * 
	 * @return boolean
	 */
	public boolean notNetDeviceRegisteredByPort(final int port);

	/**
	 * Get IITGNetLinxDevice from a given port.
	 * 
	 * @param port
	 * 
	 * @return IITGNetLinxDevice
	 */
	public IITGNetLinxDevice getNetLinxDeviceByPort(final int port);

	/**
	 * Dump the current NetLinx port to DPS mapping to the log.
	 * */
	public void dumpNetLinxPortToDPS();

	/**
	 * Add a NetLinx device reference used with Channel, Level and SendCommandEvent.
	 * <p>
	 * To use ONLY SendCommandEvent, use addNetLinxDeviceCommandReference().
	 * <p>
	 * To use ONLY Channel Events, use addNetLinxDeviceChannelReference().
	 * <p>
	 * To use ONLY Level Events, use addNetLinxDeviceLevelReference().
	 * 
	 * @param feedbackPort Between 1 > 65536.
	 * 
	 * @param referenceKey
	 * 
	 * @param device
	 * 
	 * @param channel      Channel value used with Channel Event.
	 * 
	 * @param level        Level value used with Level Events.
	 * 
	 * @return IITGNetLinxDevice
	 * 
	 * @throws AddNetLinxDeviceFeedbackPortException
	 * 
	 * @throws AddNetLinxDeviceReferenceKeyException
	 * 
	 * @see #addNetLinxDeviceChannelReference(int, String, Object, int)
	 * @see #addNetLinxDeviceLevelReference(int, String, Object, int)
	 */
	public IITGNetLinxDevice addNetLinxDeviceReference(final int feedbackPort, final String referenceKey, final Object device, final int channel, final int level) throws AddNetLinxDeviceFeedbackPortException, AddNetLinxDeviceReferenceKeyException;
}
