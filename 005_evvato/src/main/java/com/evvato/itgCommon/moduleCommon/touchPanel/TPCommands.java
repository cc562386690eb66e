/*
 * Builds text commands for one touch-panel NetLinxDevice and sends them through its sendCommand,
 * or drives button feedback channels through on and off. When the release queue is enabled at
 * construction, popup, enable, visibility and variable-text commands are stored in a map instead
 * of being sent. sendOnRelease then sends all stored commands and empties the map; the other
 * commands go out at once. A later queued command under the same key replaces an earlier one, so
 * only the last state per key reaches the panel. Static helpers read a channel's feedback state
 * from DeviceMgr.
 */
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

public class TPCommands {

  /**
   * Sent in place of empty text by setVariableText, so the panel still receives a ^UTF- command,
   * carrying one space.
   */
  private static final String EMPTY_REQUEST = " ";

  /**
   * Opacity values for setButtonOpacity: 255 for fully shown, 0 for hidden.
   */
  public static final int BUTTON_OPACITY_ENABLED = 255;

  public static final int BUTTON_OPACITY_HIDDEN = 0;

  /**
   * Values passed on to the ^ENA- command by setButtonEnabled(int, boolean).
   */
  public static final int DISABLE = 0;

  public static final int ENABLE = 1;

  /**
   * Named values for the visible argument of setButtonVisibility.
   */
  public final static boolean HIDE = false;

  public static final String NEWLINE = "\r\n";

  public final static boolean SHOW = true;

  /**
   * Splits the DPS into system, device and port and asks DeviceMgr for the channel's feedback
   * state.
   */
  public static int getFeedbackChannelStatus(final DPS dps, final int addressCode) {
    return getFeedbackChannelStatus(dps.getSystem(), dps.getDevice(), dps.getPort(), addressCode);
  }

  public static int getFeedbackChannelStatus(final DPS dps, final String addressCode) {
    // The address string is converted by NumericUtil.ATOI before the lookup.
    return getFeedbackChannelStatus(dps, NumericUtil.ATOI(addressCode));
  }

  public static int getFeedbackChannelStatus(final int system, final int device, final int port, final int chan) {
    return DeviceMgr.getFeedbackChannelStatus(system, device, port, chan, true);
  }

  /**
   * Pending commands, keyed by page name for popups, by ^UTF- plus address for text, or by address
   * plus command for enable and visibility. HashMap iteration gives sendOnRelease no guaranteed
   * send order.
   */
  private final Map _releaseQueue = new HashMap();

  private final NetLinxDevice _touchPanelDevice;

  /**
   * Fixed at construction; decides whether the queueing methods buffer their command or send it.
   */
  private final boolean _useRelaseQueue;

  private final IITGLogger _logger;

  public TPCommands(final NetLinxDevice touchPanelDevice, final boolean useRelaseQueue, final IITGLogger logger) {
    // The device is used as given, with no initialize call, unlike the DPS-based constructors.
    _touchPanelDevice = touchPanelDevice;
    _useRelaseQueue = useRelaseQueue;
    _logger = new ITGLogger(logger, this);
  }

  public TPCommands(final DPS touchPanelDPS, final boolean useRelaseQueue, final IITGLogger logger) {
    // The logger is created before registerTPPort because a failed initialize is logged through
    // it.
    _logger = new ITGLogger(logger, this);
    _touchPanelDevice = registerTPPort(touchPanelDPS);
    _useRelaseQueue = useRelaseQueue;
  }

  public TPCommands(final String touchPanelDPS, final boolean useRelaseQueue, final IITGLogger logger) {
    _logger = new ITGLogger(logger, this);
    // The string is parsed into a DPS before registration.
    _touchPanelDevice = registerTPPort(new DPS(touchPanelDPS));
    _useRelaseQueue = useRelaseQueue;
  }

  private IITGLogger logger() {
    return _logger;
  }

  private NetLinxDevice registerTPPort(final DPS touchPanelDPS) {
    // If initialize fails, the failure is logged and null is returned, so the device field of this
    // object is null.
    final NetLinxDevice nd = new NetLinxDevice(touchPanelDPS, false);
    if (!(nd.initialize())) {
      logger().itgLog(nd.getDPS().toString().concat(" failed to initialize"));
      return null;
    }
    return nd;
  }

  public void appendVariableText(final int buttonAddress, final String text) {
    // Example: buttonAddress 7 and text Hi send ^BAT-7,0,Hi; this is never queued.
    getTouchPanelDevice().sendCommand(new StringBuffer("^BAT-").append(buttonAddress).append(",0,").append(text).toString());
  }

  public int getDeviceId() {
    return getDPS().getDevice();
  }

  public int getDevicePort() {
    return getDPS().getPort();
  }

  public int getDeviceSystem() {
    return getDPS().getSystem();
  }

  public DPS getDPS() {
    return getTouchPanelDevice().getDPS();
  }

  /**
   * @return the touchPanelDevice
   */
  public NetLinxDevice getTouchPanelDevice() {
    return _touchPanelDevice;
  }

  public void hideAllPages() {
    // Sent at once, even when the release queue is enabled.
    getTouchPanelDevice().sendCommand("@PPX");
  }

  public void hidePageGroup(final String groupName) {
    // Sent at once, even when the release queue is enabled.
    getTouchPanelDevice().sendCommand(new StringBuffer("@PPK-").append(groupName).toString());
  }

  public void hidePopupPage(final String pageName) {
    if (_useRelaseQueue) {
      // Keyed by the bare page name. A pending setPopupOn for the same page is therefore replaced,
      // and only the hide is sent on release.
      _releaseQueue.put(pageName, new StringBuffer("@PPF-").append(pageName).toString());
    } else {
      getTouchPanelDevice().sendCommand(new StringBuffer("@PPF-").append(pageName).toString());
    }
  }

  /**
   * Checks the panel feedback within the Duet class.
   *
   * @param buttonAddress
   * @return true|false
   */
  public boolean isButtonOn(final int buttonAddress) {
    // Any feedback value above zero counts as on.
    return DeviceMgr.getFeedbackChannelStatus(getDeviceSystem(), getDeviceId(), getDevicePort(), buttonAddress,
        true) > 0;
  }

  public boolean isButtonOn(final String buttonAddress) {
    return isButtonOn(NumericUtil.ATOI(buttonAddress));
  }

  public void pageTracking(final boolean aOnOrOff) {
    if (aOnOrOff) {
      getTouchPanelDevice().sendCommand("TPAGEON");
    } else {
      getTouchPanelDevice().sendCommand("TPAGEOFF");
    }
  }

  public void pageTrackingOff() {
    pageTracking(false);
  }

  public void pageTrackingOn() {
    pageTracking(true);
  }

  public void panelSleep() {
    getTouchPanelDevice().sendCommand("SLEEP");
  }

  public void panelWakeUp() {
    getTouchPanelDevice().sendCommand("WAKE");
  }

  public void playSound(final String soundFile) {
    getTouchPanelDevice().sendCommand(new StringBuffer("@SOU-").append(soundFile).toString());
  }

  public void sendOnRelease() {
    // Sends each pending command once, in map order rather than call order, then clears the map so
    // the next flush starts empty.
    for (final Iterator iter = _releaseQueue.values().iterator(); iter.hasNext();) {
      getTouchPanelDevice().sendCommand((String) iter.next());
    }
    _releaseQueue.clear();
  }

  public void setBorderColor(final String borderColor, final int buttonAddress) {
    setBorderColor(borderColor, buttonAddress, ButtonStates.BOTH);
  }

  public void setBorderColor(final String sColorHex, final int buttonAddress, final ButtonStates bs) {
    // bs.getValue() maps BOTH, OFF and ON to 0, 1 and 2; for example, color FF0000, button 12 and
    // ON send ^BMF-12,2,%CBFF0000.
    getTouchPanelDevice().sendCommand(new StringBuffer("^BMF-").append(buttonAddress)
        .append(",").append(bs.getValue()).append(",").append("%CB").append(sColorHex).toString());
  }

  public void setBorderColor(final String sColorHex, final String buttonAddress) {
    setBorderColor(sColorHex, NumericUtil.ATOI(buttonAddress), ButtonStates.BOTH);
  }

  public void setBorderColor(final String sColorHex, final String buttonAddress, final ButtonStates bs) {
    setBorderColor(sColorHex, NumericUtil.ATOI(buttonAddress), bs);
  }

  public void setButtonBlink(final int buttonAddress, final boolean blink) {
    // Sends the blink mode, then sets the channel feedback to match: on while blinking, off
    // otherwise.
    getTouchPanelDevice().sendCommand(new StringBuffer("^BFB-").append(buttonAddress)
        .append(",").append(blink ? "Blink" : "None").toString());
    setButtonFB(buttonAddress, blink);
  }

  /**
   * A value=0 channel off: the channel button will not allow the user to press the button. A value=1 channel on: the channel button will allow the user to press the button.
   *
   * @param buttonAddress
   * @param enable
   */
  public void setButtonEnabled(final int buttonAddress, final boolean enable) {
    // true maps to ENABLE (1) and false to DISABLE (0).
    setButtonEnabled(buttonAddress, enable ? ENABLE : DISABLE);
  }

  public void setButtonEnabled(final int buttonAddress, final int value) {
    if (_useRelaseQueue) {
      // Queued under the address plus the command, so a pending ^ENA and a pending ^SHO for one
      // button are both kept.
      _releaseQueue.put(createReleaseQueueKey(buttonAddress, "^ENA-"), new StringBuffer("^ENA-").append(buttonAddress).append(",").append(value).toString());
    } else {
      // Example: address 12 and value 1 send ^ENA-12,1 at once.
      getTouchPanelDevice().sendCommand(new StringBuffer("^ENA-").append(buttonAddress).append(",").append(value).toString());
    }
  }

  public void setButtonFB(final int buttonAddress, final boolean onState) {
    if (onState) {
      // Drives the button's channel directly; no text command is sent and the release queue is not
      // used.
      getTouchPanelDevice().on(buttonAddress);
    } else {
      getTouchPanelDevice().off(buttonAddress);
    }
  }

  public void setButtonFB(final String buttonAddress, final boolean onState) {
    setButtonFB(NumericUtil.ATOI(buttonAddress), onState);
  }

  public void setButtonOpacity(final int buttonAddress, final int opacityVal) {
    // The second field is always 0; for example, address 4 and opacity 255 send ^BOP-4,0,255.
    getTouchPanelDevice().sendCommand(new StringBuffer("^BOP-").append(buttonAddress).append(",").append(0).append(",").append(opacityVal).toString());
  }

  /**
   * A value=0 channel off: the channel button will be hidden. A value=1 channel on: the channel button will be shown.
   *
   * @param buttonAddress
   * @param visible
   */
  public void setButtonVisibility(final int buttonAddress, final boolean visible) {
    // Maps true to 1 and false to 0 for the private int overload at the end of the class.
    setButtonVisibility(buttonAddress, visible ? 1 : 0);
  }

  public void setButtonVisibility(final String buttonAddress, final boolean visible) {
    setButtonVisibility(NumericUtil.ATOI(buttonAddress), visible);
  }

  public void setColor(final String sColorHex, final int buttonAddress) {
    setColor(sColorHex, buttonAddress, ButtonStates.BOTH);
  }

  public void setColor(final String sColorHex, final int buttonAddress, final ButtonStates bs) {
    // Example: color FF0000, button 3 and BOTH send ^BCF-3,0,FF0000.
    getTouchPanelDevice().sendCommand(new StringBuffer("^BCF-").append(buttonAddress).append(",").append(bs.getValue()).append(",").append(sColorHex).toString());
  }

  public void setColor(final String sColorHex, final String buttonAddress) {
    setColor(sColorHex, NumericUtil.ATOI(buttonAddress), ButtonStates.BOTH);
  }

  public void setColor(final String sColorHex, final String buttonAddress, final ButtonStates bs) {
    setColor(sColorHex, NumericUtil.ATOI(buttonAddress), bs);
  }

  public void setIcon(final int buttonAddress, String iconName) {
    // A null name becomes none, which matches no case and so falls through to the information
    // icon.
    if (iconName == null) {
      iconName = "none";
    }
    if (iconName.equalsIgnoreCase("stop")) {
      // Each known name maps to a fixed image, and every branch sends state 0 in the second field.
      getTouchPanelDevice().sendCommand(new StringBuffer("^BMF-").append(buttonAddress).append(",").append(0)
          .append(",").append("%PStop.png").toString());
    } else if (iconName.equalsIgnoreCase("info")) {

      getTouchPanelDevice().sendCommand(new StringBuffer("^BMF-").append(buttonAddress).append(",").append(0).append(" ,")
          .append("%PInformation.png").toString());

    } else if (iconName.equalsIgnoreCase("exclamation")) {

      getTouchPanelDevice().sendCommand(new StringBuffer("^BMF-").append(buttonAddress).append(",").append(0)
          .append(",").append("%PExclamation.png").toString());

    } else if (iconName.equalsIgnoreCase("question")) {

      getTouchPanelDevice().sendCommand(new StringBuffer("^BMF-").append(buttonAddress).append(",").append(0).append(" ,")
          .append("%PQuestion.png").toString());

    } else if (iconName.equalsIgnoreCase("quickview1")) {

      getTouchPanelDevice().sendCommand(new StringBuffer("^BMF-").append(buttonAddress).append(",").append(0).append(" ,")
          .append("%PquickView1.png").toString());

    } else if (iconName.equalsIgnoreCase("quickview2")) {

      getTouchPanelDevice().sendCommand(new StringBuffer("^BMF-").append(buttonAddress).append(",").append(0).append(" ,")
          .append("%PquickView2.png").toString());

    } else if (iconName.equalsIgnoreCase("quickview3")) {

      getTouchPanelDevice().sendCommand(new StringBuffer("^BMF-").append(buttonAddress).append(",").append(0).append(" ,")
          .append("%PquickView3.png").toString());

    } else {

      // Unknown icon names fall back to the information icon
      getTouchPanelDevice().sendCommand(new StringBuffer("^BMF-").append(buttonAddress).append(",").append(0).append(" ,")
          .append("%PInformation.png").toString());

    }
  }

  public void setImage(final int buttonAddress, String imageName) {
    if (imageName == null) {
      // A null name is sent as an empty image name; for example, button 2 gives ^BMF-2,0,%P.
      imageName = "";
    }
    getTouchPanelDevice().sendCommand(new StringBuffer("^BMF-").append(buttonAddress).append(",").append(0).append(",")
        .append("%P").append(imageName).toString());
  }

  public void setPageFlip(final String pageName) {
    // Sent at once; page flips are not queued.
    getTouchPanelDevice().sendCommand(new StringBuffer("PAGE-").append(pageName).toString());
  }

  public void setPageFlipPassword(final int buttonAddress, final boolean allow) {
    // allow gives value 1, otherwise 0.
    setPageFlipPassword(buttonAddress, allow ? 1 : 0);
  }

  public void setPageFlipPassword(final int buttonAddress, final int value) {
    getTouchPanelDevice().sendCommand(new StringBuffer("^BPP-").append(buttonAddress).append(",").append(value).toString());
  }

  public void setPopupOff(final String popupPageName) {
    // Delegates to hidePopupPage, so the release queue applies here too.
    hidePopupPage(popupPageName);
  }

  public void setPopupOn(final String pageName) {
    if (_useRelaseQueue) {
      // Shares the page-name key with hidePopupPage, so the last show or hide queued for a page is
      // the one sent.
      _releaseQueue.put(pageName, new StringBuffer("@PPN-").append(pageName).toString());
    } else {
      getTouchPanelDevice().sendCommand(new StringBuffer("@PPN-").append(pageName).toString());
    }
  }

  public void setPopupTimeout(final String popupPageName, final int anumbertime) {
    // Example: page Menu and time 30 send @PPN-Menu;30. This show is sent at once even when the
    // release queue is enabled, and it does not touch a queued entry for the page.
    getTouchPanelDevice().sendCommand(new StringBuffer("@PPN-").append(popupPageName).append(";").append(anumbertime).toString());
  }

  public void setVariableText(final int buttonAddress, final int text) {
    // The number is converted to text by NumericUtil.itoa and shown as the button text.
    setVariableText(buttonAddress, NumericUtil.itoa(text));
  }

  public void setVariableText(final int buttonAddress, final String text) {
    // Both int overloads end in the String overload, where the queueing choice is made.
    setVariableText(NumericUtil.itoa(buttonAddress), text);
  }

  public void setVariableText(final String buttonAddress, final String text) {
    String _text = text;
    // Empty text is replaced by one space; for example, address 5 with empty text gives ^UTF-5,0,
    // followed by a space.
    if (StringUtils.isEmpty(_text)) {
      _text = EMPTY_REQUEST;
    }
    if (_useRelaseQueue) {
      // Keyed by ^UTF- plus the address, so repeated text updates for one button keep only the
      // latest.
      _releaseQueue.put("^UTF-".concat(String.valueOf(buttonAddress)), new StringBuffer("^UTF-").append(buttonAddress).append(",").append(0).append(",").append(_text).toString());
    } else {
      getTouchPanelDevice().sendCommand(new StringBuffer("^UTF-").append(buttonAddress).append(",").append(0).append(",").append(_text).toString());
    }

  }

  private String createReleaseQueueKey(final int buttonAddress, final String command) {
    // No separator is added: address 12 and ^ENA- give the key 12^ENA-.
    return new StringBuffer().append(buttonAddress).append(command).toString();
  }

  public void showKeyBoard() {
    // Fixed command strings, sent at once whatever the release-queue setting.
    getTouchPanelDevice().sendCommand("AKEYB-HeLLo");
  }

  public void showKeyPad() {
    getTouchPanelDevice().sendCommand("AKEYP-919");
  }

  /**
   * Uses the address plus the command as key, separate from setButtonEnabled. See the note on the
   * release queue key above.
   */
  private void setButtonVisibility(final int buttonAddress, final int value) {
    if (_useRelaseQueue) {
      // Example: address 9 and value 0 are queued under key 9^SHO- as ^SHO-9,0.
      _releaseQueue.put(createReleaseQueueKey(buttonAddress, "^SHO-"), new StringBuffer("^SHO-").append(buttonAddress).append(",").append(value).toString());
    } else {
      getTouchPanelDevice().sendCommand(new StringBuffer("^SHO-").append(buttonAddress).append(",").append(value).toString());
    }
  }

}
