/*
 * Shared string and integer constants for building and recognising DCP messages: registration and
 * report event names, request method names and their response tags, value field names, control
 * command names for mixer and dialer functions, and numeric channel codes for stepping levels up
 * or down. Two read-only maps turn a ramping channel code into the command name whose level it
 * steps, one map for up codes and one for down codes. Implementing classes and callers reach every
 * member without qualification, since interface fields are implicitly public, static and final.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public interface ICommand {

	public static final String 	DCP_REGISTER 				= "DCP.REGISTER";

	/**
	 * Each report name below is this prefix plus a suffix, so DCP_REPORT_SEND reads
	 * "DCP.REPORT.SEND", and a startsWith test on the prefix matches all three.
	 */
	public static final String 	DCP_REPORT_PREFIX 			= "DCP.REPORT.";
	public static final String 	DCP_REPORT_NOTFOUND			= DCP_REPORT_PREFIX + "NOTFOUND";
	public static final String 	DCP_REPORT_SEND				= DCP_REPORT_PREFIX + "SEND";
	public static final String 	DCP_REPORT_RECEIVE 			= DCP_REPORT_PREFIX + "RECEIVE";

	/**
	 * Each of subscribe, unsubscribe, set, get and list has a RESPONSE_ counterpart that is the
	 * same word with an "@" in front. Publish runs the other way: the method form carries the "@"
	 * and the response form does not.
	 */
	public static final String 	METHOD_SUBSCRIBE 			= "subscribe";
	public static final String 	METHOD_UNSUBSCRIBE			= "unsubscribe";
	public static final String 	METHOD_GET 					= "get";
	public static final String 	METHOD_SET 					= "set";
	public static final String 	METHOD_EXEC 				= "exec";
	public static final String 	METHOD_LIST 				= "list";
	public static final String 	METHOD_ACK_PUBLISH 			= "@publish";

	public static final String 	RESPONSE_WS		 			= "WS";
	public static final String 	RESPONSE_EXEC 				= "/";
	public static final String 	RESPONSE_SUBSCRIBE 			= "@subscribe";
	public static final String 	RESPONSE_UNSUBSCRIBE 		= "@unsubscribe";
	public static final String 	RESPONSE_SET 				= "@set";
	public static final String 	RESPONSE_GET 				= "@get";
	public static final String 	RESPONSE_LIST 				= "@list";
	public static final String 	RESPONSE_PUBLISH 			= "publish";

	public static final String 	NUMBER 						= "Number";
	public static final String 	NORM 						= "Norm";
	public static final String 	DEFAULT 					= "Default";

	/**
	 * Each value in this group spells the constant's own name, so a name read from a message can
	 * be compared directly with these constants.
	 */
	public static final String	INPUTCHANNEL_N_ROUTINGSELECTTION 							= "INPUTCHANNEL_N_ROUTINGSELECTTION";
	public static final String	CHANNEL_N_INPUTGAIN 										= "CHANNEL_N_INPUTGAIN";
	public static final String	MASTER_GAIN 												= "MASTER_GAIN";
	public static final String	CHANNEL_N_PHANTOMPOWER 										= "CHANNEL_N_PHANTOMPOWER";
	public static final String	CHANNEL_N_LEVEL_MUTE 										= "CHANNEL_N_LEVEL_MUTE";
	public static final String	MASTER_MUTE 												= "MASTER_MUTE";
	public static final String	MASTER_LEVEL 												= "MASTER_LEVEL";
	public static final String	AUTOMIXER_MUTE_1 											= "AUTOMIXER_MUTE_1";
	public static final String	AUTOMIXER_MUTE_2 											= "AUTOMIXER_MUTE_2";
	public static final String	AUTOMIXER_MUTE_3 											= "AUTOMIXER_MUTE_3";
	public static final String	AUTOMIXER_MUTE_4 											= "AUTOMIXER_MUTE_4";
	public static final String 	AUTOMIXER_GAIN_1 											= "AUTOMIXER_GAIN_1";
	public static final String 	AUTOMIXER_GAIN_2 											= "AUTOMIXER_GAIN_2";
	public static final String 	AUTOMIXER_GAIN_3 											= "AUTOMIXER_GAIN_3";
	public static final String 	AUTOMIXER_GAIN_4 											= "AUTOMIXER_GAIN_4";
	public static final String	AEC_ENABLE_DISABLE 											= "AEC_ENABLE_DISABLE";
	public static final String	AGC_ENABLE_DISABLE 											= "AGC_ENABLE_DISABLE";
	
	public static final String 	SET_MASTER_GAIN												= "SET_MASTER_GAIN";
	public static final String 	GET_MASTER_GAIN												= "GET_MASTER_GAIN";
	public static final String 	INPUT_CHANNEL_MUTE											= "INPUT_CHANNEL_MUTE";
	public static final String 	INPUT_CHANNEL_GAIN											= "INPUT_CHANNEL_GAIN";		// input
	public static final String 	OUTPUT_CHANNEL_MUTE											= "OUTPUT_CHANNEL_MUTE";
	public static final String 	OUTPUT_CHANNEL_GAIN											= "OUTPUT_CHANNEL_GAIN";		// output
	public static final String 	AUTOMIXER_INPUT_ASSIGN_1									= "AUTOMIXER_INPUT_ASSIGN_1";
	public static final String 	AUTOMIXER_INPUT_ASSIGN_2									= "AUTOMIXER_INPUT_ASSIGN_2";
	public static final String 	AUTOMIXER_INPUT_ASSIGN_3									= "AUTOMIXER_INPUT_ASSIGN_3";
	public static final String 	AUTOMIXER_INPUT_ASSIGN_4									= "AUTOMIXER_INPUT_ASSIGN_4";
	public static final String 	AUTOMIXER_OUTPUT_ASSIGN_1									= "AUTOMIXER_OUTPUT_ASSIGN_1";
	public static final String 	AUTOMIXER_OUTPUT_ASSIGN_2									= "AUTOMIXER_OUTPUT_ASSIGN_2";
	public static final String 	AUTOMIXER_OUTPUT_ASSIGN_3									= "AUTOMIXER_OUTPUT_ASSIGN_3";
	public static final String 	AUTOMIXER_OUTPUT_ASSIGN_4									= "AUTOMIXER_OUTPUT_ASSIGN_4";
	
	
	/**
	 * The receive, transmit, ring and DTMF entries in this group are the names that the ramping
	 * maps below return.
	 */
	public static final String 	DIALER_AUTOANSWER											= "DIALER_AUTOANSWER";
	public static final String 	DIALER_AUTOANSWER_AFTER										= "DIALER_AUTOANSWER_AFTER";
	public static final String 	DIALER_DND													= "DIALER_DND";
	public static final String 	DIALER_RXGAIN												= "DIALER_RXGAIN";
	public static final String 	DIALER_TXGAIN												= "DIALER_TXGAIN";
	public static final String 	DIALER_PRIVACY												= "DIALER_PRIVACY";
	public static final String 	DIALER_RING_VOLUME											= "DIALER_RING_VOLUME";
	public static final String 	DIALER_DTMF_VOLUME											= "DIALER_DTMF_VOLUME";

	public static final String 	DIALER_OFFHOOK												= "DIALER_OFFHOOL";

	public static final String 	DIALER_CALLERID 											= "DIALER_CALLERID";
	public static final String 	DIALER_LINE_STATUS 											= "DIALER_LINE_STATUS";
	public static final String 	DIALER_GET_DIAL_NUMBER 										= "DIALER_GET_DIAL_NUMBER";
	public static final String 	DIALER_CALL_STATUS 											= "DIALER_CALL_STATUS";
	public static final String 	DIALER_KEYPRESS 											= "DIALER_KEYPRESS";

	/**
	 * None of these dialer actions appear in the ramping maps, so channel codes never resolve to
	 * them.
	 */
	public static final String 	DIALER_DIAL 												= "DIALER_DIAL";
	public static final String 	DIALER_HANGUP 												= "DIALER_HANGUP";
	public static final String 	DIALER_HOLD_CALL 											= "DIALER_HOLD_CALL";
	public static final String 	DIALER_REDIAL 												= "DIALER_REDIAL";
	public static final String 	DIALER_RESUME_CALL 											= "DIALER_RESUME_CALL";
	public static final String 	DIALER_ANSWER_CALL 											= "DIALER_ANSWER_CALL";
	public static final String 	DIALER_RESET_DIAL_NUMBER 									= "DIALER_RESET_DIAL_NUMBER";

	/**
	 * Ramping channel codes come in up/down pairs, and each down code is its up code plus one
	 * (24/25, 140/141, 306/307, 309/310, 311/312, 313/314, 315/316); the two maps below key on
	 * these numbers.
	 */
	public static final int 	CH_RX_UP 													= 24;
	public static final int 	CH_TX_UP 													= 140;
	public static final int 	CH_RING_UP 													= 311;
	public static final int 	CH_DTMF_UP 													= 313;
	public static final int 	CH_INPUT_CHANNEL_UP 										= 306;
	public static final int 	CH_OUTPUT_CHANNEL_UP 										= 309;
	public static final int 	CH_ANALOG_INPUT_CHANNEL_UP 									= 315;

	public static final int 	CH_RX_DN 													= 25;
	public static final int 	CH_TX_DN 													= 141;
	public static final int 	CH_RING_DN 													= 312;
	public static final int 	CH_DTMF_DN 													= 314;
	public static final int 	CH_INPUT_CHANNEL_DN 										= 307;
	public static final int 	CH_OUTPUT_CHANNEL_DN 										= 310;
	public static final int 	CH_ANALOG_INPUT_CHANNEL_DN 									= 316;

	/**
	 * Looks up an up code's command name; for example, 306 gives INPUT_CHANNEL_GAIN, and get
	 * returns null for any code not listed. The double-brace block fills an anonymous HashMap
	 * subclass once, when the interface initialises. The unmodifiable wrapper makes any later put
	 * or remove throw UnsupportedOperationException. Although it is declared without public, an
	 * interface field is public, so any class can read it.
	 */
	static final Map<Integer, String>	rampingUpChannelsMap 								= Collections.unmodifiableMap(new HashMap<Integer, String>() {
																																																		{
																																																			put(CH_RX_UP, 					DIALER_RXGAIN);
																																																			put(CH_TX_UP, 					DIALER_TXGAIN);
																																																			put(CH_RING_UP, 				DIALER_RING_VOLUME);
																																																			put(CH_DTMF_UP, 				DIALER_DTMF_VOLUME);
																																																			put(CH_INPUT_CHANNEL_UP, 		INPUT_CHANNEL_GAIN);
																																																			put(CH_OUTPUT_CHANNEL_UP, 		OUTPUT_CHANNEL_GAIN);
																																																			put(CH_ANALOG_INPUT_CHANNEL_UP, CHANNEL_N_INPUTGAIN);
																																																		}
																																																	});

	/**
	 * Mirrors the up map: each down code maps to the same command name as its paired up code, so
	 * 307 and 306 both give INPUT_CHANNEL_GAIN, and only the map a code is found in tells the
	 * direction.
	 */
	static final Map<Integer, String>	rampingDnChannelsMap 								= Collections.unmodifiableMap(new HashMap<Integer, String>() {
																																																		{
																																																			put(CH_RX_DN, 				 DIALER_RXGAIN);
																																																			put(CH_TX_DN, 				 DIALER_TXGAIN);
																																																			put(CH_RING_DN, 			 DIALER_RING_VOLUME);
																																																			put(CH_DTMF_DN, 		 	 DIALER_DTMF_VOLUME);
																																																			put(CH_INPUT_CHANNEL_DN,	 INPUT_CHANNEL_GAIN);
																																																			put(CH_OUTPUT_CHANNEL_DN,	 OUTPUT_CHANNEL_GAIN);
																																																			put(CH_ANALOG_INPUT_CHANNEL_DN,	CHANNEL_N_INPUTGAIN);
																																																		}
																																																	});
}
