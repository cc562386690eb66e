package com.evvato.itgCommon.moduleCommon.touchPanel;

import com.evvato.core.master.DeviceMgr;
import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is a helper utility for all necessary UI communication to touch panels.
 */
public
class TPCommands
{
	/**
	 * A single blank is sent in place of empty text, so an empty update is still sent and shows a
	 * blank field.
	 */
	private static final String EMPTY_REQUEST = " ";
	public final static int BUTTON_OPACITY_ENABLED			= 255;
	public final static int BUTTON_OPACITY_HIDDEN			= 0;
	public final static int DISABLE							= 0;
	public final static int ENABLE							= 1;
	public final static boolean HIDE 						= false;
	public final static String NEWLINE 						= "\r\n";
	public final static boolean SHOW 						= true;
	
	/**
	 * Method provides a fast feedback utility query routine for the button state within the netlinx interface. 
	 * 
	 * @param dps
	 * @param addressCode
	 * @return
	 */
	public
	static
	int
	getFeedbackChannelStatus(
		final DPS dps,
		final int addressCode
	)
	{
		// The DPS is split into system, device and port; a null dps throws here.
		return getFeedbackChannelStatus(
			dps.getSystem(),
			dps.getDevice(),
			dps.getPort(),
			addressCode
		);
	}
	
	/**
	 * Method provides a fast feedback utility query routine for the button state within the netlinx interface. 
	 * 
	 * @param dps
	 * @param addressCode
	 * @return
	 */
	public
	static
	int
	getFeedbackChannelStatus(
		final DPS dps,
		final String addressCode
	)
	{
		// The address text is converted with ATOI before the query.
		return getFeedbackChannelStatus( dps, NumericUtil.ATOI( addressCode ) );
	}
	
	/**
	 * Method provides a fast feedback utility query routine for the button state within the netlinx interface. 
	 * 
	 * @param system
	 * @param device
	 * @param port
	 * @param chan
	 * @return
	 */
	public
	static
	int
	getFeedbackChannelStatus(
		final int system,
		final int device,
		final int port,
		final int chan
	)
	{
		return DeviceMgr.getFeedbackChannelStatus(
			system,
			device,
			port,
			chan,
			true
		);
	}
		
	/**
	 * Key is the target (address, address with ^ENA-, page name or ^UTF- address) and value is the full command; a
	 * later command for the same key replaces the earlier one until sendOnRelease.
	 */
	private final Map _releaseQueue = new HashMap();
	private final NetLinxDevice _touchPanelDevice;
	private final boolean _useRelaseQueue;
	private final IITGLogger _logger;
	
	/**
	 * The constructor for the {@link TPCommands} utility. The constructor
	 * maintains an internal touch panel instance to interact with the panels.
	 * 
	 * @param touchPanelDPS
	 * @param useRelaseQueue
	 * @param logger
	 */
	public
	TPCommands(
		final DPS touchPanelDPS,
		final boolean useRelaseQueue,
		final IITGLogger logger
	)
	{
		// The logger is created before registerTPPort because a failed initialize() logs through
		// it.
		_logger = new ITGLogger( logger, this );
		// Can be null when initialization fails; every command method then throws a
		// NullPointerException on getTouchPanelDevice().
		_touchPanelDevice = registerTPPort( touchPanelDPS );
		_useRelaseQueue = useRelaseQueue;
	}
	
	/**
	 * The constructor for the {@link TPCommands} utility. The constructor
	 * maintains an internal touch panel instance to interact with the panels.
	 * 
	 * @param touchPanelDevice
	 * @param useRelaseQueue
	 * @param logger
	 */
	public
	TPCommands(
		final NetLinxDevice touchPanelDevice,
		final boolean useRelaseQueue,
		final IITGLogger logger
	)
	{
		// The passed device is used as given; it is not initialized here, unlike the DPS
		// constructors.
		_touchPanelDevice = touchPanelDevice;
		_useRelaseQueue = useRelaseQueue;
		_logger = new ITGLogger( logger, this );
	}
	
	/**
	 * The constructor for the {@link TPCommands} utility. The constructor
	 * maintains an internal touch panel instance to interact with the panels.
	 * 
	 * @param touchPanelDPS
	 * @param useRelaseQueue
	 * @param logger
	 */
	public
	TPCommands(
		final String touchPanelDPS,
		final boolean useRelaseQueue,
		final IITGLogger logger
	)
	{
		_logger = new ITGLogger( logger, this );
		_touchPanelDevice = registerTPPort( new DPS( touchPanelDPS ) );
		_useRelaseQueue = useRelaseQueue;
	}

	private
	String
	createReleaseQueueKey(
		final int addressCode,
		final String command
	)
	{
		return new StringBuffer( String.valueOf( addressCode))
			.append( command )
			.toString();
	}

	private
	IITGLogger
	logger()
	{
		return _logger;
	}

	private 
	NetLinxDevice 
	registerTPPort(
		final DPS touchPanelDPS 
	)
	{
		// Built and then initialized explicitly; on failure null is returned and the failure is
		// logged.
		final NetLinxDevice nd = new NetLinxDevice( touchPanelDPS, false );
		if( nd.initialize() == false )
		{
			logger().itgLog( 
				new StringBuffer( 
					nd.getDPS().toString() 
				).append( 
					" failed to initialize" 
				).toString()
			);
			return null;
		}
		return nd;
	}

	private
	void
	setButtonVisibility(
		final int addressCode,
		final int show
	)
	{
		// Visibility commands use the bare address as key; enable commands use their own key, so
		// a queued ^SHO and a queued ^ENA for the same button are both kept.
		if( _useRelaseQueue )
			_releaseQueue.put(
				String.valueOf( addressCode ),
				new StringBuffer( "^SHO-" )
					.append( addressCode )
					.append( "," )
					.append( show )
					.toString()
			);
		else
			this.getTouchPanelDevice().sendCommand(
				new StringBuffer( 
					"^SHO-" 
				).append( 
					addressCode 
				).append( 
					"," 
				).append( 
					show 
				).toString()
			);
		
	}
	
	/**
	 * Appends text to an already existing text element.
	 * 
	 * @param addressCode
	 * @param text
	 */
	public
	void
	appendVariableText(
		final int addressCode,
		final String text
	)
	{
		// State 0 in the command; this is never queued and goes out at once.
		this.getTouchPanelDevice().sendCommand(
			new StringBuffer( "^BAT-" )
				.append( addressCode )
				.append( ",0," )
				.append( text )
				.toString()
		);
	}
	
	/**
	 * Returns the instance id of the maintained device
	 * 
	 * @return
	 */
	public
	int
	getDeviceId()
	{
		return this.getDPS().getDevice();
	}
	
	/**
	 * Returns the instance port number of the maintained device
	 * 
	 * @return
	 */
	public
	int
	getDevicePort()
	{
		return this.getDPS().getPort();
	}
	
	/**
	 * Returns the instance system number of the maintained device
	 * 
	 * @return
	 */
	public
	int
	getDeviceSystem()
	{
		return this.getDPS().getSystem();
	}
	
	/**
	 * Returns the instance DPS of the maintained device
	 * 
	 * @return
	 */
	public
	DPS
	getDPS()
	{
		return this.getTouchPanelDevice().getDPS();
	}
	
	/**
	 * Returns the reference of the maintained touch panel device
	 * 
	 * @return
	 */
	public
	NetLinxDevice
	getTouchPanelDevice()
	{
		return _touchPanelDevice;
	}
	
	/**
	 * Hides all currently displayed pages.
	 */
	public
	void
	hideAllPages()
	{
		this.getTouchPanelDevice().sendCommand( "@PPX" );
	}
	
	/**
	 * Hides all pages assigned to the specified popup group name.
	 * 
	 * @param groupName
	 */
	public
	void
	hidePageGroup(
		final String groupName
	)
	{
		this.getTouchPanelDevice().sendCommand( 
			new StringBuffer( "@PPK-" )
				.append( groupName )
				.toString()
		);
	}
	
	/**
	 * Hides the specified popup page.
	 * 
	 * @param pageName
	 */
	public
	void
	hidePopupPage(
		final String pageName
	)
	{
		// Popup show and hide share the page name as key, so only the last of @PPN and @PPF for a
		// page is kept.
		if( _useRelaseQueue )
			_releaseQueue.put(
				pageName, 
				new StringBuffer( "@PPF-" ).append( pageName ).toString()
			);
		else
			this.getTouchPanelDevice().sendCommand( 
				new StringBuffer( "@PPF-" ).append( pageName ).toString() 
			);
	}
	
	/**
	 * This utility method queries the feedback status of the netlinx interface
	 * for a selected button state.
	 * 
	 * @param addressCode
	 * @return
	 */
	public
	boolean
	isButtonOn(
		final int addressCode
	)
	{
		// Any feedback value above zero counts as on.
		return DeviceMgr.getFeedbackChannelStatus(
			this.getDeviceSystem(),
			this.getDeviceId(),
			this.getDevicePort(),
			addressCode,
			true
		) > 0;
	}
	
	/**
	 * This utility method queries the feedback status of the netlinx interface
	 * for a selected button state.
	 * 
	 * @param addressCode
	 * @return
	 */
	public
	boolean
	isButtonOn(
		final String addressCode
	)
	{
		return isButtonOn(
			NumericUtil.ATOI( addressCode )
		);
	}
	
	/**
	 * Turns page tracking on the panel on or off.
	 * 
	 * @param on
	 */
	public
	void 
	pageTracking(
		final boolean on
	)
	{
		if( on ) 
			this.getTouchPanelDevice().sendCommand( "TPAGEON" );
		else
			this.getTouchPanelDevice().sendCommand( "TPAGEOFF" );
	}
	
	/**
	 * Turns off page tracking on the panel.
	 */
	public
	void 
	pageTrackingOff()
	{
		this.pageTracking( false );
	}
	
	/**
	 * Turns on page tracking on the panel.
	 */
	public
	void 
	pageTrackingOn()
	{
		this.pageTracking( true );
	}
	
	/**
	 * Put the touch panel to sleep mode.
	 */
	public
	void
	panelSleep()
	{
		this.getTouchPanelDevice().sendCommand( "SLEEP" );
	}
	
	/**
	 * Wake the touch panel from sleep mode.
	 */
	public
	void
	panelWakeUp()
	{
		this.getTouchPanelDevice().sendCommand( "WAKE" );
	}
	
	/**
	 * Plays the specified sound file on the touch panel.
	 * 
	 * @param soundFile
	 */
	public
	void
	playSound( final String soundFile )
	{
		this.getTouchPanelDevice().sendCommand( 
			new StringBuffer( "@SOU-" ).append( soundFile ).toString() 
		);
	}
	
	/**
	 * This method has to be called within the onRelease method if the
	 * release queue function is activated.
	 */
	public
	void
	sendOnRelease()
	{
		// Queued commands go out in HashMap order, not the order they were queued; this is only
		// certain within one map key.
		for( 
			final Iterator iter = _releaseQueue.values().iterator();
			iter.hasNext(); 
		)
		{
			this.getTouchPanelDevice().sendCommand( (String)iter.next() );
		}
		// The queue is cleared after sending, so each command goes out once.
		_releaseQueue.clear();
	}

	/**
	 * Sets the new border color to the selected border.
	 * 
	 * @param color
	 * @param addressCode
	 */
	public
	void
	setBorderColor(
		final String color,
		final int addressCode
	)
	{
		this.setBorderColor( color, addressCode, ButtonStates.BOTH );
	}
	
	
	/**
	 * Sets the new border color to the selected border.
	 * 
	 * @param color
	 * @param buttonAddress
	 * @param bs
	 */
	public
	void
	setBorderColor(
		final String color,
		final int buttonAddress,
		final ButtonStates bs
	)
	{
		// For example address 12 with BOTH and "Red" gives "^BMF-12,0,%CBRed".
		this.getTouchPanelDevice().sendCommand(
			new StringBuffer( "^BMF-" )
				.append( buttonAddress )
				.append( "," )
				.append( bs.getValue())							// state to activate
				.append( ",%CB" )
				.append( color )
				.toString()
		);
	}
	
	/**
	 * Sets the new border color to the selected border.
	 * 
	 * @param color
	 * @param addressCode
	 */
	public
	void
	setBorderColor(
		final String color,
		final String addressCode
	)
	{
		setBorderColor( color, NumericUtil.ATOI( addressCode ), ButtonStates.BOTH );
	}
	
	/**
	 * Sets the new border color to the selected border.
	 * 
	 * @param color
	 * @param addressCode
	 * @param bs
	 */
	public
	void
	setBorderColor(
		final String color,
		final String addressCode,
		final ButtonStates bs
	)
	{
		setBorderColor( color, NumericUtil.ATOI( addressCode ), bs );
	}
	
	/**
	 * This method modifies the blinking state of the button.
	 * 
	 * @param addressCode
	 * @param blink
	 */
	public
	void
	setButtonBlink(
		final int addressCode,
		final boolean blink
	)
	{
		// The blink command is followed by setting the channel feedback to match, so blinking also
		// turns the channel on and stopping turns it off.
		this.getTouchPanelDevice().sendCommand(
			new StringBuffer( "^BFB-" )
				.append( addressCode )
				.append( "," )
				.append( blink ? "Blink" : "None" )
				.toString()
		);
		this.setButtonFB( addressCode, blink );
	}
	
	/**
	 * This method modifies the enable state of the button.
	 * 
	 * @param addressCode
	 * @param show
	 */
	public
	void
	setButtonEnabled(
		final int addressCode,
		final boolean show
	)
	{
		// true maps to ENABLE (1) and false to DISABLE (0).
		this.setButtonEnabled( addressCode, show ? ENABLE : DISABLE );
	}

	/**
	 * This method modifies the enable state of the button.
	 * 
	 * @param addressCode
	 * @param show
	 */
	public
	void
	setButtonEnabled(
		final int addressCode,
		final int show
	)
	{
		// Keyed by address plus command in the release queue, apart from visibility commands.
		if( _useRelaseQueue )
			_releaseQueue.put(
				createReleaseQueueKey( addressCode, "^ENA-" ),
				new StringBuffer( "^ENA-" )
					.append( addressCode )
					.append( "," )
					.append( show )
					.toString()
			);
		else
			this.getTouchPanelDevice().sendCommand(
				new StringBuffer( "^ENA-" )
					.append( addressCode )
					.append(",")
					.append( show )
					.toString()
			);
	}
	
	/**
	 * Sets the new feedback state for the specified address code.
	 * 
	 * @param addressCode
	 * @param onState
	 */
	public
	void
	setButtonFB(
		final int addressCode,
		final boolean onState
	)
	{
		if( onState )
			this.getTouchPanelDevice().on( addressCode );
		else
			this.getTouchPanelDevice().off( addressCode );
	}
	
	/**
	 * Sets the new feedback state for the specified address code.
	 * 
	 * @param addressCode
	 * @param onState
	 */
	public
	void
	setButtonFB(
		final String addressCode,
		final boolean onState
	)
	{
		setButtonFB( NumericUtil.ATOI( addressCode ), onState );
	}
	
	/**
	 * Sets the new opacity value for the specified button to the
	 * new opacity value.
	 * 
	 * @param addressCode
	 * @param opacityVal
	 */
	public
	void
	setButtonOpacity(
		final int addressCode,
		final int opacityVal
	)
	{
		this.getTouchPanelDevice().sendCommand(
			new StringBuffer( "^BOP-" )
				.append( addressCode )											// Button Address
				.append( "," )
				.append( "0," )													// state zero
				.append( opacityVal )
				.toString()
		);
	}
	
	/**
	 * This method modifies the visibility state of the button.
	 * 
	 * @param addressCode
	 * @param show
	 */
	public
	void
	setButtonVisibility(
		final int addressCode,
		final boolean show
	)
	{
		// true gives 1 and false gives 0 in the ^SHO command.
		this.setButtonVisibility( addressCode, show ? 1 : 0 );
	}
	
	/**
	 * This method modifies the visibility state of the button.
	 * 
	 * @param addressCode
	 * @param show
	 */
	public
	void
	setButtonVisibility(
		final String addressCode,
		final boolean show
	)
	{
		this.setButtonVisibility( NumericUtil.ATOI( addressCode ), show );
	}
	
	/**
	 * This method sets a new color.
	 * 
	 * @param color
	 * @param bButtonAddress
	 */
	public
	void
	setColor(
		final String color,
		final int bButtonAddress
	)
	{
		this.setColor( color, bButtonAddress, ButtonStates.BOTH );
	}
	
	/**
	 * This method sets a color to the specified button.
	 * 
	 * @param color
	 * @param buttonAddress
	 * @param bs
	 */
	public
	void
	setColor(
		final String color,
		final int buttonAddress,
		final ButtonStates bs
	)
	{
		// For example address 5, state ON and "Blue" gives "^BCF-5,2,Blue".
		this.getTouchPanelDevice().sendCommand(
			new StringBuffer( "^BCF-" )
				.append( buttonAddress )										// Address to change
				.append( "," )
				.append( bs.getValue() )										// state to activate
				.append( "," )
				.append( color )
				.toString()
		);
	}
	
	/**
	 * This method sets a color to the specified button.
	 * 
	 * @param color
	 * @param buttonAddress
	 */
	public
	void
	setColor(
		final String color,
		final String buttonAddress
	)
	{
		this.setColor( color, NumericUtil.ATOI( buttonAddress ), ButtonStates.BOTH );
	}
	
	/**
	 * This method sets a color to the specified button.
	 * 
	 * @param color
	 * @param buttonAddress
	 * @param bs
	 */
	public
	void
	setColor(
		final String color,
		final String buttonAddress,
		final ButtonStates bs
	)
	{
		this.setColor( color, NumericUtil.ATOI( buttonAddress ), bs );
	}

	/**
	 * Predefined touch panel button, implementing a fixed set of bitmaps to display.
	 * 
	 * @param addressCode
	 * @param iconName
	 */
	public
	void
	setIcon(
		final int addressCode,
		final String iconName
	)
	{
		// Null is treated as "none", which falls to the last branch and shows the Information
		// image.
		String sIsName = iconName;
		if( sIsName == null )
			sIsName = "none";
		// The name is matched ignoring case; any unknown name also gets the Information image.
		if( sIsName.equalsIgnoreCase( "stop" ) )
			this.getTouchPanelDevice().sendCommand(
				new StringBuffer( "^BMF-" )
					.append( addressCode )
					.append( ",0,%PStop.png" )
					.toString()
			);
		else if( sIsName.equalsIgnoreCase( "info" ) )
			this.getTouchPanelDevice().sendCommand(
				new StringBuffer( "^BMF-" )
					.append( addressCode )
					.append( ",0 ,%PInformation.png" )
					.toString()
			);
		else if( sIsName.equalsIgnoreCase( "exclamation" ) )
			this.getTouchPanelDevice().sendCommand(
				new StringBuffer( "^BMF-" )
					.append( addressCode )
					.append( ",0,%PExclamation.png" )
					.toString()
			);
		else if( sIsName.equalsIgnoreCase( "question" ) )
			this.getTouchPanelDevice().sendCommand(
				new StringBuffer( "^BMF-" )
					.append( addressCode )
					.append( ",0 ,%PQuestion.png" )
					.toString()
			);
		else if( sIsName.equalsIgnoreCase( "quickview1" ) )
			this.getTouchPanelDevice().sendCommand(
				new StringBuffer( "^BMF-" )
					.append( addressCode )
					.append( ",0 ,%PquickView1.png" )
					.toString()
			);
		else if( sIsName.equalsIgnoreCase( "quickview2" ) )
			this.getTouchPanelDevice().sendCommand(
				new StringBuffer( "^BMF-" )
					.append( addressCode )
					.append( ",0 ,%PquickView2.png" )
					.toString()
			);
		else if( sIsName.equalsIgnoreCase( "quickview3" ) )
			this.getTouchPanelDevice().sendCommand(
				new StringBuffer( "^BMF-" )
					.append( addressCode )
					.append( ",0 ,%PquickView3.png" )
					.toString()
			);
		else
			this.getTouchPanelDevice().sendCommand(
				new StringBuffer( "^BMF-" )
					.append( addressCode )
					.append( ",0 ,%PInformation.png" )
					.toString()
			);
	}
	
	/**
	 * Sets the image to the project predefined string.
	 * 
	 * @param addressCode
	 * @param imageName
	 */
	public
	void
	setImage(
		final int addressCode,
		final String imageName
	)
	{
		// Null becomes an empty name, so the command ends at "%P" with no file name.
		String sPicName = imageName;
		if( sPicName == null )
			sPicName = "";
		this.getTouchPanelDevice().sendCommand(
			new StringBuffer( "^BMF-" )
				.append( addressCode )
				.append( ",0,%P" )
				.append( sPicName ) 
				.toString()
		);
	}
	
	/**
	 * Triggers the handling of the touch panels page flip logic to the specified page.
	 * 
	 * @param pageName
	 */
	public
	void
	setPageFlip(
		final String pageName
	)
	{
		this.getTouchPanelDevice().sendCommand(
			new StringBuffer( "PAGE-" ).append( pageName ).toString()
		);
	}
	
	/**
	 * This method allows the showing of a secured page that requires a password.
	 * 
	 * @param addressCode
	 * @param show
	 */
	public
	void
	setPageFlipPassword(
		final int addressCode,
		final boolean show
	)
	{
		// true maps to ENABLE (1) and false to DISABLE (0).
		this.setPageFlipPassword( addressCode, show ? ENABLE : DISABLE );
	}
	
	/**
	 * This method allows the showing of a secured page that requires a password.
	 * 
	 * @param addressCode
	 * @param show
	 */
	public
	void
	setPageFlipPassword(
		final int addressCode,
		final int show
	)
	{
		this.getTouchPanelDevice().sendCommand(
			new StringBuffer( "^BPP-" )
				.append( addressCode )
				.append( "," )
				.append( show )
				.toString()
		);
	}
	
	/**
	 * This method closes the specified popup page.
	 * 
	 * @param pageName
	 */
	public
	void
	setPopupOff(
		final String pageName
	)
	{
		this.hidePopupPage( pageName );
	}
	
	/**
	 * This method opens the popup-page.
	 * 
	 * @param pageName
	 */
	public
	void
	setPopupOn(
		final String pageName
	)
	{
		// Shares the page name key with hidePopupPage, so in the release queue the last show or
		// hide for a page wins.
		if( _useRelaseQueue )
			_releaseQueue.put(
				pageName,
				new StringBuffer( "@PPN-" ).append( pageName ).toString()
			);
		else
			this.getTouchPanelDevice().sendCommand(
				new StringBuffer( "@PPN-" ).append( pageName ).toString()
			);
	}
	
	/**
	 * This method opens the specified popup page with a timeout after
	 * which it is closed.
	 *
	 * @param pageName
	 * @param timeout
	 *            Timeout before the popup page is automatically closed.
	 */
	public
	void
	setPopupTimeout(
		final String pageName,
		final int timeout
	)
	{
		// Never queued; for example "Menu" with 30 gives "@PPN-Menu;30".
		this.getTouchPanelDevice().sendCommand(
			new StringBuffer( "@PPN-" )
				.append( pageName )
				.append( ";" )
				.append( timeout )
				.toString()
		);
	}
	
	/**
	 * This method sets the new textstring to the selected textstring channel.
	 * 
	 * @param addressCode
	 * @param text
	 */
	public
	void
	setVariableText(
		final int addressCode,
		final int text
	)
	{
		this.setVariableText( addressCode, NumericUtil.itoa( text ) );
	}
	
	/**
	 * This method sets the new textstring to the selected textstring channel.
	 * 
	 * @param addressCode
	 * @param text
	 */
	public
	void
	setVariableText(
		final int addressCode,
		final String text
	)
	{
		// The int address is turned into text so all overloads share one queue key format.
		this.setVariableText( NumericUtil.itoa( addressCode ), text  );
	}
	
	/**
	 * This method sets the new textstring to the selected textstring channel.
	 * 
	 * @param addressCode
	 * @param text
	 */
	public
	void
	setVariableText(
		final String addressCode,
		final String text
	)
	{
		String sText = text;
		// Null or empty text is replaced by a single blank.
		if( StringUtils.isEmpty( sText ) )
			sText = EMPTY_REQUEST; // send a blank instead of empty text
		// The key carries the ^UTF- prefix, so text updates never replace the visibility or enable
		// entries queued for the same address.
		if( _useRelaseQueue )
			_releaseQueue.put(
				new StringBuffer("^UTF-").append( addressCode).toString(), 
				new StringBuffer("^UTF-" )
					.append( addressCode )
					.append( ",0,")
					.append( sText )
					.toString()
			);
		else
			this.getTouchPanelDevice().sendCommand(
				new StringBuffer("^UTF-" )
					.append( addressCode )
					.append( ",0," )
					.append( sText )
					.toString()
			);
	}
	
	/**
	 * Displays the keyboard on the panel.
	 */
	public
	void
	showKeyBoard()
	{
		this.getTouchPanelDevice().sendCommand( "AKEYB-HeLLo" );
	}
	
	/**
	 * Displays the keypad on the panel.
	 */
	public
	void
	showKeyPad()
	{
		this.getTouchPanelDevice().sendCommand( "AKEYP-919" );
	}

}
