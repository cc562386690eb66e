/*
 * Turns display control and query requests into framed serial packets and places them on the
 * owning monitor's send queue. Each SET_ or GET_ method logs and hands an opcode to the
 * six-argument sendMessage. That overload writes the message type, a two-hex-digit length, STX,
 * the opcode, an optional four-hex-digit value and ETX. The byte-array sendMessage then wraps that
 * body in HEADER, a command-class byte, the destination address, a reserved byte, an XOR checksum
 * and FOOTER, and enqueues it. Both overloads share one reusable buffer, and failures at any step
 * are logged and swallowed rather than thrown.
 */
package com.evvato.duet.impl.NEC.E905.dr1_0_0;

import com.evvato.itgCommon.lang.text.HexUtil;
import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.checkSum.CheckSumMethods;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage;
import com.evvato.itgCommon.moduleCommon.commManager.Message;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class Command implements IProtocolConstants
{
  /**
   * Owning monitor: source of the destination address, the send queue and the log sink.
   */
  private NECMonitor module = null;
  private ITGLogger _logger = null;
  /**
   * Scratch buffer reused by both sendMessage overloads; each call clears it first, so its content
   * is only valid until the next send.
   */
  private final ITGByteBuffer buffer = new ITGByteBuffer();
  
  public Command(NECMonitor module)
  {
    _logger = new ITGLogger(module,this);
    this.module = module;
  }
  private IITGLogger logger()
  {
    return _logger;
  }
  protected void GET_POWER(int priority)
  {
    if (module != null && logger().doInfo())
    {
      module.log(3, "GET_POWER() called");
    }
    try
    {
      // Integer.MIN_VALUE marks a read with no value field, so the packet carries only the opcode;
      // power uses the COMMAND type, while the other queries use GET_PARAMETER.
      sendMessage(COMMAND, POWER_READ, Integer.MIN_VALUE, false, true, priority);
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "SET_POWER:" + e.getMessage());
      }
    }
  }
  
  protected void SET_POWER(int state)
  {
    if (module != null && logger().doInfo())
    {
      module.log(3, "SET_POWER(" + state + ") called");
    }
    try
    {
      // state goes out as four hex digits after the opcode, e.g. POWER_ON 1 becomes 0001, giving a
      // length of 6 + 2 + 4 = 12; setters queue at fixed priority 3, while queries take the
      // caller's priority.
      sendMessage(COMMAND, POWER_CONTROL, state, false, true, 3);
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "SET_POWER:" + e.getMessage());
      }
    }
  }
  protected void SET_VOLUME_MUTE(int state)
  {
    if (module != null && logger().doInfo())
    {
      module.log(3, "SET_VOLUME_MUTE(" + state + ") called");
    }
    try
    {
      sendMessage(SET_PARAMETER, MUTE_CONTROL, state, false, true, 3);
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "SET_VOLUME_MUTE:" + e.getMessage());
      }
    }
  }
  protected void GET_VOLUME_MUTE(int priority)
  {
    if (module != null && logger().doInfo())
    {
      module.log(3, "GET_VOLUME_MUTE() called");
    }
    try
    {
      sendMessage(GET_PARAMETER, MUTE_CONTROL, Integer.MIN_VALUE, false, true, priority);
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "GET_VOLUME_MUTE:" + e.getMessage());
      }
    }
  }
  
  protected void SET_VOLUME(int level)
  {
    if (module != null && logger().doInfo())
    {
      module.log(3, "SET_VOLUME(" + level + ") called");
    }
    try
    {
      // The level is passed through unchanged with no clamping here, e.g. 32 goes out as 0020.
      sendMessage(SET_PARAMETER, VOLUME_CONTROL, level, false, true, 3);
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "SET_VOLUME:" + e.getMessage());
      }
    }
  }
  protected void GET_VOLUME(int priority)
  {
    if (module != null && logger().doInfo())
    {
      module.log(3, "GET_VOLUME() called");
    }
    try
    {
      sendMessage(GET_PARAMETER, VOLUME_CONTROL, Integer.MIN_VALUE, false, true, priority);
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "GET_VOLUME:" + e.getMessage());
      }
    }
  }
  protected void SET_INPUT(int input)
  {
    if (module != null && logger().doInfo())
    {
      module.log(3, "SET_INPUT() called");
    }
    try
    {
      // The int is sent unchanged as the value field, e.g. INPUTSOURCE_HDMI 0x11 becomes 0011.
      sendMessage(SET_PARAMETER, INPUTSOURCE_CONTROL, input, false, true, 3);
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "SET_INPUT:" + e.getMessage());
      }
    }
  }
  protected void GET_INPUT(int priority)
  {
    if (module != null && logger().doInfo())
    {
      module.log(3, "GET_INPUT() called");
    }
    try
    {
      sendMessage(GET_PARAMETER, INPUTSOURCE_CONTROL, Integer.MIN_VALUE, false, true, priority);
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "GET_INPUT:" + e.getMessage());
      }
    }
  }
  protected void SET_PIP_INPUT(int input)
  {
    if (module != null && logger().doInfo())
    {
      module.log(3, "SET_PIP_INPUT() called");
    }
    try
    {
      sendMessage(SET_PARAMETER, PIP_INPUTSOURCE_CONTROL, input, false, true, 3);
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "SET_PIP_INPUT:" + e.getMessage());
      }
    }
  }
  protected void GET_PIP_INPUT(int priority)
  {
    if (module != null && logger().doInfo())
    {
      module.log(3, "GET_PIP_INPUT() called");
    }
    try
    {
      sendMessage(GET_PARAMETER, PIP_INPUTSOURCE_CONTROL, Integer.MIN_VALUE, false, true, priority);
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "GET_PIP_INPUT:" + e.getMessage());
      }
    }
  }
  protected void SET_ASPECT(int aspectRatio)
  {
    if (module != null && logger().doInfo())
    {
      module.log(3, "SET_ASPECT() called");
    }
    try
    {
      // Callers pass an ASPECT_ code; NECDisplayComponentImpl.setAspectRatio maps SDK ratios to
      // these codes.
      sendMessage(SET_PARAMETER, ASPECT_CONTROL, aspectRatio, false, true, 3);
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "SET_ASPECT:" + e.getMessage());
      }
    }
  }
  protected void GET_ASPECT(int priority)
  {
    if (module != null && logger().doInfo())
    {
      module.log(3, "GET_ASPECT() called");
    }
    try
    {
      sendMessage(GET_PARAMETER, ASPECT_CONTROL, Integer.MIN_VALUE, false, true, priority);
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "GET_ASPECT:" + e.getMessage());
      }
    }
  }
  protected void SET_SCREEN_MUTE(int state)
  {
    if (module != null && logger().doInfo())
    {
      module.log(3, "SET_SCREEN_MUTE(" + state + ") called");
    }
    try
    {
      sendMessage(SET_PARAMETER, SCREEN_MUTE_CONTROL, state, false, true, 3);
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "SET_SCREEN_MUTE:" + e.getMessage());
      }
    }
  }
  protected void GET_SCREEN_MUTE(int priority)
  {
    if (module != null && logger().doInfo())
    {
      module.log(3, "GET_SCREEN_MUTE() called");
    }
    try
    {
      sendMessage(GET_PARAMETER, SCREEN_MUTE_CONTROL, Integer.MIN_VALUE, false, true, priority);
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "GET_SCREEN_MUTE:" + e.getMessage());
      }
    }
  }
  protected void SET_PIP_MODE(int mode)
  {
    if (module != null && logger().doInfo())
    {
      module.log(3, "SET_PIP_MODE(" + mode + ") called");
    }
    try
    {
      // mode is a PIPMODE_ code; PIPMODE_OFF (1) hides PIP, and the display component remembers
      // the last other mode so it can be restored.
      sendMessage(SET_PARAMETER, PIPMODE_CONTROL, mode, false, true, 3);
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "SET_PIP_MODE:" + e.getMessage());
      }
    }
  }
  protected void GET_PIP_MODE(int priority)
  {
    if (module != null && logger().doInfo())
    {
      module.log(3, "GET_PIP_MODE() called");
    }
    try
    {
      sendMessage(GET_PARAMETER, PIPMODE_CONTROL, Integer.MIN_VALUE, false, true, priority);
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "GET_PIP_MODE:" + e.getMessage());
      }
    }
  }
  
  /**
   * Sends caller-supplied bytes as the whole message body, with no type, length, STX or ETX added,
   * so data must already hold the complete inner body; only the outer frame and checksum are
   * added.
   */
  public void PASSTRHU(byte[] data)
  {
    if (logger().doInfo())
    {
      logger().itgLog(3, "PASSTRHU() called");
    }
    try
    {
      sendMessage(data,false,true, 3);
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "PASSTRHU:" + e.getMessage());
      }
    }
  }
  
  /**
   * Wraps a finished body in the outer frame and queues it at the given priority; with a null
   * module the address lookup throws into the catch below, so nothing is queued.
   */
  public void sendMessage(byte[] data, boolean forceSend, boolean respTimer, int priority)
  {
    try
    {
      // Starts a fresh frame; anything a previous call left in the buffer would otherwise come
      // before HEADER.
      buffer.clear();
      buffer.append(HEADER);
      buffer.append('0'); //Command class... always '0'
      buffer.append(module.getDestinationAddress());
      buffer.append('0'); //header reserved... always '0'
      buffer.append(data);
      // The XOR covers every byte after HEADER through the last body byte, so it must be appended
      // after the body and before FOOTER; appending FOOTER first would pull it into the checksum.
      buffer.append(CheckSumMethods.checksumXOR(buffer.substring(1).toByteArray()));
      buffer.append(FOOTER);
      IMessage msg = new Message(buffer.toByteArray(), false);
      msg.setRespTimer(true);
      if (module != null && logger().doInfo())
      {
        module.log(3, "sendMessage:" + buffer.toHex());
      }
      module.getQueue().enQueue(msg, priority); 
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "sendMessage:" + e.getMessage());
      }      
    }
  }
  
  /**
   * Builds the inner body for a command or parameter message and passes it to the byte-array
   * overload; setValue equal to Integer.MIN_VALUE means a read, and any other value is appended as
   * four hex digits.
   */
  public void sendMessage(byte dataType, String opcode, int setValue, boolean forceSend, boolean respTimer, int priority)
  {
    try
    {
      buffer.clear();
      buffer.append(dataType);
      //Length is opcode length + 2 + optional 4 for the setValue
      int length = opcode.length() + 2;
      if(setValue != Integer.MIN_VALUE)
        length += 4;
      // Example: opcode 0062 with a value gives 4 + 2 + 4 = 10, padded to two hex digits; a read
      // of the same opcode gives 6, written 06.
      buffer.append(StringUtils.leftPad(HexUtil.itohex(length),2,'0'));
      buffer.append(STX);
      buffer.append(opcode);
      if(setValue != Integer.MIN_VALUE)
        buffer.append(StringUtils.leftPad(HexUtil.itohex(setValue),4,'0'));
      buffer.append(ETX);      
      // The body must be taken out as an array here, because the callee clears and refills this
      // same buffer.
      sendMessage(buffer.toByteArray(),forceSend,respTimer,priority);
    }
    catch (Exception e)
    {
      if (module != null && logger().doInfo())
      {
        module.log(3, "sendMessage:" + e.getMessage());
      }      
    }
  }
  /**
   * Queues one query per readable setting, in this order and at the same priority; power is not
   * queried.
   */
  public void queryAll(int priority)
  {   
    GET_VOLUME_MUTE(priority);
    GET_VOLUME(priority);
    GET_ASPECT(priority);
    GET_SCREEN_MUTE(priority);
    GET_PIP_MODE(priority);
    GET_PIP_INPUT(priority);    
    GET_INPUT(priority);
  }
  /**
   * Same queries as queryAll minus the PIP input query; NECDisplayComponentImpl.updatePIPMode
   * requests PIP input itself while polling when PIP is on.
   */
  public void poll(int priority)
  {
    GET_VOLUME_MUTE(priority);
    GET_VOLUME(priority);
    GET_ASPECT(priority);
    GET_SCREEN_MUTE(priority);
    GET_PIP_MODE(priority);
    GET_INPUT(priority);
  }
}
