/*
 * Translates slash-separated dashboard paths of the form
 * /<type>/<port>/<section>/<kind>/.../<target> into calls on an IWebServletParent module, and
 * reads module state back out as JSON. setEventAtModule parses the port and last segment, picks a
 * branch by matching the part after the type against fixed patterns, and makes one set, toggle or
 * switch call. getHControlToJSON uses the same parsing: port 0 writes a single JSON array of every
 * reported path and value, and a positive port writes one object for the given path. Both return
 * an empty string unless they reject the type or port, in which case they return an error text.
 * The small get*Json helpers each wrap module getters in a {"value": ...} object that the callers
 * then tag with a "path".
 */
package com.evvato.dvxswitcherdashboard.dr1_0_0;

import com.evvato.duet.impl.hcontrol.HControlConstants;
import com.evvato.itgCommon.lang.text.NumericUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.evvato.web.interfaces.IWebServletParent;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

public class DvxSwitcherDashboardUtil implements IDvxSwitcherDashboardConstants
{	
	public final static String  PATH_TYPE_SWITCH = "switch";
	/**
	 * Both entry points reject a type segment found in this list; it holds only "switch", so a
	 * path starting with /switcher/ passes the check.
	 */
	public final static List PATH_TYPES = Arrays.asList(new String[] { PATH_TYPE_SWITCH });
	/**
	 * Returns the text between the first and second slash, so "/switcher/3/output/audio/level"
	 * gives "switcher"; without a slash after the type, indexOf gives -1 and substring throws.
	 */
	private static String getTypeFromPath(String aPath)
	{
		String rslt = aPath.substring(aPath.indexOf("/") + 1);
		rslt = rslt.substring(0,  rslt.indexOf("/"));
		return rslt;
	}

	/**
	 * Cuts at the type length plus one, which assumes a leading slash, and keeps the slash before
	 * the port: the example above gives "/3/output/audio/level".
	 */
	private static String getIdFromPath(String aPath)
	{
		String rslt = getTypeFromPath(aPath);
		rslt = aPath.substring(rslt.length() + 1);
		return rslt;
	}
	

	/**
	 * Splitting "/3/output/audio/level" on "/" yields an empty first element, so element 1 is the
	 * port text "3"; a path with no port segment has no element 1 and the index throws.
	 */
	private static int getPortFromPath(String aPath)
	{
		String idPath = getIdFromPath(aPath);
		@SuppressWarnings("PMD.UseStringBufferForStringAppends")
		String[] parts = idPath.split("/"); 
		int rslt = NumericUtil.atoi(parts[1]);
		return rslt;
	}
	/**
	 * Takes the segment after the final slash, for example "level"; each branch below uses it to
	 * choose the action.
	 */
	private static String getTargetFromPath(String aPath)
	{
		String rslt = aPath.substring(aPath.lastIndexOf("/") + 1);
		return rslt;
	}
	/**
	 * String.matches must cover the whole id part, so "/3/output/audio/level" matches here but
	 * "/3/output/audio" does not; the other section tests follow the same shape.
	 */
	private static boolean isOutputAudio(String aPath)
	{
		String idPath = getIdFromPath(aPath);
		boolean rslt = (idPath.matches("/\\d+/output/audio/.*"));
		return rslt;
	}
	private static boolean isOutputVideo(String aPath)
	{
		String idPath = getIdFromPath(aPath);
		boolean rslt = (idPath.matches("/\\d+/output/video/.*"));
		return rslt;
	}
	private static boolean isInputAudio(String aPath)
	{
		String idPath = getIdFromPath(aPath);
		boolean rslt = (idPath.matches("/\\d+/input/audio/.*"));
		return rslt;
	}
	private static boolean isInputVideo(String aPath)
	{
		String idPath = getIdFromPath(aPath);
		boolean rslt = (idPath.matches("/\\d+/input/video/.*"));
		return rslt;
	}
	private static boolean isInputMic(String aPath)
	{
		String idPath = getIdFromPath(aPath);
		boolean rslt = (idPath.matches("/\\d+/input/mic/.*"));
		return rslt;
	}
	/**
	 * Unlike the other tests this pattern has no trailing part, so only "/<n>/input/label"
	 * matches, and its target is "label".
	 */
	private static boolean isInputLabel(String aPath)
	{
		String idPath = getIdFromPath(aPath);
		boolean rslt = (idPath.matches("/\\d+/input/label"));
		return rslt;
	}
	private static boolean isOutputMix(String aPath)
	{
		String idPath = getIdFromPath(aPath);
		boolean rslt = (idPath.matches("/\\d+/output/mix/.*"));
		return rslt;
	}
	/**
	 * For "/2/output/mix/1/level" the split gives "", "2", "output", "mix", "1", "level", so
	 * element 4 is the mix source number 1.
	 */
	private static int getMicFromPath(String aPath)
	{
		String idPath = getIdFromPath(aPath);
		@SuppressWarnings("PMD.UseStringBufferForStringAppends")
		String[] parts = idPath.split("/"); 
		int rslt = NumericUtil.atoi(parts[4]);
		return rslt;
	}

	/**
	 * Applies one change to the module; it returns "" both when a branch ran and when no branch
	 * matched, and a message only for a rejected type or a port of zero or less.
	 */
	public static String setEventAtModule(IWebServletParent aModule, String aPath, String aValue)
	{
		aModule.rootlogger().info(new StringBuffer("setEventAtModule(").append(aPath).append(", ").append(aValue).append(")").toString());
		
		String type = getTypeFromPath(aPath);
		if(PATH_TYPES.contains(type)) return new StringBuffer("setEventAtModule(").append(aPath).append(") -> Unsupported type: ").append(type).toString();  
		
		int	port = getPortFromPath(aPath);	
		// Port 0 is rejected here, although getHControlToJSON treats it as a request for the full
		// state.
		if(port <= 0)
			return new StringBuffer("setEventAtModule(").append(aPath).append(") -> Invalid port: ").append(port).toString();
		
		String target = getTargetFromPath(aPath);
		
		// Output Audio
		// /switcher/<output>/output/audio/level
		// /switcher/<output>/output/audio/mute
		// /switcher/<output>/output/audio/input
		if(isOutputAudio(aPath))
		{
			// Routing builds a command from the source number in aValue and the output port, so
			// aValue "2" on port 3 gives "AI2O3"; mute toggles and ignores aValue.
			if(target.equals("input"))
				aModule.doSwitch(new StringBuffer("AI").append(aValue).append("O").append(port).toString());
			else if(target.equals("level"))
				aModule.setAudioOutLevel(port, NumericUtil.atoi(aValue));
			else if(target.equals("mute"))
				aModule.toggleAudioMute(port);
		}
		
		// Input Audio
		// /switcher/<input>/input/audio/level
		else if(isInputAudio(aPath))
		{
			if(target.equals("level"))
			{
				aModule.setAudioInLevel(port, NumericUtil.atoi(aValue));
			}
		}
		
		// Output Video
		// /switcher/<output>/output/video/input
		// /switcher/<output>/output/video/mute
		// /switcher/<output>/output/video/aspect
		// /switcher/<output>/output/video/scale
		// /switcher/<output>/output/video/resolution
		// /switcher/<output>/output/video/dxenet		
		else if(isOutputVideo(aPath))
		{
			// Routing works as for audio but with a "VI" prefix, for example "VI2O3"; mute toggles
			// and ignores aValue, and dxenet is switched on only by the exact text "true".
			if(target.equals("input"))
				aModule.doSwitch(new StringBuffer("VI").append(aValue).append("O").append(port).toString());

			else if(target.equals("mute"))
				aModule.toggleVideoMute(port);

			else if(target.equals("aspect"))
				aModule.setVideoOutAspect(port, aValue);

			else if(target.equals("dxenet"))
				aModule.setVideoOutDxEnet(port, aValue.equals("true"));

			else if(target.equals("resolution"))
			{
				aModule.rootlogger().debug(new StringBuffer("Set Output[").append(port).append("] resolution: ").append(aValue).toString());
				aModule.setVideoOutResolution(port, aValue);
			}
			else if(target.equals("scale"))
			{
				aModule.rootlogger().debug(new StringBuffer("Set Output[").append(port).append("] scale: ").append(aValue).toString());
				aModule.setVideoOutScale(port, aValue);
			}
		}

		// Input Video
		// /switcher/<input>/input/video/hdcp
		// /switcher/<input>/input/video/dxenet
		// /switcher/<input>/input/video/edid/preferred
		// /switcher/<input>/input/video/format/select
		else if(isInputVideo(aPath))
		{
			aModule.rootlogger().info("Context: video input");
			if(target.equals("hdcp"))
			{				
				aModule.rootlogger().debug(new StringBuffer("Set Input[").append(port).append("] HDCP: ").append(aValue).toString());
				// The value "toggle" flips the current state; any other value turns HDCP on only
				// when it equals "true", so "TRUE" or "1" turn it off.
				if(aValue.equals("toggle"))
					aModule.toggleVideoInHDCP(port);
				else
					aModule.setVideoInHDCP(port, aValue.equals("true"));
			}
			else if(target.equals("dxenet"))
			{
				aModule.rootlogger().debug(new StringBuffer("Set Input[").append(port).append("] DXLink Ethernet: ").append(aValue).toString());
				aModule.setVideoInDxEnet(port, aValue.equals("true"));
			}
			else if(aPath.indexOf("/edid/") > 0)
			{
				// The edid and format branches look for their segment anywhere in the full path
				// and then check only the final segment.
				if(target.equals("preferred"))
				{
					aModule.rootlogger().debug(new StringBuffer("Set Input[").append(port).append("] EDID preferred: ").append(aValue).toString());
					aModule.setVideoInEdidPreferred(port, aValue);
				}
			}
			else if(aPath.indexOf("/format/") > 0)
			{				
				if(target.equals("select"))
				{
					aModule.rootlogger().debug(new StringBuffer("Set Input[").append(port).append("] format type: ").append(aValue).toString());
					aModule.setVideoInFormatSelect(port, aValue);
				}
			}			
		}

		// Input Mic
		// /switcher/<mic>/input/mic/enable
		// /switcher/<mic>/input/mic/preamp/level
		// /switcher/<mic>/input/mic/gain/level	
		else if(isInputMic(aPath))
		{
			aModule.rootlogger().info(new StringBuffer("Context: mic[").append(port).append("] input: ").append(target).toString());
			// enable toggles whatever aValue holds; for level the path decides which setting
			// changes, and /gain/ is tested before /preamp/.
			if(target.equals("enable"))
				aModule.toggleMicEnable(port);
			else if(target.equals("level"))
			{
				if(aPath.indexOf("/gain/") > 0)
					aModule.setMicGainLevel(port, NumericUtil.atoi(aValue));
				else if(aPath.indexOf("/preamp/") > 0)
					aModule.setMicPreampLevel(port, NumericUtil.atoi(aValue));
			}
		}

		// Output Mix
		// /switcher/<output>/output/mix/<mic-input>/level
		else if(isOutputMix(aPath))
		{
			// The mix source index comes from the segment before the target and reaches
			// setOutputMix without a range check.
			int mic = getMicFromPath(aPath);		
			aModule.rootlogger().info(new StringBuffer("Context: mic[").append(mic).append("] output[").append(port).append("]: ").append(target).toString());			
			if(target.equals("level"))
				aModule.setOutputMix(port, mic, NumericUtil.atoi(aValue));		
		}

		// Input Label
		// /switcher/<input>/input/label
		else if(isInputLabel(aPath))
		{
			aModule.rootlogger().info(new StringBuffer("Context: input[").append(port).append("] label: ").append(aValue).toString());			
			aModule.setInputLabel(port, aValue);
		}
		
		// Standby
		// /switcher/1/standby
		else if(aPath.endsWith("/1/standby"))
		{
			// Reached only when no section pattern matched, so any accepted path ending in
			// /1/standby toggles standby and ignores aValue.
			aModule.rootlogger().info("Context: Standby Toggle");			
			aModule.toggleStandby();
		}

		return "";
	}
	
	/**
	 * Writes state to aWriter, prefixed by HCONTROL_MSG_RESPONSE_GET, and returns "" or an error
	 * text as setEventAtModule does; aValue matters only on input routing paths.
	 */
	public static String getHControlToJSON(IWebServletParent aModule, String aPath, String aValue, PrintWriter aWriter) throws JSONException
	{
		String type = getTypeFromPath(aPath);
		if(PATH_TYPES.contains(type)) return new StringBuffer("getHControlToJSON(").append(aPath).append(") -> Unsupported type: ").append(type).toString();  
		
		int	port = getPortFromPath(aPath);	
		if(port <= 0)
		{		
			// A port segment of "0", as in "/switcher/0", selects the full dump; a negative port
			// returns an error text and writes nothing.
			if( port == 0)
			{				
				JSONArray jArray = new JSONArray();				
				int maxOut = NumericUtil.atoi(aModule.getProperty(PROPERTY_OUTPUTS));
				aModule.rootlogger().info(new StringBuffer("maxOut: ").append(maxOut).toString());
				int minDxOut = aModule.getFirstDxOutput();
				aModule.rootlogger().debug(new StringBuffer("minDxOut: ").append(minDxOut).toString());
				// Each output adds eight entries, one more when it is at or above the first DX
				// output, and three mix levels when microphones are enabled; for example, 4
				// outputs, first DX output 3 and microphones give 4*8 + 2 + 4*3 = 46 entries.
				for(int i=1; i<=maxOut; i++)
				{
					JSONObject jObject = getChannelJson(aModule, i, CHANNEL_AUDIOOUT_MUTE);
					jObject.put("path", new StringBuffer("/switcher/").append(i).append("/output/audio/mute").toString());
					jArray.put(jObject);

					jObject = getLevelJson(aModule, i, LEVEL_AUDIOOUT);
					jObject.put("path", new StringBuffer("/switcher/").append(i).append("/output/audio/level").toString());
					jArray.put(jObject);
					
					jObject = getOutputInputJson(aModule, i ,"audio");
					jObject.put("path", new StringBuffer("/switcher/").append(i).append("/output/audio/input").toString());
					jArray.put(jObject);
					
					jObject = getOutputInputJson(aModule, i, "video");
					jObject.put("path", new StringBuffer("/switcher/").append(i).append("/output/video/input").toString());
					jArray.put(jObject);

					jObject = getChannelJson(aModule, i , CHANNEL_VIDEOOUT_MUTE);
					jObject.put("path", new StringBuffer("/switcher/").append(i).append("/output/video/mute").toString());
					jArray.put(jObject);
					
					jObject = getVideoOutAspectJson(aModule, i);
					jObject.put("path", new StringBuffer("/switcher/").append(i).append("/output/video/aspect").toString());
					jArray.put(jObject);
					
					jObject = getVideoOutResolutionJson(aModule, i);
					jObject.put("path", new StringBuffer("/switcher/").append(i).append("/output/video/resolution").toString());
					jArray.put(jObject);
					
					jObject = getVideoOutScaleJson(aModule, i);
					jObject.put("path", new StringBuffer("/switcher/").append(i).append("/output/video/scale").toString());
					jArray.put(jObject);

					if(i >= minDxOut)
					{
						jObject = getOutDxEnetJson(aModule,i);
						jObject.put("path", new StringBuffer("/switcher/").append(i).append("/output/video/dxenet").toString());
						jArray.put(jObject);						
					}
					
					// new Boolean(String) is true only for "true" in any letter case, and any
					// other value, including null, leaves the mix levels out.
					if(new Boolean(aModule.getProperty(PROPERTY_HAS_MICROPHONES)))
					{
						// Mix index 0 reads the input mix level, while indexes 1 and 2 read the
						// two mic mix levels, matching the number in /output/mix/<n>/level.
						jObject = getLevelJson(aModule, i, LEVEL_MIXINPUT_OUT);
						jObject.put("path", new StringBuffer("/switcher/").append(i).append("/output/mix/0/level").toString());
						jArray.put(jObject);
						
						jObject = getLevelJson(aModule, i, LEVEL_MIXMIC1_OUT);
						jObject.put("path", new StringBuffer("/switcher/").append(i).append("/output/mix/1/level").toString());
						jArray.put(jObject);
						
						jObject = getLevelJson(aModule, i, LEVEL_MIXMIC2_OUT);
						jObject.put("path", new StringBuffer("/switcher/").append(i).append("/output/mix/2/level").toString());
						jArray.put(jObject);						
					}
				}

				int maxIn = NumericUtil.atoi(aModule.getProperty(PROPERTY_INPUTS));
				aModule.rootlogger().info(new StringBuffer("maxIn: ").append(maxIn).toString());
				
				int minDxIn = aModule.getFirstDxInput();
				aModule.rootlogger().debug(new StringBuffer("minDxIn: ").append(minDxIn).toString());
				
				int maxInVideo = NumericUtil.atoi(aModule.getProperty(PROPERTY_VIDEO_INPUTS));
				aModule.rootlogger().debug(new StringBuffer("maxInVideo: ").append(maxInVideo).toString());
				
				// Input fields depend on three bounds: with maxIn 10, first DX input 7 and 8 video
				// inputs, inputs 1–6 report hdcp, 7–8 report dxenet, 1–8 report edid and format,
				// and 9–10 report only signal and audio level.
				for(int i=1; i<=maxIn; i++)
				{										
					JSONObject jObject = getVideoInputSignal(aModule, i);
					jObject.put("path", new StringBuffer("/switcher/").append(i).append("/input/video/signal").toString());
					jArray.put(jObject);
					
					jObject = getLevelJson(aModule, i, LEVEL_AUDIOIN);
					jObject.put("path", new StringBuffer("/switcher/").append(i).append("/input/audio/level").toString());
					jArray.put(jObject);
					
					if(i < minDxIn)
					{
						jObject = getVideoInHDCPJson(aModule, i);
						jObject.put("path", new StringBuffer("/switcher/").append(i).append("/input/video/hdcp").toString());
						jArray.put(jObject);
					}
					
					if(i >= minDxIn && i <= maxInVideo)
					{
						jObject = getInDxEnetJson(aModule, i);
						jObject.put("path", new StringBuffer("/switcher/").append(i).append("/input/video/dxenet").toString());
						jArray.put(jObject);					
					}

					if(i <= maxInVideo)
					{
						jObject = getVideoInEdidPreferredJson(aModule, i);
						jObject.put("path", new StringBuffer("/switcher/").append(i).append("/input/video/edid/preferred").toString());
						jArray.put(jObject);
						
						jObject = getVideoInFormatSelectJson(aModule,i);
						jObject.put("path", new StringBuffer("/switcher/").append(i).append("/input/video/format/select").toString());
						jArray.put(jObject);
					}
				}

				if(new Boolean(aModule.getProperty(PROPERTY_HAS_MICROPHONES)))
				{					
					aModule.rootlogger().info("Has-microphones: true");
					// Mic entries are fixed at two, numbered 1 and 2, whatever the input counts
					// are.
					for(int i=1; i<=2; i++)
					{
						JSONObject jObject = getLevelJson(aModule, i ,LEVEL_MIC_PREAMP);
						jObject.put("path", new StringBuffer("/switcher/").append(i).append("/input/mic/preamp/level").toString());
						jArray.put(jObject);

						jObject = getLevelJson(aModule, i, LEVEL_MIC_GAIN);
						jObject.put("path", new StringBuffer("/switcher/").append(i).append("/input/mic/gain/level").toString());
						jArray.put(jObject);

						jObject = getChannelJson(aModule, i, CHANNEL_MIC_ENABLE);
						jObject.put("path", new StringBuffer("/switcher/").append(i).append("/input/mic/enable").toString());
						jArray.put(jObject);						
					}
				}					
				

				// Device-wide values are reported under port 1 paths, once per dump.
				JSONObject jObject = getChannelJson(aModule, 1, CHANNEL_STANDBY);
				jObject.put("path", "/switcher/1/standby");
				jArray.put(jObject);

				jObject = getLevelJson(aModule, 1, LEVEL_TEMPERATURE);
				jObject.put("path", "/switcher/1/temperature");
				jArray.put(jObject);
				
				// getFanSpeed must return at least two entries, which are joined as "1:<first>
				// 2:<second>".
				String[] fans = aModule.getFanSpeed();
				jObject = new JSONObject().put("value",  new StringBuffer("1:").append(fans[0]).append(" 2:").append(fans[1]).toString());
				jObject.put("path",  "/switcher/1/fanspeed");
				jArray.put(jObject);

				jObject = getChannelJson(aModule, 1, CHANNEL_ALARM_FAN);
				jObject.put("path", "/switcher/1/alarm/fan");
				jArray.put(jObject);

				jObject = getChannelJson(aModule, 1, CHANNEL_ALARM_TEMPERATURE);
				jObject.put("path", "/switcher/1/alarm/temperature");

				jArray.put(jObject);

				// The array is written once, after every entry is built, so an exception part way
				// through writes nothing.
				aWriter.write(new StringBuffer(String.valueOf(HControlConstants.HCONTROL_MSG_RESPONSE_GET)).append(jArray.toString()).toString());					
			}
			else return new StringBuffer("getHControlToJSON(").append(aPath).append(") -> Invalid port: ").append(port).toString();
		}
		else
		{			
			// A positive port starts with an empty object that at most one branch replaces; label,
			// standby, temperature, fan and alarm paths match no branch here, so they are reported
			// only in the port-0 dump.
			String target = getTargetFromPath(aPath);
			JSONObject jObject = new JSONObject();

			// Output Audio
			// /switcher/<output>/output/audio/level
			// /switcher/<output>/output/audio/mute
			// /switcher/<output>/output/audio/input
			if(isOutputAudio(aPath))
			{
				aModule.rootlogger().debug("Context: audio output");
				// For input routing, a set echoes the incoming value back; a get reads it from the
				// module.
				if(target.equals("input"))
					jObject = aValue.length() > 0 ? new JSONObject().put("value", aValue) : getOutputInputJson(aModule, port, "audio");
				else if(target.equals("level"))
					jObject = getLevelJson(aModule, port, LEVEL_AUDIOOUT);
				else if(target.equals("mute"))
					jObject = getChannelJson(aModule, port, CHANNEL_AUDIOOUT_MUTE);
			}			
			// Input Audio
			// /switcher/<input>/input/audio/level
			else if(isInputAudio(aPath))
			{
				if(target.equals("level"))
					jObject = getLevelJson(aModule, port, LEVEL_AUDIOIN);
			}			
			// Output Video
			// /switcher/<output>/output/video/input
			// /switcher/<output>/output/video/mute
			// /switcher/<output>/output/video/aspect
			// /switcher/<output>/output/video/scale
			// /switcher/<output>/output/video/resolution
			// /switcher/<output>/output/video/dxenet
			else if(isOutputVideo(aPath))
			{
				aModule.rootlogger().debug("Context: video output");
				if(target.equals("input"))
					jObject = aValue.length() > 0 ? new JSONObject().put("value", aValue) : getOutputInputJson(aModule, port, "video");
				else if(target.equals("mute"))
					jObject = getChannelJson(aModule, port, CHANNEL_VIDEOOUT_MUTE);
				else if(target.equals("aspect"))
					jObject = getVideoOutAspectJson(aModule, port);
				else if(target.equals("dxenet"))
				{
					jObject = getOutDxEnetJson(aModule, port);
				}
				else if(target.equals("resolution"))
					jObject = getVideoOutResolutionJson(aModule, port);
				else if(target.equals("scale"))
					jObject = getVideoOutScaleJson(aModule, port);

			}
			// Input Video
			// /switcher/<input>/input/video/hdcp
			// /switcher/<input>/input/video/dxenet
			// /switcher/<input>/input/video/edid/preferred
			// /switcher/<input>/input/video/format/select
			else if(isInputVideo(aPath))
			{
				if(target.equals("hdcp"))
					jObject = getVideoInHDCPJson(aModule, port);
				else if(target.equals("dxenet"))
				{
					jObject = getInDxEnetJson(aModule, port);
				}
				else if(aPath.indexOf("/edid/") > 0)
				{
					if(target.equals("preferred"))
						jObject = getVideoInEdidPreferredJson(aModule, port);
				}
				else if(aPath.indexOf("/format/") > 0)
				{
					if(target.equals("select"))
						jObject = getVideoInFormatSelectJson(aModule, port);
				}
			}
			// Input Mic
			// /switcher/<mic>/input/mic/enable
			// /switcher/<mic>/input/mic/preamp/level
			// /switcher/<mic>/input/mic/gain/level	
			else if(isInputMic(aPath))
			{
				aModule.rootlogger().info(new StringBuffer("Context: mic[").append(port).append("] input").toString());
				if(target.equals("enable"))
					jObject = getChannelJson(aModule, port, CHANNEL_MIC_ENABLE);
				else if(target.equals("level"))
				{
					if(aPath.indexOf("/gain/") > 0)
						jObject = getLevelJson(aModule, port, LEVEL_MIC_GAIN);
					else if(aPath.indexOf("/preamp/") > 0)
						jObject = getLevelJson(aModule, port, LEVEL_MIC_PREAMP);
				}
			}
			// Output Mix
			// /switcher/<output>/output/mix/<mic-input>/level
			else if(isOutputMix(aPath))
			{
				int mic = getMicFromPath(aPath);		
				aModule.rootlogger().info(new StringBuffer("Context: mic[").append(mic).append("] output[").append(port).append("]: ").append(target).toString());
				if(target.equals("level"))
				{
					// A mix index other than 0, 1 or 2 leaves the object empty, so nothing is
					// written.
					switch(mic)
					{
						case 0: jObject = getLevelJson(aModule, port, LEVEL_MIXINPUT_OUT); break;
						case 1: jObject = getLevelJson(aModule, port, LEVEL_MIXMIC1_OUT); break;
						case 2: jObject = getLevelJson(aModule, port, LEVEL_MIXMIC2_OUT); break;
					}
				}
			}

			// The path is always added, so the check below decides output by whether a branch put
			// a "value".
			jObject.put("path",aPath);
			// With org.json, putting a null value removes the key, so a getter that returns null
			// also leads to no output.
			String msg = jObject.toString();

			// make sure we have something to send
			if(msg.contains("\"path\"") && msg.contains("\"value\""))
			{
				aWriter.write(new StringBuffer(String.valueOf(HControlConstants.HCONTROL_MSG_RESPONSE_GET)).append(msg).toString());
			}
		}
		return "";
	}

	
	
	/**
	 * Maps a channel constant to one module getter; standby and both alarms ignore aPort, and a
	 * channel with no case, such as CHANNEL_MIC_PHANTOM, gives an empty object.
	 */
	static JSONObject getChannelJson(IWebServletParent aModule, int aPort, int aChannel) throws JSONException
	{
		JSONObject jObject = new JSONObject();
		switch(aChannel)
		{  
		case CHANNEL_MIC_ENABLE:
			jObject.put("value", aModule.getMicEnable(aPort));
			break;
			
		case CHANNEL_STANDBY:
			jObject.put("value", aModule.getStandyMode());
			break;
			
		case CHANNEL_AUDIOOUT_MUTE:
			jObject.put("value", aModule.getAudioOutMuteStatus(aPort));
			break;
			
		case CHANNEL_VIDEOOUT_MUTE:
			jObject.put("value", aModule.getVideoOutMuteStatus(aPort));
			break;
			
		case CHANNEL_ALARM_FAN:
			jObject.put("value", aModule.getAlarm("Fan"));
			break;
			
		case CHANNEL_ALARM_TEMPERATURE:
			jObject.put("value", aModule.getAlarm("Temperature"));
			break;
		}		
		return jObject;
	}
	
	/**
	 * Works like getChannelJson for levels: the three mix levels pass fixed source indexes 0, 1
	 * and 2, temperature ignores aPort, and an unknown level gives an empty object. Each call logs
	 * at info level, so a port-0 dump logs once per level entry.
	 */
	static JSONObject getLevelJson(IWebServletParent aModule, int aPort, int aLevel) throws JSONException
	{
		aModule.rootlogger().info(new StringBuffer("getLevelJson( ").append(aPort).append(", ").append(aLevel).append(" )").toString());
		JSONObject jObject = new JSONObject();
		switch(aLevel)
		{
			case LEVEL_AUDIOOUT:
				jObject.put("value",  aModule.getAudioOutLevelValue(aPort));
				break;
			case LEVEL_AUDIOIN:
				jObject.put("value",  aModule.getAudioInLevelValue(aPort));
				break;
			case LEVEL_TEMPERATURE:
				jObject.put("value",  aModule.getTemperatureValue());
				break;
			case LEVEL_MIXINPUT_OUT:
				jObject.put("value",  aModule.getOutMixLevelValue(aPort,0));
				break;
			case LEVEL_MIXMIC1_OUT:
				jObject.put("value",  aModule.getOutMixLevelValue(aPort,1));
				break;
			case LEVEL_MIXMIC2_OUT:
				jObject.put("value",  aModule.getOutMixLevelValue(aPort,2));
				break;
			case LEVEL_MIC_PREAMP:
				jObject.put("value",  aModule.getMicPreampValue(aPort));
				break;
			case LEVEL_MIC_GAIN:
				jObject.put("value",  aModule.getMicGainValue(aPort));
				break;				
		}		
		return jObject;
	}
	
	/**
	 * aAV must be exactly "audio" or "video"; any other text returns an empty object.
	 */
	static JSONObject getOutputInputJson(IWebServletParent aModule, int aPort, String aAV) throws JSONException
	{
		JSONObject jObject = new JSONObject();
		if(aAV.equals("audio"))
			jObject.put("value", aModule.getAudioOutputInput(aPort));
		else if(aAV.equals("video"))
			jObject.put("value",  aModule.getVideoOutputInput(aPort));		
		return jObject;
	}
	
	/**
	 * The full dump publishes this status under /input/video/signal, and the single-port branch
	 * never reads it.
	 */
	static JSONObject getVideoInputSignal(IWebServletParent aModule, int aPort) throws JSONException
	{
		JSONObject jObject = new JSONObject();
		jObject.put("value", aModule.getVideoInStatus(aPort));
		return jObject;
	}
	
	static JSONObject getVideoOutAspectJson(IWebServletParent aModule, int aPort) throws JSONException
	{
		JSONObject jObject = new JSONObject();
		jObject.put("value", aModule.getVideoOutAspect(aPort));
		return jObject;
	}
	
	static JSONObject getVideoOutResolutionJson(IWebServletParent aModule, int aPort) throws JSONException
	{
		JSONObject jObject = new JSONObject();
		jObject.put("value", aModule.getVideoOutResolution(aPort));
		return jObject;
	}
	
	static JSONObject getVideoOutScaleJson(IWebServletParent aModule, int aPort) throws JSONException
	{
		JSONObject jObject = new JSONObject();
		jObject.put("value", aModule.getVideoOutScale(aPort));
		return jObject;
	}	
	
	static JSONObject getVideoInHDCPJson(IWebServletParent aModule, int aPort) throws JSONException
	{
		JSONObject jObject = new JSONObject();
		jObject.put("value",  aModule.getVideoInHDCP(aPort));
		return jObject;
	}

	/**
	 * Reads the input side; getOutDxEnetJson below reads the output side of the same setting.
	 */
	static JSONObject getInDxEnetJson(IWebServletParent aModule, int aPort) throws JSONException
	{
		JSONObject jObject = new JSONObject();
		jObject.put("value",  aModule.getVideoInDxEnet(aPort));
		return jObject;
	}
	
	static JSONObject getVideoInEdidPreferredJson(IWebServletParent aModule, int aPort) throws JSONException
	{
		JSONObject jObject = new JSONObject();
		jObject.put("value",  aModule.getVideoInEdidPreferred(aPort));
		return jObject;
	}
	
	static JSONObject getVideoInFormatSelectJson(IWebServletParent aModule, int aPort) throws JSONException
	{		
		JSONObject jObject = new JSONObject();
		jObject.put("value",  aModule.getVideoInFormatSelect(aPort));
		return jObject;
	}	

	static JSONObject getOutDxEnetJson(IWebServletParent aModule, int aPort) throws JSONException
	{
		JSONObject jObject = new JSONObject();
		jObject.put("value",  aModule.getVideoOutDxEnet(aPort));
		return jObject;
	}	
}
