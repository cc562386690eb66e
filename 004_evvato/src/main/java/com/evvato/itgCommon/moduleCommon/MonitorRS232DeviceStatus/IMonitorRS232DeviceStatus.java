/*
 * Contract for an object that can request a device's status on demand.
 */
package com.evvato.itgCommon.moduleCommon.MonitorRS232DeviceStatus;

public interface IMonitorRS232DeviceStatus 
{
	public void getDeviceStatus();
}
