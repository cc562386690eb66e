/*
 * Turns projector requests into text frames and queues them on the owning module. Each named
 * protocol method logs its call when a module is set and info logging is on, picks a four-letter
 * command code and an argument, and passes both to sendMessage. sendMessage writes them into the
 * one shared buffer and hands the bytes to module.enQueue. GET_ methods send a query argument,
 * ADJUST_ methods send only a direction code, and SET_ level methods first rescale the caller's
 * value through the module's panelRange into the device's range. PASSTRHU sends caller-supplied
 * bytes as the command itself.
 */
package com.evvato.duet.impl.EIKI.EK402U.dr1_0_0;

import com.evvato.itgCommon.duetComponents.range.Range;
import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

/**
 * The Command class, is for all commands and arguments.
  */
public class Command implements IProtocolConstants
{
    /**
     * Owning projector module; it supplies panelRange and the IP-control flag and receives every
     * frame through enQueue. The logging guards test it for null, but sendMessage and the SET_
     * level methods use it directly, so it must be non-null before they run.
     */
    private EIKIVideoProjector module = null;
    private ITGLogger _logger = null;
    /**
     * One buffer is shared by every send, so sendMessage is synchronized: two threads sending at
     * once would mix frames.
     */
    ITGByteBuffer buffer = new ITGByteBuffer();
    
    private IITGLogger logger()
    {
        return _logger;
    }

    /**
     * 
     * @param module
     */
    public Command(EIKIVideoProjector module)
    {
        // The logger is created from the module here, so logger() is non-null for every method
        // once construction finishes.
        _logger = new ITGLogger(module, this);
        this.module = module;
    }

    protected void SET_POWER(String state)
    {
        if (module != null && logger().doInfo())
            logger().itgLog(3, new StringBuffer("SET_POWER(").append(state).append(") called").toString()); //$NON-NLS-1$

        // The state string is sent as given, left-padded to four characters; for example
        // SET_POWER("1") queues POWR___1 plus the terminator.
        sendMessage("POWR", state); //$NON-NLS-1$
    }

    protected void GET_POWER()
    {
        if (module != null && logger().doInfo())
            logger().itgLog(3, "GET_POWER() called"); //$NON-NLS-1$

        // The query argument "????" is already four characters, so no padding is added and the
        // frame is POWR???? plus the terminator; the other "????" queries below work the same way.
        sendMessage("POWR", "????"); //$NON-NLS-1$
    }
    
    protected void GET_FIRMWARE_VERSION()
    {
        if (module != null && logger().doInfo())
            logger().itgLog(3, "GET_FIRMWARE_VERSION() called"); //$NON-NLS-1$

        // Firmware and lamp-time queries use argument "1" instead, padded to give SWVR___1 and
        // TLTT___1.
        sendMessage("SWVR", "1"); //$NON-NLS-1$
    }
    
    protected void ADJUST_VOLUME(int PRM)
    {
        if (module != null && logger().doInfo())
        	logger().itgLog(3, new StringBuffer("ADJUST_VOLUME(").append(PRM).append(") called").toString()); //$NON-NLS-1$

		// Only the sign of PRM matters: any positive value sends 9999, while zero and negatives
		// send 8888. For example PRM 5 gives KYVO9999 and PRM 0 gives KYVO8888; every ADJUST_
		// method below chooses its argument the same way.
		String value = PRM > 0 ?
			"9999" : "8888";

		sendMessage("KYVO", value); //$NON-NLS-1$
    }

	protected void ADJUST_ZOOM(int PRM)
    {
        if (module != null && logger().doInfo())
        	logger().itgLog(3, new StringBuffer("ADJUST_ZOOM(").append(PRM).append(") called").toString()); //$NON-NLS-1$

		String value = PRM > 0 ?
			"9999" : "8888";

		sendMessage("LNZO", value); //$NON-NLS-1$
    }

	protected void GET_LAMP_TIME()
    {
        if (module != null && logger().doInfo())
            logger().itgLog(3, "GET_LAMP_TIME() called");
        sendMessage("TLTT", "1");
    }
    
	protected void SET_ASPECT(String state)
	{
        if (module != null && logger().doInfo()) {
            logger().itgLog(3, new StringBuffer("SET_ASPECT(").append(state).append(") called").toString()); //$NON-NLS-1$
		}
        sendMessage("ASPC", state);
	}

	protected void GET_ASPECT()
	{
        if (module != null && logger().doInfo())
            logger().itgLog(3, "GET_ASPECT() called"); //$NON-NLS-1$

        sendMessage("ASPC", "????"); //$NON-NLS-1$
        
	}
	protected void SET_BLANK(String state)
	{
		if (module != null && logger().doInfo())
        	logger().itgLog(3, new StringBuffer("SET_BLANK(").append(state).append(") called").toString()); //$NON-NLS-1$

        sendMessage("PIMU", state); //$NON-NLS-1$
	
	}
	protected void CYCLE_FREEZE()
	{
		if (module != null && logger().doInfo())
                logger().itgLog(3, "CYCLE_FREEZE() called"); //$NON-NLS-1$
		sendMessage("KYFR", "1"); //$NON-NLS-1$

	}
	protected void SET_INPUT(String state)
	{
        if (module != null && logger().doInfo())
            logger().itgLog(3, new StringBuffer("SET_INPUT(").append(state).append(") called").toString()); //$NON-NLS-1$
        sendMessage("ISEL", state);
	}

	protected void GET_INPUT()
	{
		if (module != null && logger().doInfo())
                logger().itgLog(3, "GET_INPUT() called"); //$NON-NLS-1$
		// The input query uses the code ICHK, not the ISEL code that SET_INPUT sends.
		sendMessage("ICHK", "????"); //$NON-NLS-1$

	}
	protected void ADJUST_BRIGHTNESS(int PRM)
	{
		if (module != null && logger().doInfo())
                logger().itgLog(3, new StringBuffer("ADJUST_BRIGHTNESS(").append(PRM).append(") called").toString()); //$NON-NLS-1$
		String value = PRM > 0 ?
			"9999" : "8888";
		sendMessage("BRIT", value);
	}
	protected void SET_BRIGHTNESS(int PRM)
	{
    	if (module != null && logger().doInfo())
            logger().itgLog(3, new StringBuffer("SET_BRIGHTNESS(").append(PRM).append(") called").toString()); //$NON-NLS-1$
		// Device-side range from 0 to MAX_BRIGHTNESS in steps of 1.0; MAX_BRIGHTNESS comes from
		// IProtocolConstants, the only interface this class implements.
		Range PRMRange = new Range(0.0, MAX_BRIGHTNESS, 1.0, logger());
		// The level is stored in the module's shared panelRange first, because getScaledValue
		// reads that current value; panelRange is left holding this last level. The contrast,
		// tint, color and sharpness setters keep the same order.
		module.panelRange.setCurrentValue(PRM);
		// The scaled double is cast to int, so any fraction is dropped toward zero before the
		// value is sent as decimal text.
		PRM = (int) PRMRange.getScaledValue(module.panelRange);
		sendMessage("BRIT", new StringBuffer().append(PRM).toString());
	}

	protected void  GET_BRGHTNESS()
	{
		if (module != null && logger().doInfo())
                logger().itgLog(3, "GET_BRGHTNESS() called"); //$NON-NLS-1$
		sendMessage("BRIT", "????"); //$NON-NLS-1$

	}
	protected void ADJUST_CONTRAST(int PRM)
	{
    	if (module != null && logger().doInfo())
            logger().itgLog(3, new StringBuffer("ADJUST_CONTRAST(").append(PRM).append(") called").toString()); //$NON-NLS-1$
        String value = PRM > 0 ?
			"9999" : "8888";
		sendMessage("CONT", value);
	}
	protected void SET_CONTRAST(int PRM)
	{
    	if (module != null && logger().doInfo())
            logger().itgLog(3, new StringBuffer("SET_CONTRAST(").append(PRM).append(") called").toString()); //$NON-NLS-1$
		Range PRMRange = new Range(0.0, MAX_CONTRAST, 1.0, logger());
		module.panelRange.setCurrentValue(PRM);
		PRM = (int) PRMRange.getScaledValue(module.panelRange);
		sendMessage("CONT", new StringBuffer().append(PRM).toString());
	}
	protected void GET_CONTRAST()
	{
        if (module != null && logger().doInfo())
            logger().itgLog(3, "GET_CONTRAST() called"); //$NON-NLS-1$
        sendMessage("CONT", "????"); //$NON-NLS-1$
	}
	protected void ADJUST_TINT(int PRM)
	{
		if (module != null && logger().doInfo())
                logger().itgLog(3, new StringBuffer("ADJUST_TINT(").append(PRM).append(") called").toString()); //$NON-NLS-1$
		String value = PRM > 0 ?
			"9999" : "8888";
		sendMessage("TINT", value);
	}
	protected void SET_TINT(int PRM)
	{
    	if (module != null && logger().doInfo())
            logger().itgLog(3, new StringBuffer("SET_TINT(").append(PRM).append(") called").toString()); //$NON-NLS-1$
		Range PRMRange = new Range(0.0, MAX_TINT, 1.0, logger());
		module.panelRange.setCurrentValue(PRM);
		PRM = (int) PRMRange.getScaledValue(module.panelRange);
		sendMessage("TINT", new StringBuffer().append(PRM).toString());
	}
	protected void GET_TINT()
	{
		if (module != null && logger().doInfo())
                logger().itgLog(3, "GET_TINT() called"); //$NON-NLS-1$
		sendMessage("TINT", "????"); //$NON-NLS-1$
	}
	protected void ADJUST_COLOR(int PRM)
	{
    	if (module != null && logger().doInfo())
            logger().itgLog(3, new StringBuffer("ADJUST_COLOR(").append(PRM).append(") called").toString()); //$NON-NLS-1$
		String value = PRM > 0 ?
			"9999" : "8888";
		sendMessage("SATU", value);
	}
	protected void SET_COLOR(int PRM)
	{
    	if (module != null && logger().doInfo())
            logger().itgLog(3, new StringBuffer("SET_COLOR(").append(PRM).append(") called").toString()); //$NON-NLS-1$
        Range PRMRange = new Range(0.0, MAX_COLOR, 1.0, logger());
		module.panelRange.setCurrentValue(PRM);
		PRM = (int) PRMRange.getScaledValue(module.panelRange);
		sendMessage("SATU", new StringBuffer().append(PRM).toString());
	}
    
	protected void GET_COLOR()
	{
		if (module != null && logger().doInfo())
                logger().itgLog(3, "GET_COLOR() called"); //$NON-NLS-1$
		sendMessage("SATU", "????"); //$NON-NLS-1$
	}
	protected void ADJUST_SHARPNESS(int PRM)
	{
    	if (module != null && logger().doInfo())
            logger().itgLog(3, new StringBuffer("ADJUST_SHARPNESS(").append(PRM).append(") called").toString()); //$NON-NLS-1$
		String value = PRM > 0 ?
			"9999" : "8888";
		sendMessage("SHRP", value);
	}
	protected void SET_SHARPNESS(int PRM)
	{
		if (module != null && logger().doInfo())
                logger().itgLog(3, new StringBuffer("SET_SHARPNESS(").append(PRM).append(") called").toString()); //$NON-NLS-1$
		Range PRMRange = new Range(0.0, MAX_SHARPNESS, 1.0, logger());
		module.panelRange.setCurrentValue(PRM);
		PRM = (int) PRMRange.getScaledValue(module.panelRange);
		sendMessage("SHRP", new StringBuffer().append(PRM).toString());
	}
	protected void GET_SHARPNESS()
	{
		if (module != null && logger().doInfo())
                logger().itgLog(3, "GET_SHARPNESS() called"); //$NON-NLS-1$
		sendMessage("SHRP", "????"); //$NON-NLS-1$
	}

    /**
     * The caller's bytes become the whole command text and the argument is empty, so sendMessage
     * adds no padding, only the terminator.
     */
    public void PASSTRHU(byte[] msg)
    {
    	if (logger().doInfo())
                logger().itgLog(3, new StringBuffer("PASSTRHU(").append(new String(msg)).append(") called").toString()); //$NON-NLS-1$
        // Any exception from wrapping or sending is caught below and discarded without logging, so
        // the caller gets no sign of failure.
        try {
        	// An empty message returns here without queuing a frame.
        	if (msg == null || msg.length == 0)
        	{
        		return;
        	}
        	
        	ITGByteBuffer bb = new ITGByteBuffer(msg);
			sendMessage(bb.toString(), "");
        } catch (Exception e) {
        
        }
    }

    /**
     * Frame layout is the code, then the padded argument when one is given, then the terminator.
     * For example cmd BRIT with arg 42 over IP gives BRIT__42 followed by 13 and 10.
     */
    public synchronized void sendMessage(String cmd, String arg)
    {
    	buffer.clear();
		buffer.append(cmd);
		// arguments are left-padded with '_' to four characters
		if (arg.length() > 0) buffer.append(StringUtils.leftPad(arg, 4, "_"));
		// Code 13 ends every frame; 10 follows it only when the module reports IP control, so
		// other frames end with 13 alone.
		buffer.append(13);
		if (module.isIPControlled()) {
			buffer.append(10);
		}
        // The bytes are handed to the module's queue before this method returns, so no other send
        // can clear or refill buffer in between.
        module.enQueue(buffer.toByteArray());
    }


}
