package com.evvato.duet.impl.NEC.E905.dr1_0_0;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.Monitor;
import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.itgCommon.duetComponents.range.Range;
import com.evvato.itgCommon.lang.Pauser;
import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commManager.CommManager;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommListener;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue;
import com.evvato.itgCommon.moduleCommon.commandProtocol.CommandProtocol;
import com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModule;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;
import org.json.JSONObject;
import com.evvato.itgCommon.moduleCommon.parsers.CheckPoint;
import com.evvato.itgCommon.moduleCommon.properties.PropertyManager;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManager;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManagerConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.osgi.framework.BundleContext;

public abstract class SuperMonitor 
extends Monitor
implements IDataListener, ICommListener, IPropertyManagerConstants, IITG_Module {

	private IITG_Module _module;
	private CommManager _commManager = null;
	private NetLinxDevice _nd = null;
	private final org.osgi.framework.BundleContext _bctxt;
	protected IPropertyManager _propertyManager;
	private IITGNetLinxDevice _virtual = null;

	private Map _propertiesDuringInitializationMap = null;

	protected IInitializeModule _initializeModule;
	private String COMM_PORT_STRING = ",N,8,1 485 DISABLE";

	protected ITGByteBuffer sbRxMsg = new ITGByteBuffer();
	
	private final int _priority = 3;

	protected int parseCounter=0;	
	protected boolean bReinit = false;

    private String firmware = "";

	/**
	 * Panel levels use the range 0..255 in steps of 1; adjustLevel clamps its nudged result to
	 * these bounds.
	 */
	protected Range panelRange = new Range(0.0,255.0,1.0,logger());
    
	private final IITGLogger _logger;
	public IITGLogger logger(){
		return _logger;
	}
	
	private String _deviceID = "";
	String completeMsg = "";

	public SuperMonitor() {
		this(null, null, null);
	}

	public SuperMonitor(BundleContext bctxt, NetLinxDevice nd, Properties props) {
		super(bctxt, nd, props);
		_nd = nd;
		_bctxt = bctxt;
		_logger = new ITGLogger(this, bctxt);
		_propertyManager = new PropertyManager(this, bctxt);
		_commManager = new CommManager(this, _nd);
	}

	public IPropertyManager getPropertyManager(){
		return _propertyManager;
	}
	
	/**
	 * Maps a panel level on 0..255 to the device scale, moves offset steps along it, and maps
	 * back. If rounding maps the result back onto the same panel level, the level is nudged by one
	 * in the direction of offset, staying within 0..255, so that a ramp never stalls.
	 */
	public final double adjustLevel(int panelLevel,double protocolParameter_min, double protocolParameter_max, double protocolParameter_step, int offset) {
		panelRange.setCurrentValue(panelLevel);
		Range deviceRange = new Range(protocolParameter_min, protocolParameter_max, protocolParameter_step, logger());
		double protocolParameter =  deviceRange.getScaledValue(panelRange);
		int position = deviceRange.getPosition(protocolParameter);
		deviceRange.setCurrentValue(deviceRange.getValue(position + offset));
		double newPanelLevel = panelRange.getScaledValue(deviceRange);
		if (((newPanelLevel == panelLevel) && (offset > 0))) {
			return Math.min(newPanelLevel + 1, 255);
		}else if (((newPanelLevel == panelLevel) && (offset < 0))) {
			return Math.max(newPanelLevel - 1, 0);
		}else {
			return newPanelLevel;
		}
	}
	
	public ICommManagerQueue getQueue(){
		return getCommManager().getQueue();
	}
	
	public CommManager getCommManager(){
		return _commManager;
	}
	
	public String getFWVersion(){
		return firmware;
	}

	public void handleDataEvent(Event evt) {
		if ( getDebugState() >= 3 ){
			log(3, new StringBuffer("handleDataEvent(" )
			.append( evt ).append( ")" ).toString() );
		}

		getCommManager().handleDataEvent( evt );
	}

	public void handleErrorEvent(int code) {
        if ( logger().doInfo() ){
            logger().itgLog( 3 , new StringBuffer("handleErrorEvent(" )
            .append( code ).append( ")" ).toString() );
        }
        getCommManager().handleErrorEvent( code );
	}

	public void handleIncomingData(Object data) {
	}

	public void handleOfflineEvent() {
        if( logger().doInfo() ){
            logger().itgLog(3 , "handleOfflineEvent()" );
        }
        getCommManager().handleOfflineEvent();
	}

	public void handleOnlineEvent() {
        if( logger().doInfo() ){
            logger().itgLog(3, "handleOnlineEvent()" );
        }
        getCommManager().handleOnlineEvent();
	}

	public void heartbeatEvent() {
	}

	public boolean isDataInitialized() {
		return getCommManager().isDataInitialized();
	}

	public boolean isDeviceOnLine() {
		getCommManager();
		return getCommManager().isDeviceOnLine();
	}

	public String getDeviceID() {
		return _deviceID;
	}

	protected void setDeviceID( String deviceID ) {
		_deviceID = deviceID;
	}

	public boolean isIPControlled() {
		return getCommManager().isIPControlled();
	}

	public abstract void parseResponse(ITGByteBuffer buffer);

	public abstract void parseResponse(Object data, JSONObject json);

	public void pollEvent() {
	}

	public void refresh() {
		getCommManager().refresh();
	}

	/**
	 * The order matters: receive state and the queue are cleared before resetData and
	 * super.reinitialize, and the connection is opened last so that no reply arrives into stale
	 * buffers.
	 */
	public void reinitialize() {
		getCommManager().setDefaultConnectionType();
		getCommManager().reinitialize();
		completeMsg = "";
		sbRxMsg.clear();
		parseCounter=0;
		getQueue().clearQueue();
		getQueue().setAllowSend( true );
		resetData();
		super.reinitialize();
		getCommManager().intitializeConnection();
	}

	public void setCommPort() {
		if (logger().doInfo()) {
	        logger().itgLog(3, "setCommPort()");
		}
		// The baud string is the Baud_Rate property, defaulting to 9600, with the comm-port suffix
		// appended, e.g. "9600,N,8,1 485 DISABLE".
		getCommManager().setBaud(getCommManager().getNetLinxDevice(), getProperty("Baud_Rate", "9600") + getCommPortString());
	}

	public void setDataInitialized( boolean state ) {
		getCommManager().setDataInitializedState( state );
	}

	public void setDeQueueTime( long msInterval ) {
		getCommManager().setDeQueueTime( msInterval );
	}

	public void setDeviceOnLine( boolean state ) {
		getCommManager().setOnlineState( state );
	}

	public void setFWVersion( String version ) {
		this.firmware = version;

	}

    private NetLinxDevice createVirtualDevice( String sDPS )
	{
		NetLinxDevice dev = null;
		try
		{
			DPS dps = new DPS(sDPS); 

			dev = new NetLinxDevice( dps, true );

		}
		catch( RuntimeException e )
		{
			log( 1
					, new StringBuffer("unhandled exception: createTheNetLinxDevice: DPS (" )
			.append( sDPS ).append( ") error: " )
			.append( e.getMessage() ).toString() );
		}

		return dev;
	}

	private int findNextFooter( final CheckPoint currentPoint, final ITGByteBuffer buffer ){
		// Integer.MIN_VALUE is returned when no checkpoint or footer is defined, and callers treat
		// any negative result as "not found".
		int pos = Integer.MIN_VALUE;
		if (currentPoint!=null && currentPoint.footer!=null){
			pos = buffer.indexof(currentPoint.footer.toByteArray());
		    if( pos > -1 ){
		        return pos;
		    }
		}else{
	        return pos;
		}
		return pos;
	}
	
	private int findNextHeader( final CheckPoint currentPoint, final ITGByteBuffer buffer ){
		int pos = Integer.MIN_VALUE;
		if (currentPoint!=null && currentPoint.header!=null){
			pos = buffer.indexof(currentPoint.header.toByteArray());
		    if( pos > -1 ){
		        return pos;
		    }
		}else{
	        return pos;
		}
        return pos;
	}

	protected void doAddNetLinxDeviceListeners(){
		if ( getDebugState() >= 3 ){
			log( 3, "doAddNetLinxDeviceListeners()" );
		}

		getNetLinxDevice().addDataListener( this );

	}

	/**
	 * Returns true only for non-IP devices, so NetLinx device initialization is skipped for TCP
	 * control.
	 */
	protected boolean doNetLinxDeviceInitialization(){
        if ( logger().doInfo() ){
            logger().itgLog( 3 , "doNetLinxDeviceInitialization()" );
        }
        // if not a tcp device, run initialization
        return !getCommManager().isIPControlled();

	}

	protected int getAdvancedIndex(DPS dps){
		return getCommManager().getAdvancedIndex(dps);
	}

	protected String getCommPortString(){
		return COMM_PORT_STRING;
	}
	
	protected int getResponseTimeout(){
		return (int)getCommManager().getResponseTimeout();
	}

	protected String[] getValidRates(){
		return null;
	}

	public IITGNetLinxDevice getVirtualDevice() {
		return _virtual;
	}
	
	protected void initializeSuperComponents(IITG_Module abstraction){
		if ( logger().doDebug() ){
			logger().itgLog( 4 , "initializeSuperComponents called.." );
		}

		_module = abstraction;

		try {
			_virtual = NetLinxUtil.createVirtualDevice( this.getProperty("Duet-Device") );

			int icnt = 1;
			// The wait is capped at 100 pauses of 200 ms, about 20 seconds; start-up then
			// continues even if the comm manager is still not initialized.
			while ( !_commManager.isCommManagerInitialized() ) {  // wait (bounded) until the comm manager has finished initializing
				Pauser.pauseFor(200L);
				if (++icnt > 100){
					break;
				}
			}
			if ( logger().doInfo() ){
				logger().itgLog( 3 , "Module started" );
			}
		} catch (Exception e) {
			System.out.println(new StringBuffer("Exception thrown in constructor: ").append(e.toString()).toString());
			e.printStackTrace();
		}
	}

	/**
	 * Convenience method for subclasses to determine if they are in Diagnostic Mode.
	 * 
	 * @return boolean indicating whether the module is in DiagMode or not.
	 */
	protected boolean isInDiagnosticMode() {
		return getCommManager().isInDiagnosticMode();
	}

	/**
	 * General purpose parseResponse method that parses incoming serial feedback.  Subclasses can determine
	 * messages by parsing on only the footer of the feedback string.  The only parameter is the <currentPoint>
	 * which is a defined CheckPoint object filled with the footer that was attempted to be matched on.
	 *
	 *
	 * @return always true
	 */
	protected boolean parseFooterOnly(
			final CheckPoint currentPoint
	) {
		boolean success = true;
		try {
	        // Parsing works on a copy so that tempBuffer can be trimmed as frames are consumed,
	        // while sbRxMsg is trimmed only by the bytes actually handed to parseResponse; any
	        // trailing partial frame stays in sbRxMsg for the next call.
	        ITGByteBuffer tempBuffer = new ITGByteBuffer(sbRxMsg.toByteArray());
	        int etx_index = findNextFooter(currentPoint,tempBuffer);
	        int left_over=0;
	        while( etx_index > -1 ){
	            ITGByteBuffer temp = tempBuffer.substring(0,etx_index);
	            parseResponse(temp);
	            // The bytes removed are the frame body plus its footer, e.g. footer length 1 found
	            // at index 6 removes 7 bytes; left_over is always 0 here because no leading bytes
	            // are skipped in footer-only mode.
	            sbRxMsg.delete(0,left_over+currentPoint.footer.length()+etx_index);
	            tempBuffer.delete(currentPoint.footer.length()+etx_index);
	            left_over=0;
	            etx_index = findNextFooter(currentPoint,tempBuffer);
	        }
		} catch (Exception e) {    // Trap for exception associated with bad payload
			log(1, "Exception in parseFooterOnly: " + e.getLocalizedMessage());
			if ( getDebugState() == 4){
				e.printStackTrace();
			}
			// On a parse failure the whole receive buffer is dropped so one bad frame cannot keep
			// failing on every later call.
			sbRxMsg.clear();
			completeMsg = "";
		} finally {
			// The method returns true whether or not parsing succeeded; resetResponse runs in
			// every case so the response timer is stopped and the queue is unlocked.
			success = true;
			resetResponse();
		}
		return success;
	}

	/**
	 * General purpose parseResponse method that parses incoming serial feedback.  Subclasses can determine
	 * messages by parsing on beginning AND ending chars.  The <currentPoint> parameter is a defined
	 * CheckPoint object filled with the header and footer information that was attempted to be matched on.
	 * 
	 * It always returns true.
	 */
	protected boolean parseHeaderAndFooter(final CheckPoint currentPoint){
		boolean success = false;

		try {
			ITGByteBuffer tempBuffer = new ITGByteBuffer(sbRxMsg.toByteArray());
			int stx_index = findNextHeader(currentPoint, tempBuffer);
			int etx_index = findNextFooter(currentPoint, tempBuffer);
			int left_over=0;
			// Both markers must be present before anything is consumed; if only a header has
			// arrived, the buffer is kept until its footer shows up.
			while( (stx_index > -1) && ( etx_index > -1 ) ){

		            // Bytes before the header are discarded from the copy and counted in
		            // left_over, so the later delete on sbRxMsg removes them together with the
		            // frame, e.g. 2 junk bytes plus footer at 5 with length 1 removes 8 bytes.
		            if(stx_index>0){
		                tempBuffer.delete(0,stx_index);
		                left_over+=stx_index;
		                // Positions are searched again after trimming because the earlier indexes
		                // were relative to the untrimmed buffer.
		                stx_index = findNextHeader(currentPoint,tempBuffer);
		                etx_index = findNextFooter(currentPoint,tempBuffer);
		            }
		            if( ( stx_index > -1 ) && ( etx_index > -1 ) ){
		                // The response excludes both the header and the footer; this assumes the
		                // footer found lies after the header.
		                ITGByteBuffer response = tempBuffer.substring(currentPoint.header.length(),etx_index);
		                parseResponse(response);
		                tempBuffer.delete(0,currentPoint.footer.length()+etx_index);
		                sbRxMsg.delete(0,left_over+currentPoint.footer.length()+etx_index);
		                left_over=0;
		                stx_index = findNextHeader(currentPoint,tempBuffer);
		                etx_index = findNextFooter(currentPoint,tempBuffer);
		            }
	        }
	    } catch (Exception e) {    // Trap for exception associated with bad payload
			log(1, "Exception in parseHeaderAndFooter: " + e.getLocalizedMessage());
			if ( getDebugState() == 4){
				e.printStackTrace();
			}
		} finally {
			success = true;
	   		resetResponse();
		}
		return success;
	}

	/**
	 * General purpose parseResponse method that parses incoming serial feedback.  Subclasses can determine
	 * messages by parsing on only the header of the feedback and all data between will be parsed until the
	 * next header.  The <currentPoint> parameter is a defined CheckPoint object filled with the header 
	 * that was attempted to be matched on.
	 * 
	 * It always returns true.
	 */
	protected boolean parseHeaderOnly(final CheckPoint currentPoint){
		boolean success = false;
		try {
	        ITGByteBuffer tempBuffer = new ITGByteBuffer(sbRxMsg.toByteArray());
	        int stx_index = findNextHeader(currentPoint,tempBuffer);
	        int left_over=0;
	        while( stx_index > -1 ){
	            if(stx_index>=0){
	                // Everything up to and including this header is dropped, and left_over records
	                // how many bytes sbRxMsg must lose to match.
	                tempBuffer.delete(0,currentPoint.header.length()+stx_index);
	                left_over+=currentPoint.header.length()+stx_index;
	            }
	            stx_index = findNextHeader(currentPoint,tempBuffer);
	            // With no further header, everything left is treated as the final message, so in
	            // header-only mode no partial frame is kept back.
	            if(stx_index<0){
	                stx_index=tempBuffer.length();
	            }
	            ITGByteBuffer response = tempBuffer.substring(0,stx_index);
	            parseResponse(response);
				// Any non-empty parsed response is taken as proof the device is online.
				if ((response.length() > 0) && !isDeviceOnLine())
				{
					// device is online since its parsing feedback
					setDeviceOnLine(true);
			    }

	            tempBuffer.delete(0,stx_index);
	            // sbRxMsg is trimmed by the header bytes plus the response bytes so that it stays
	            // aligned with tempBuffer.
	            sbRxMsg.delete(0,left_over+stx_index);
	            stx_index= -1;
	            left_over=0;
	            stx_index = findNextHeader(currentPoint,tempBuffer);

	        }
	    } catch (Exception e) {    // Trap for exception associated with bad payload
			log(1, "Exception in parseHeaderOnly: " + e.getLocalizedMessage());
			if ( getDebugState() == 4){
				e.printStackTrace();
			}
		} finally {
			success = true;
	   		resetResponse();
		}
		return success;
	}

	/**
	 * General purpose parseResponse method that parses incoming serial feedback.  Subclasses can determine
	 * messages on their own without using any of the other helper parse methods.
	 * 
	 * Note: This can be useful when parsing multiple message types, not necessarily using the same start/
	 * end markers between all feedback.
	 */
	protected void parseMixedData( ITGByteBuffer respMsg ){
		try {
			parseResponse(respMsg);
	        if( (respMsg.length() > 0) && !isDeviceOnLine() ){
	            setDeviceOnLine(true);
	        }
	        // The caller is expected to hand over the whole pending message, so the receive buffer
	        // is emptied after a successful parse.
	        sbRxMsg.clear();
		} catch (Exception e) {    // Trap for exception associated with bad payload
	    	log(1, "Exception in parseMixedData: " + e.getLocalizedMessage());
			if ( getDebugState() == 4){
				e.printStackTrace();
			}
		} finally {
	   		resetResponse();
		}
	}
	
	/**
	 * Subclasses can override this method in order to set their default state for any properties
	 * necessary to get the grid to represent the initial state of the device
	 */
	protected abstract void resetData();

	/**
	 * Called after every parse attempt; it clears the response timer and the timeout count and
	 * unlocks the queue so the next command can be sent.
	 */
	protected void resetResponse(){
		try{
			getCommManager().killResponseTimer();
			getCommManager().setTimeoutCount(0);
			getCommManager().lockQueue(false);
			parseCounter = 0;
		}catch (Exception e){
			throw e;
		}
	}

	protected void resetResponseTimeout() {
		getCommManager().setResponseTimeout( 5000L );
	}

	protected void sendCommandFeedback(final String msg, final AdvancedEvent advEv, final int eventDir) {
		getCommManager().sendCommandFeedback( msg, advEv, eventDir, (NetLinxDevice)null );
	}

	protected void sendChannelFeedback(final int channel, final boolean pushed, final AdvancedEvent advEv, final int eventDir) {
		getCommManager().sendChannelFeedback(channel, pushed, advEv, eventDir, (NetLinxDevice)null);
	}
	
	protected void setCommPortString(String comm){
		COMM_PORT_STRING = comm;
	}

	protected void setDefaultRate(int rate){
	}

	protected void setHardwareHandshake(boolean on){
	}

	protected void setResponseTimeout(int responseTimeout) {
		getCommManager().setResponseTimeout( responseTimeout );
	}

	protected void setSoftwareHandshake(boolean on){
	}

	protected void setValidRates( String[] rates ) {
		getCommManager().setValidBaudRates(rates);
	}

	/**
	 * Convenience Method to check if Module is currently in Properties During Initialization Mode.
	 */
	protected boolean isPropertiesDuringInitialization() {
		if ( _propertiesDuringInitializationMap != null ) {
			return true;
		}
		return false;
	}

	protected Map getPropertiesDuringInitialization() {
		if ( _propertiesDuringInitializationMap == null ) {
			_propertiesDuringInitializationMap = new LinkedHashMap();
		}
		return _propertiesDuringInitializationMap;
	}
	
	public org.osgi.framework.BundleContext getBundleContext() {
		return _bctxt;
	}

	public IITGLogger rootlogger() {
		return logger();
	}
	
	public NetLinxDevice getModuleNetLinxDevice(){
		return super.getNetLinxDevice();
	}
	
    /**
     * Public method called by the NetLinxDeviceListener when a command event is received.  Can be
     *  overridden if subclasses are receiving commands from sources other than standard
     *  NetLinx commands to Modules.
     */
    public void handleCommandEvent(Event evt, String cmd){
	    if (evt == null) {
	        return;
	    }

	    if (cmd == null || cmd.length()==0) {
	        return;
	    }
	    
	    // Log Received Command Outside of Try/Catch to avoid any masking
	    if ( logger().doInfo() ) {
	        logger().itgLog( 3, new StringBuffer("handleCommandEvent(")
		        .append(cmd)
		        .append("): ").append( evt.getDPS() )
		        .toString()
	        );
	    }

	    try {
	        
	        // Only events whose DPS maps to an advanced index above 0 are handled; all others are
	        // ignored silently.
	        int index = getAdvancedIndex( evt.getDPS() );
	    
	        if( index > 0 ) {
		        String command = "";
				// Commands use the form NAME-params. A leading '?' marks a feedback query, and the
				// params are a quoted CSV list.
				String[] values = StringUtils.split(cmd, "-");
				
				if (values != null && values.length > 0) {
					command = values[0];
				} else {
					command = cmd;
				}
				
				boolean feedback = false;
				if (command.startsWith("?")) {
		            command = command.substring(1);
		            feedback = true;
		        }
				
		        // STATUS commands are ignored
		        if (!command.equalsIgnoreCase("STATUS")) {
					String[] params = null;
					if (values != null && values.length > 1) {
						ArrayList list = CommandProtocol.parseCSVValue('"', cmd.substring(cmd.indexOf('-') + 1));
						if (list != null && list.size() > 0) {
							params = (String[])list.toArray(new String[list.size()]);
						}
					}
					// If the subclass reports the command as unhandled, it is passed to the base
					// Monitor.
					if (!handleCommandEvent( index, evt, command, params, feedback) ) {
						super.handleCommandEvent(evt,cmd);
					}
				}
			}
		} catch (Exception e) {
			if ( getDebugState() == 4 ){
				e.printStackTrace();
	        }
			log( 1, new StringBuffer("Exception in handleCommandEvent: " )
			.append( e.getLocalizedMessage() ).toString() );
        }
	}

    protected abstract boolean handleCommandEvent( int index, Event evt, String command, String[] params
			, boolean feedback
	);
}
