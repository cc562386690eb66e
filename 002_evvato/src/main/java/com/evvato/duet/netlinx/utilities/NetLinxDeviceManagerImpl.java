package com.evvato.duet.netlinx.utilities;

import com.evvato.duet.core.master.SystemConstants;
import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.IChannelListener;
import com.evvato.duet.core.master.netlinx.ILevelListener;
import com.evvato.duet.netlinx.utilities.exceptions.AddNetLinxDeviceFeedbackPortException;
import com.evvato.duet.netlinx.utilities.exceptions.AddNetLinxDeviceReferenceKeyException;
import com.evvato.duet.netlinx.utilities.interfaces.INetLinxDeviceManager;
import com.evvato.itgCommon.lang.text.IOutputPageCreator;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.OutputPageCreator;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLoggerStackTrace;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Central registry of NetLinxDevices.
 * <br> Each NetLinxDevice is kept by its d:p:s string and associated to a reference key (string) passed into this class.
 * <br> Listeners are attached to the NetLinxDevices when they are registered.
 */
public class NetLinxDeviceManagerImpl implements INetLinxDeviceManager, SystemConstants {
    /**
     * 65535 is the upper bound accepted for a feedback port.
     */
    private final int   NETLINX_DEVICE_INTEGER_MAX = 65535;
    private final int   NETLINX_DEVICE_CHANNEL_PORT_LEVEL_MIN = 1;

    private final IITG_Module _module;
    private final IITGLogger _logger;
    /**
     * Three synchronized indexes link reference keys, d:p:s strings and ports. The reference key
     * maps to a d:p:s string, the d:p:s string maps to a device, and the port maps to a d:p:s
     * string. Each lookup by port or by key goes through the d:p:s map, so the three maps must be
     * updated together.
     */
    private final Map<String, String>                   _referenceKeyToDps    = Collections.synchronizedMap(new TreeMap<>());
    private final Map<String, IITGNetLinxDevice>        _dpsToNetLinxDevice   = Collections.synchronizedMap(new TreeMap<>());
    // device and system numbers of the module's virtual device
    private final int                                   _dpsDevice;
    private final int                                   _dpsSystem;
    /**
     * Ports are keyed without a device or system number, so only one device can be registered per
     * port number.
     */
    private final Map<Integer, String>                  _portToDPS           = Collections.synchronizedMap(new HashMap<>());

    /**
     * Creates the manager and registers the module's virtual device.
     * @param abstraction
     */
    public NetLinxDeviceManagerImpl(final IITG_Module abstraction){
        this._module = abstraction;
        this._logger = new ITGLogger(getModule().rootlogger(), this);
        //// Set values
        this._dpsDevice = getModule().getVirtualDevice().getDPS().getDevice();
        this._dpsSystem = getModule().getVirtualDevice().getDPS().getSystem();
        String dps = formatDPS(getModule().getVirtualDevice().getDPS());
        // The virtual device is registered under its own port, so adding a reference on that port
        // reuses the virtual device instead of creating a new one.
        getDPSToNetLinxDevices().put(dps, getModule().getVirtualDevice());
        getPortToDPS().put(getModule().getVirtualDevice().getDPS().getPort(), dps);
    }

    /**
     * Returns Logger
     * @return
     */
    protected IITGLogger getLogger(){
        return this._logger;
    }

    /**
     * Formats the DPS as d:p:s, using the virtual device's system number when the DPS has none.
     * @param dps
     * @return
     */
    private String formatDPS(final DPS dps){
        // A system number of 0 or less is replaced by the virtual device's system number. For
        // example, device 41001, port 2 and system 0 becomes "41001:2:<virtual system>", which
        // keeps the keys consistent.
        return String.format("%d:%d:%d",dps.getDevice(),dps.getPort(),dps.getSystem() > 0 ? dps.getSystem() : getDPSSystem());
    }
    /**
     * Formats the port as d:p:s with the virtual device's device and system numbers.
     * @param port
     * @return
     */
    private String formatDPS(final int port){
        // For example, if the virtual device is 41001 on system 1, port 3 gives "41001:3:1".
        return String.format("%d:%d:%d",getDPSDevice(),port,getDPSSystem());
    }
    private DPS stringToDPS(final String dps){
        return new DPS(dps);
    }
    @Override
    public Map<String, String> getReferenceKeyToDPS() {
        return this._referenceKeyToDps;
    }
    @Override
    public void dumpReferenceKeysToDPS(){
        IOutputPageCreator opc = new OutputPageCreator();
        getReferenceKeyToDPS().forEach((k,v) -> opc.addLine(k,v));
        BannerLogger.logit( opc.generatePageForBannerLoggerOutput());
    }
    @Override
    public void dumpDPSToNetLinxDevices(){
        IOutputPageCreator opc = new OutputPageCreator();
        getDPSToNetLinxDevices().forEach((k,v) -> opc.addLine(k,v.getDPS().toOriginalString()));
        BannerLogger.logit( opc.generatePageForBannerLoggerOutput());
    }
    /**
     * Return current NetLinxDevice if found based on the port of parameter dps
     * <br> If no prior NetLinxDevice is found a new NetLinxDevice is created
     * @param dps
     * @return
     */
    private IITGNetLinxDevice getCreateNetLinxDevice(final DPS dps) {
        /// check if prior NetLinxDevice, if none is found create new instance
        if(notNetDeviceRegisteredByPort(dps.getPort())){
            getDPSToNetLinxDevices().put(formatDPS(dps), NetLinxUtil.createNetLinxDevice(dps, getModule().getPropertyManager()));
            getPortToDPS().put(dps.getPort(), formatDPS(dps));
        }
        return getNetLinxDeviceByPort(dps.getPort());
    }

    /**
     * <br> Add NetLinxDeviceChannelListener to NetLinxDevice
     * @param feedBackPort
     * @param referenceKey
     * @param listener
     * @param channelCount
     * @return
     * @throws AddNetLinxDeviceFeedbackPortException
     * @throws AddNetLinxDeviceReferenceKeyException
     */
    @Override
    public IITGNetLinxDevice addNetLinxDeviceChannelReference(final int feedBackPort, final String referenceKey, final Object listener, final int channelCount) throws AddNetLinxDeviceFeedbackPortException, AddNetLinxDeviceReferenceKeyException {
        // -1 stands for the count that does not apply. It is used only when the listener also
        // implements the other listener interface.
        return addNetLinxDeviceReference(feedBackPort,referenceKey,listener,channelCount,-1);
    }
    /**
     * <br> Add NetLinxDeviceLevelListener to NetLinxDevice
     * @param feedBackPort
     * @param referenceKey
     * @param listener
     * @param levelCount
     * @return
     * @throws AddNetLinxDeviceFeedbackPortException
     * @throws AddNetLinxDeviceReferenceKeyException
     */
    @Override
    public IITGNetLinxDevice addNetLinxDeviceLevelReference(final int feedBackPort, final String referenceKey, final Object listener, final int levelCount) throws AddNetLinxDeviceFeedbackPortException, AddNetLinxDeviceReferenceKeyException {
        return addNetLinxDeviceReference(feedBackPort,referenceKey,listener,-1,levelCount);
    }
    /**
     * <br> Add NetLinxDeviceCommandListener to NetLinxDevice
     * @param feedBackPort
     * @param referenceKey
     * @param listener
     * @return
     * @throws AddNetLinxDeviceFeedbackPortException
     * @throws AddNetLinxDeviceReferenceKeyException
     */
    @Override
    public IITGNetLinxDevice addNetLinxDeviceCommandReference(final int feedBackPort, final String referenceKey, final Object listener) throws AddNetLinxDeviceFeedbackPortException, AddNetLinxDeviceReferenceKeyException {
        return addNetLinxDeviceReference(feedBackPort,referenceKey,listener,-1,-1);
    }
    /**
     *  Gets or creates the NetLinxDevice on the feedback port of the virtual device's d:p:s,
     *  registers it under the reference key and attaches the listener.
     *
     * @param feedBackPort
     * @param referenceKey
     * @param listener
     * @param channelCount
     * @param levelCount
     * @return
     * @throws AddNetLinxDeviceFeedbackPortException
     * @throws AddNetLinxDeviceReferenceKeyException
     */
    @Override
    public IITGNetLinxDevice addNetLinxDeviceReference(final int feedBackPort, final String referenceKey, final Object listener, final int channelCount, final int levelCount) throws AddNetLinxDeviceFeedbackPortException, AddNetLinxDeviceReferenceKeyException{
        //// NETLINX_DEVICE_REFERENCE_KEY_MUST_BE_SUPPLIED
        if(StringUtils.isBlank(referenceKey)) {
            throw new AddNetLinxDeviceReferenceKeyException(ITGLoggerStackTrace.getStackTrace());
        }
        //// NETLINX_DEVICE_FEEDBACK_PORT_OUT_OF_RANGE
        if(NumericUtil.notBetween(feedBackPort,NETLINX_DEVICE_CHANNEL_PORT_LEVEL_MIN,NETLINX_DEVICE_INTEGER_MAX)){
            throw new AddNetLinxDeviceReferenceKeyException(String.format("feedBackPort [%d]\n%s",feedBackPort,ITGLoggerStackTrace.getStackTrace()));
        }
        //// GET CURRENT NETLINX DEVICE BUT IF NONE EXISTS IT WILL CREATE AND ADD TO INVENTORY
        String dps = formatDPS(feedBackPort);
        IITGNetLinxDevice nd = getCreateNetLinxDevice(stringToDPS(dps));
        //// CHANNEL LISTENER ASSOCIATED - set channel count
        if(listener instanceof IChannelListener) {
            nd.setChannelCount(channelCount);
            getLogger().debug(nd.getDPS().toString() +".setChannelCount("+channelCount+")");
        }
        //// LEVEL LISTENER ASSOCIATED - set level count
        if(listener instanceof ILevelListener) {
            // 32 is passed as the second level argument for every level device.
            nd.setLevelCount(levelCount, 32);
            getLogger().debug(nd.getDPS().toString() +".setLevelCount("+levelCount+")");
        }
        // Writing the maps again is harmless for an existing device and also records the reference
        // key for a new or reused device.
        getDPSToNetLinxDevices().put(dps, nd);
        getReferenceKeyToDPS().put(referenceKey, dps);
        getPortToDPS().put(feedBackPort, dps);
        // Listeners are attached before initialize, so events raised during initialization reach
        // them.
        NetLinxUtil.addListners(nd, listener);
        //// initialize the device now that the listeners are attached
        nd.getNetLinxDevice().initialize();
        return nd;
    }
    @Override
    public Map<String, IITGNetLinxDevice> getDPSToNetLinxDevices() {
        return this._dpsToNetLinxDevice;
    }
    /**
     * @param referenceKey
     * @return the registered NetLinxDevice, or null if the reference key is unknown
     */
    @Override
    public IITGNetLinxDevice getNetLinxDeviceByReferenceKey(final String referenceKey){
        // Returns null for an unknown key, and also when the key is known but its d:p:s string has
        // no device.
        if(isNetDeviceRegisteredByReferenceKey(referenceKey)){
            String dps = getReferenceKeyToDPS().get(referenceKey);
            IITGNetLinxDevice nd = getDPSToNetLinxDevices().get(dps);
            return nd;
        }
        return null;
    }
    @Override
    public boolean isNetDeviceRegisteredByDPS(final String dps) {
        return getDPSToNetLinxDevices().containsKey(dps);
    }
    @Override
    public boolean isNetDeviceRegisteredByDPS(final DPS dps) {
        // Looks up by the "d:p:s" key built by formatDPS, so a system number of 0 matches the
        // virtual device's system number.
        return isNetDeviceRegisteredByDPS(formatDPS(dps));
    }
    @Override
    public boolean notNetDeviceRegisteredByDPS(final String dps) {
        return !isNetDeviceRegisteredByDPS(dps);
    }
    @Override
    public boolean notNetDeviceRegisteredByDPS(final DPS dps) {
        return !isNetDeviceRegisteredByDPS(formatDPS(dps));
    }
    @Override
    public boolean isNetDeviceRegisteredByReferenceKey(final String referenceKey) {
        return getReferenceKeyToDPS().containsKey(referenceKey);
    }
    @Override
    public boolean notNetDeviceRegisteredByReferenceKey(final String referenceKey) {
        return !isNetDeviceRegisteredByReferenceKey(referenceKey);
    }
    @Override
    public boolean isNetDeviceRegisteredByPort(final int port){
        return getPortToDPS().containsKey(port);
    }
    @Override
    public boolean notNetDeviceRegisteredByPort(final int port){
        return !isNetDeviceRegisteredByPort(port);
    }
    @Override
    public void dumpNetLinxPortToDPS(){
        IOutputPageCreator opc = new OutputPageCreator();
        getPortToDPS().forEach((k, v) -> opc.addLine(String.valueOf(k), String.valueOf(v)));
        BannerLogger.logit(opc.generatePageForBannerLoggerOutput());
    }
    private IITG_Module getModule() {
        return this._module;
    }
    @Override
    public IITGNetLinxDevice getNetLinxDeviceByPort(final int port){
        if(notNetDeviceRegisteredByPort(port)){
            return null;
        }
        // Returns null when the port is not registered.
        return getDPSToNetLinxDevices().get(getPortToDPS().get(port));
    }
    private Map<Integer, String> getPortToDPS() {
        return this._portToDPS ;
    }
    /**
     * @return the _dpsSystem
     */
    private int getDPSSystem() {
        return _dpsSystem;
    }
    /**
     * @return the _dpsDevice
     */
    private int getDPSDevice() {
        return _dpsDevice;
    }
}
