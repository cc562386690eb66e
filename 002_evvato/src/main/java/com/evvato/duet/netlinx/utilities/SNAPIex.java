package com.evvato.duet.netlinx.utilities;

import com.evvato.core.master.Msg;
import com.evvato.duet.core.master.netlinx.Level;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.moduleCommon.commandUtils.CommandBuilder;
import com.evvato.itgCommon.moduleCommon.commandUtils.ICommandBuilder;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * SNAPI Extended class: static wrappers that send levels, strings, commands,
 * channel states and push/release events to NetLinx devices.
 */
public class SNAPIex {

    /**
     * This is an the analog encoded Dynamic System (NetLinx) set a System Level
     * to a level value
     * 
     * This is the equivalent to:
     * <br><code> 
     * static Level myLevel = new Level(0);
     * send_level @NetDevice, Channel, myLevel.setLevel(value)
     * </code><br>
     * 
     * Exposed static method the wraps call to NetLinx Library.
     * @param nlDev
     * @param nLevel
     * @param nValue
     */
    public static void MasterSendLevel(final IITGNetLinxDevice nlDev, final int nLevel, final int nValue){
        MasterSendLevel(nlDev.getNetLinxDevice(), nLevel, nValue);
    }
    public static void MasterSendLevel(final IITGNetLinxDevice nlDev, final int nLevel, final String sValue){
        // String inputs are converted with NumericUtil.atoi before the value is sent.
        MasterSendLevel(nlDev, nLevel, NumericUtil.atoi(sValue) );
    }
    public static void MasterSendLevel(final NetLinxDevice nlDev, final int nLevel, final String sValue){
        MasterSendLevel(nlDev, nLevel, NumericUtil.atoi(sValue));
    }
    public static void MasterSendLevel(final NetLinxDevice nlDev, final int nLevel, final int nValue){
        
        // A fresh Level is built on each call and set to the value, so no state is shared between
        // sends.
        Level sendLevel = new Level(0L);
        sendLevel.setVal(nValue);
        nlDev.sendLevel(nLevel, sendLevel);
    }
    /**
     * This is an the analog encoded Dynamic System (NetLinx) set a System Level
     * to a level value
     * 
     * Exposed static method the wraps call to NetLinx Library.
     * @param nlDev
     * @param nLevel
     * @param fValue - will be set value
     */
    public static void MasterSendLevel(final IITGNetLinxDevice nlDev, final int nLevel, final float fValue){
        sendNetLinxLevel(nlDev,fValue,nLevel);
    }
    /**
     * Clamps the value to the INT range, rounds it to one decimal and generates a float level change message
     * @param nd
     * @param value
     * @param levelnumber
     */
    public static void sendNetLinxLevel(final IITGNetLinxDevice nd, final float value, final int levelnumber) {
        // Values below Integer.MIN_VALUE are raised to Integer.MIN_VALUE.
        float _val = (value < Integer.MIN_VALUE) ? (Integer.MIN_VALUE) : value;
        // The formatter round-trips the value so it is rounded half-up to one decimal digit. For
        // example, 12.25 gives "12.3" and 12.24 gives "12.2". Grouping is turned off so
        // Float.parseFloat can read values of 1000 and above.
        NumberFormat formatter = NumberFormat.getInstance(Locale.ROOT);
        formatter.setMaximumFractionDigits(1);
        formatter.setMinimumFractionDigits(1);
        formatter.setGroupingUsed(false);
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        // The same system, device and port are passed as both the source and the destination of
        // the message.
        Msg.generateMessageFloatLevelChg(65535,4,30,2,
                                                        nd.getDPS().getSystem(),
                                                        nd.getDPS().getDevice(),
                                                        nd.getDPS().getPort(),
                                                        0,
                                                        0,
                                                        0,
                                                        nd.getDPS().getSystem(),
                                                        nd.getDPS().getDevice(),
                                                        nd.getDPS().getPort(),
                                                        levelnumber,
                                                        Float.parseFloat(formatter.format(_val)),
                                                        null);
    }
    /**
     * Exposed static method the wraps call to NetLinx Library.
     * @param nlDev
     * @param str
     */
    public static void MasterSendString(final IITGNetLinxDevice nlDev, final String str){
        MasterSendString(nlDev.getNetLinxDevice(), str);
    }
    public static void MasterSendString(final NetLinxDevice nlDev , final String str){
        nlDev.sendString(str);
    }
    /**
     * Exposed static method the wraps call to NetLinx Library.
     * @param nlDev
     * @param str
     */
    public static void MasterSendCommand(final IITGNetLinxDevice nlDev , final String str){
        MasterSendCommand(nlDev.getNetLinxDevice(), str);
    }
    public static void MasterSendCommand(final IITGNetLinxDevice nlDev, final String header, final String parameter){
        // The header and parameter are joined by a CommandBuilder, and its toString result is sent
        // as the command text.
        MasterSendCommand(nlDev,createCommandBuilder(header, parameter));
    }
    public static void MasterSendCommand(final IITGNetLinxDevice nlDev, final ICommandBuilder commandBuilder){
        MasterSendCommand(nlDev, commandBuilder.toString());
    }
    private static ICommandBuilder createCommandBuilder(final String header, final String parameter){
        return new CommandBuilder(header, parameter);
    }
    public static void MasterSendCommand(final NetLinxDevice nlDev , final String header, final String parameter){
        MasterSendCommand(nlDev, createCommandBuilder(header,parameter));
    }
    public static void MasterSendCommand(final NetLinxDevice nlDev , final ICommandBuilder commandBuilder){
        MasterSendCommand(nlDev, commandBuilder.toString());
    }
    public static void MasterSendCommand(final NetLinxDevice nlDev , final String str){
        nlDev.sendCommand(str);
    }
    public static void MasterChannelOnOff(final boolean state, final IITGNetLinxDevice nlDev, final int nChan){
        MasterChannelOnOff(state, nlDev.getNetLinxDevice(), nChan);
    }
    public static void MasterChannelOnOff(final String state, final IITGNetLinxDevice nlDev, final int nChan){
        // The state string is converted with NumericUtil.atob, and the channel string, when given,
        // with NumericUtil.atoi.
        MasterChannelOnOff( (NumericUtil.atob(state)), nlDev, nChan);
    }
    public static void MasterChannelOnOff(final String state, final IITGNetLinxDevice nlDev, final String sChan){
        MasterChannelOnOff( (NumericUtil.atob(state)), nlDev, NumericUtil.atoi(sChan));
    }
    public static void MasterChannelOnOff(final String state, final NetLinxDevice nlDev, final int nChan){
        MasterChannelOnOff( (NumericUtil.atob(state)), nlDev, nChan);
    }
    public static void MasterChannelOnOff(final String state, final NetLinxDevice nlDev, final String sChan){
        MasterChannelOnOff( (NumericUtil.atob(state)), nlDev, NumericUtil.atoi(sChan));
    }
    public static void MasterChannelOnOff(final boolean state, final IITGNetLinxDevice nlDev, final String sChan){
        MasterChannelOnOff(state, nlDev, NumericUtil.atoi(sChan));
    }
    public static void MasterChannelOnOff(final boolean state, final NetLinxDevice nlDev, final String sChan){
        MasterChannelOnOff(state, nlDev, NumericUtil.atoi(sChan));
    }
    public static void MasterChannelOnOff(final boolean state, final NetLinxDevice nlDev, final int nChan){
        // true turns the channel on and false turns it off.
        if(state){
            MasterChannelOn(nlDev, nChan);
        } else {
            MasterChannelOff(nlDev, nChan);
        }
    }
    /**
     * Turns the given channel ON on the NetLinx Device.
     * @param nlDev
     * @param sChan
     */
    public static void MasterChannelOn(final IITGNetLinxDevice nlDev, final String sChan){
        MasterChannelOn(nlDev.getNetLinxDevice(), NumericUtil.atoi(sChan));
    }
    public static void MasterChannelOn(final NetLinxDevice nlDev, final String sChan){
        MasterChannelOn(nlDev, NumericUtil.atoi(sChan));
    }
    public static void MasterChannelOn(final IITGNetLinxDevice nlDev, final int nChan){
        MasterChannelOn(nlDev.getNetLinxDevice(), nChan);
    }
    /**
     * wrapper for on(nChan) - there is not on(String sChan)
     * @param nlDev
     * @param nChan
     */
    public static void MasterChannelOn(final NetLinxDevice nlDev, final int nChan){
        // This is the single point that turns a channel on, and every MasterChannelOn overload
        // ends here.
        nlDev.on(nChan);
    }
    public static void MasterChannelOff(final IITGNetLinxDevice nlDev, final int nChan){
        MasterChannelOff(nlDev.getNetLinxDevice(), nChan);
    }
    /**
     * Turns the given channel OFF on the NetLinx Device.
     * @param nlDev
     * @param sChan
     */
    public static void MasterChannelOff(final IITGNetLinxDevice nlDev, final String sChan){
        MasterChannelOff(nlDev, NumericUtil.atoi(sChan));
    }
    public static void MasterChannelOff(final NetLinxDevice nlDev, final String sChan){
        MasterChannelOff(nlDev, NumericUtil.atoi(sChan));
    }
    public static void MasterChannelOff(final NetLinxDevice nlDev, final int nChan){
        // This is the single point that turns a channel off, and every MasterChannelOff overload
        // ends here.
        nlDev.off(nChan);
    }
    public static void MasterSendPush(final IITGNetLinxDevice nlDev, final int nChan){
        MasterSendPush(nlDev.getNetLinxDevice(), nChan);
    }
    public static void MasterSendRelease(final IITGNetLinxDevice nlDev, final int nChan){
        MasterSendRelease(nlDev.getNetLinxDevice(), nChan);
    }
    public static void MasterSendPush(final NetLinxDevice nlDev, final int nChan){
        // A push is sent as onInputChannel on the device, which is separate from the on() channel
        // state.
        nlDev.onInputChannel(nChan);
    }
    public static void MasterSendRelease(final NetLinxDevice nlDev, final int nChan){
        // A release is sent as offInputChannel, and pairs with the push sent by MasterSendPush.
        nlDev.offInputChannel(nChan);
    }
    public static void MasterSendPush(final IITGNetLinxDevice nlDev, final String sChan){
        MasterSendPush(nlDev, NumericUtil.atoi(sChan));
    }
    public static void MasterSendRelease(final IITGNetLinxDevice nlDev, final String sChan){
        MasterSendRelease(nlDev, NumericUtil.atoi(sChan));
    }
    public static void MasterSendPush(final NetLinxDevice nlDev, final String sChan){
        MasterSendPush(nlDev, NumericUtil.atoi(sChan));
    }
    public static void MasterSendRelease(final NetLinxDevice nlDev, final String sChan){
        MasterSendRelease(nlDev, NumericUtil.atoi(sChan));
    }
}
