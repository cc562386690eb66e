/*
 * Constants for the display's serial protocol: frame delimiters, message type codes, parameter
 * opcodes written as hex strings, and the numeric values sent for each setting. Command builds
 * frames from them, and NECDisplayComponentImpl maps SDK states onto the value codes.
 */
package com.evvato.duet.impl.NEC.E905.dr1_0_0;

public interface IProtocolConstants
{ 
  /**
   * HEADER starts and FOOTER ends each outer frame; STX and ETX bracket the opcode and value
   * inside the body.
   */
  static final byte HEADER= 0x01;
  static final byte FOOTER= 0x0D;
  static final byte STX = 0x02;
  static final byte ETX = 0x03;
  static final byte DEFAULT_DEVICE_ID = 0x2A;
  
  static final int MAX_VOLUME = 0x40; // 64
  
  //Communication types
  static final byte COMMAND = 0x41; // Sent by PC
  /**
   * Each reply type is its request type plus one: 0x41 to 0x42, 0x43 to 0x44, 0x45 to 0x46.
   */
  static final byte COMMAND_REPLY = 0x42;// Sent by Monitor
  static final byte GET_PARAMETER = 0x43; // Sent by PC
  static final byte GET_PARAMETER_REPLY = 0x44;// Sent by Monitor
  static final byte SET_PARAMETER = 0x45;// Sent by PC
  static final byte SET_PARAMETER_REPLY =0x46; // sent by Monitor  
  
  // Power
  static final String POWER_READ = "01D6";
  static final String POWER_READ_REPLY = "D6";
  
  static final String POWER_CONTROL = "C203D6";
  static final int POWER_ON = 0x0001;
  static final int POWER_OFF = 0x0004;
  
  // Aspect
  static final String ASPECT_CONTROL = "0270";
  /**
   * Values sent with ASPECT_CONTROL as four hex digits, e.g. ASPECT_DYNAMIC goes out as 0006.
   */
  static final int ASPECT_NORMAL = 0x01;
  static final int ASPECT_FULL = 0x02;
  static final int ASPECT_WIDE = 0x03;
  static final int ASPECT_ZOOM = 0x04;
  static final int ASPECT_DYNAMIC = 0x06;
  static final int ASPECT_DOTBYDOT = 0x07;

  // Mute
  static final String MUTE_CONTROL = "008D";
  static final int MUTE_ON = 0x01;
  static final int MUTE_OFF = 0x02;
  
  // Volume
  static final String VOLUME_CONTROL = "0062";
  
  //Input Source
  static final String INPUTSOURCE_CONTROL = "0060";
  static final String PIP_INPUTSOURCE_CONTROL = "0273";

  static final int INPUTSOURCE_VGA = 0x01;
  static final int INPUTSOURCE_DVI = 0x03;
  static final int INPUTSOURCE_COMPONENT = 0x0C;
  static final int INPUTSOURCE_OPTION = 0x0D;
  static final int INPUTSOURCE_DPORT = 0x0F;
  static final int INPUTSOURCE_HDMI = 0x11;
  static final int INPUTSOURCE_HDMI2 = 0x12;
  
  // Screen Mute
  static final String SCREEN_MUTE_CONTROL = "10B6";
  static final int SCREEN_MUTE_ON = 0x01;
  static final int SCREEN_MUTE_OFF = 0x02;
  
  // PIP mode
  static final String PIPMODE_CONTROL = "0272";
  /**
   * PIPMODE_OFF hides PIP; the display component cycles the rest 2, 3, 4, 5, 6 and back to 2.
   */
  static final int PIPMODE_OFF = 0x01;
  static final int PIPMODE_PIP = 0x02;
  static final int PIPMODE_POP = 0x03;
  static final int PIPMODE_STILL = 0x04;
  static final int PIPMODE_PBPASPECT = 0x05;
  static final int PIPMODE_PBPFULL = 0x06;
  
}
