/*
 * Declares what the module exposes beyond IITG_Module: a Jackson mapper and writer for JSON, the
 * three report flags, each with a negated form, feedback and message posting, and access to the
 * processor mapping, the DCP connection manager and the NetLinx device for a given port.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.DCPCommManager;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.ObjectProcessMappingImpl;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commandUtils.ICommandBuilder;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

public interface IHPro_BSS_DCP555 extends IITG_Module {

	public ObjectMapper getJsonMapper();

	public ObjectWriter getJsonWriter();

	/**
	 * Negated counterparts of the isReport* queries below, one for each of the three report flags.
	 */
	public boolean notReportNotFound();

	public boolean notReportReceived();

	public boolean notReportSending();

	public boolean isReportNotFound();

	public boolean isReportReceived();

	public boolean isReportSending();

	public void postDevMessage(String board, String text);

	public void sendCommandFeedback(ICommandBuilder cb);

	public void sendFeedback(ICommandBuilder cb, DPS dps);

	public ObjectProcessMappingImpl getObjectProcessMapping();

	public DCPCommManager getDCPCommManager();

	public IITGNetLinxDevice getNetLinxDeviceForPort(int port);
}
