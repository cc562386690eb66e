package com.evvato.duet.impl.webui.dr1_0_0;

import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.Level;
import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.base.Module;
import com.evvato.duet.devicesdk.base.ModuleComponentEvent;

/**
 * Static helpers that inject synthetic NetLinx events into a module as if they came from its
 * virtual device.
 */
public class WebUIToVirtualDevice {

	private WebUIToVirtualDevice() {
		// all static scope no instance needed
	}


	/**
	 * Sends a Command Feedback
	 * 
	 * @param onBehalfOf The module which makes a send command
	 * @param adv The Advanced Event type
	 * @param msg The message which is send as return
	 */
	public static void fnSendCommandFeedback(final Module onBehalfOf, final WebUiEventEnum adv, final String msg) {
		// Port defaults to 1 in all short overloads.
		fnSendCommandFeedback(onBehalfOf, adv, msg, 1);
	}


	/**
	 * Sends a Command Feedback
	 * 
	 * @param onBehalfOf The module which makes a send command
	 * @param adv The Advanced Event type
	 * @param msg The message which is send as return
	 * @param port The port to addres the send command on the AMX
	 */
	public static void fnSendCommandFeedback(final Module onBehalfOf, final WebUiEventEnum adv, final String msg, final int port) {
		AdvancedEvent advEv = new AdvancedEvent(msg, adv);

		Event ev = new Event();
		// Event type 64 is used for command feedback and 32 for string feedback; both carry the
		// message bytes with data type 9.
		ev.type = 64;
		ev.dataType = 9;
		// Bytes use the platform default charset, so non-ASCII text may differ between systems.
		ev.dataValue = msg.getBytes();

		ModuleComponentEvent e = new ModuleComponentEvent(onBehalfOf, advEv, ev, port);
		onBehalfOf.processAdvancedEvent(e);
	}


	/**
	 * Sends a String
	 * 
	 * @param onBehalfOf The module which makes a send command
	 * @param adv The Advanced Event type
	 * @param msg The message which is send as return
	 */
	public static void fnSendStringFeedback(final Module onBehalfOf, final WebUiEventEnum adv, final String msg) {
		fnSendStringFeedback(onBehalfOf, adv, msg, 1);
	}


	/**
	 * Sends a String
	 * 
	 * @param onBehalfOf The module which makes a send command
	 * @param adv The Advanced Event type
	 * @param msg The message which is send as return
	 * @param port The port to addres the send command on the AMX
	 */
	public static void fnSendStringFeedback(final Module onBehalfOf, final WebUiEventEnum adv, final String msg, final int port) {
		AdvancedEvent advEv = new AdvancedEvent(msg, adv);

		Event ev = new Event();
		ev.type = 32;
		ev.dataType = 9;
		ev.dataValue = msg.getBytes();

		ModuleComponentEvent e = new ModuleComponentEvent(onBehalfOf, advEv, ev, port);
		onBehalfOf.processAdvancedEvent(e);
	}


	/**
	 * Sends a On or Off Feedback
	 * 
	 * @param onBehalfOf The module which makes a send command
	 * @param adv The Advanced Event type
	 * @param state The state of the messages (true or false)
	 * @param number The channel number
	 */
	public static void fnSendChannelFeedback(final Module onBehalfOf, final WebUiEventEnum adv, final boolean state, final int number) {
		// Defaults to port 1.
		fnSendChannelFeedback(onBehalfOf, adv, state, number, 1);
	}


	/**
	 * Sends a On Feedback
	 * 
	 * @param onBehalfOf The module which makes a send command
	 * @param adv The Advanced Event type
	 * @param number The channel number
	 */
	public static void fnChannelOn(final Module onBehalfOf, final WebUiEventEnum adv, final int number) {
		fnSendChannelFeedback(onBehalfOf, adv, true, number, 1);
	}


	/**
	 * Sends a Off Feedback
	 * 
	 * @param onBehalfOf The module which makes a send command
	 * @param adv The Advanced Event type
	 * @param number The channel number
	 */
	public static void fnChannelOff(final Module onBehalfOf, final WebUiEventEnum adv, final int number) {
		fnSendChannelFeedback(onBehalfOf, adv, false, number, 1);
	}


	/**
	 * Sends a On or Off Feedback
	 * 
	 * @param onBehalfOf The module which makes a send command
	 * @param adv The Advanced Event type
	 * @param state The state of the messages (true or false)
	 * @param number The channel number
	 * @param port The port to addres the send command on the AMX
	 */
	public static void fnSendChannelFeedback(final Module onBehalfOf, final WebUiEventEnum adv, final boolean state, final int number, final int port) {
		// Channel, button and level events carry a fixed false payload; the real state is in the
		// event type.
		AdvancedEvent advEv = new AdvancedEvent(new Boolean(false), adv);

		Event ev = new Event();
		if (state) {
			// Type 4 marks channel on and 8 channel off.
			ev.type = 4;
		} else {
			ev.type = 8;
		}

		// The channel number travels in idx, not in the data value.
		ev.idx = number;

		ModuleComponentEvent e = new ModuleComponentEvent(onBehalfOf, advEv, ev, port);
		onBehalfOf.processAdvancedEvent(e);
	}


	/**
	 * Sends a Button Push Feedback
	 * 
	 * @param onBehalfOf The module which makes a send command
	 * @param adv The Advanced Event type
	 * @param number The button number
	 */
	public static void fnSendPush(final Module onBehalfOf, final WebUiEventEnum adv, final int number) {
		fnSendButtonFeedback(onBehalfOf, adv, true, number, 1);
	}


	/**
	 * Sends a Button Release Feedback
	 * 
	 * @param onBehalfOf The module which makes a send command
	 * @param adv The Advanced Event type
	 * @param number The button number
	 */
	public static void fnSendRelease(final Module onBehalfOf, final WebUiEventEnum adv, final int number) {
		fnSendButtonFeedback(onBehalfOf, adv, false, number, 1);
	}


	/**
	 * Sends a Button Push or Release
	 * 
	 * @param onBehalfOf The module which makes a send command
	 * @param adv The Advanced Event type
	 * @param state The state of the messages (true or false)
	 * @param number The button number
	 */
	public static void fnSendButtonFeedback(final Module onBehalfOf, final WebUiEventEnum adv, final boolean state, final int number) {
		fnSendButtonFeedback(onBehalfOf, adv, state, number, 1);
	}


	/**
	 * Sends a Button Push or Release
	 * 
	 * @param onBehalfOf The module which makes a send command
	 * @param adv The Advanced Event type
	 * @param state The state of the messages (true or false)
	 * @param number The button number
	 * @param port The port to addres the send command on the AMX
	 */
	public static void fnSendButtonFeedback(final Module onBehalfOf, final WebUiEventEnum adv, final boolean state, final int number, final int port) {
		AdvancedEvent advEv = new AdvancedEvent(new Boolean(false), adv);

		Event ev = new Event();
		if (state) {
			// Type 1 marks a push and 2 a release.
			ev.type = 1;
		} else {
			ev.type = 2;
		}

		ev.idx = number;

		ModuleComponentEvent e = new ModuleComponentEvent(onBehalfOf, advEv, ev, port);
		onBehalfOf.processAdvancedEvent(e);
	}


	/**
	 * Sends a Level Feedback
	 * 
	 * @param onBehalfOf The module which makes a send command
	 * @param adv The Advanced Event type
	 * @param number The level number
	 * @param value The level to send
	 */
	public static void fnSendLevelFeedback(final Module onBehalfOf, final WebUiEventEnum adv, final int number, final int value) {
		fnSendLevelFeedback(onBehalfOf, adv, number, value, 1);
	}


	/**
	 * Sends a Level Feedback
	 * 
	 * @param onBehalfOf The module which makes a send command
	 * @param adv The Advanced Event type
	 * @param number The level number
	 * @param value The level to send
	 * @param port The port to addres the send command on the AMX
	 */
	public static void fnSendLevelFeedback(final Module onBehalfOf, final WebUiEventEnum adv, final int number, final int value, final int port) {
		AdvancedEvent advEv = new AdvancedEvent(new Boolean(false), adv);

		// The level value is wrapped with a fixed first argument of 32 and sent with data type 1
		// under event type 16.
		Level level = new Level(32, value);

		Event ev = new Event();
		ev.type = 16;
		ev.idx = number;
		ev.dataType = 1;
		ev.dataValue = level;

		ModuleComponentEvent e = new ModuleComponentEvent(onBehalfOf, advEv, ev, port);
		onBehalfOf.processAdvancedEvent(e);
	}
}
