/*
 * Indexes ObjectProcessor instances built from configuration by device command path and by NetLinx
 * channel, command or level key, so device responses and NetLinx events can reach their processor.
 * addToMaps registers each path once and sends automixer IDs through a separate registration. The
 * poll list is derived from the path map on first use, and refresh walks the three NetLinx maps.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl;

import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.Types.NetLinxCommandType;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.json.HSendCommand;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.configuration.ConfigManager;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.configuration.data.ConfigurationJson;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.Utils.HProBSSDCP555Utils;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ObjectProcessMappingImpl
{
   private final IHPro_BSS_DCP555               _module;
   /**
    * All maps compare keys ignoring case, so keys differing only in case share one entry and a
    * later put replaces the earlier one.
    */
   private final Map<String, ObjectProcessor> _mapCommandToProcessor       = new TreeMap<  > (String.CASE_INSENSITIVE_ORDER);
   private final Map<String, ObjectProcessor> _mapNetLinxChannelToProcessor  = new TreeMap<  > (String.CASE_INSENSITIVE_ORDER);
   private final Map<String, ObjectProcessor> _mapNetLinxCommandToProcessor  = new TreeMap<  > (String.CASE_INSENSITIVE_ORDER);
   private final Map<String, ObjectProcessor> _mapNetLinxLevelToProcessor    = new TreeMap<  > (String.CASE_INSENSITIVE_ORDER);
   /**
    * IDs starting with either prefix, ignoring case, take the automixer route in addToMaps.
    */
   private final List<String>                 AUTOMIXERCMDS_LIST       = new ArrayList<> (Arrays.asList ("AUTOMIXER_INPUT_ASSIGN_","AUTOMIXER_OUTPUT_ASSIGN_"));
   private List<HSendCommand>                 _pollEventLists;

   public ObjectProcessMappingImpl (final IHPro_BSS_DCP555 abstraction)
   {

      _module = abstraction;
   }

   private IHPro_BSS_DCP555 getModule ()
   {
      return _module;
   }

   public void addToMaps (final String command,
                          final int port,
                          final ConfigurationJson config)
   {
      // The first registration of a path wins; a repeat, even in different case, returns before
      // config is touched.
      if (getCommandToProcessor ().containsKey (command)) return;
      // config is changed in place: its path becomes the command.
      config.setPath (command);
      if (StringUtils.startsWithAnyIgnoreCase (config.getId (),AUTOMIXERCMDS_LIST))
      {
         // Passes the command, the port and the number after the last underscore of the ID; for
         // example, an ID ending in _3 gives 3.
         addToMapsAutoMixer (command,port,NumericUtil.atoi (StringUtils.substringAfterLast (config.getId (),"_")),config);
         return;
      }
      final ObjectProcessor objp = new ObjectProcessor (getModule (), config,port);
      getCommandToProcessor ().put (command,objp);
      // Each processor goes into at most one NetLinx map, chosen by command type, keyed by the
      // NetLinx value and port; other types are reachable only by path.
      switch (config.getCommandType ())
      {
         case CHANNEL:
            getNetLinxChannelToProcessor ().put (HProBSSDCP555Utils.createChannelProcessorKey (config.getNetLinxChannel (),port),objp);
            break;
         case COMMAND:
            final String key = HProBSSDCP555Utils.createCommandProcessorKey (config.getNetLinxCommand (),port);
            getNetLinxCommandToProcessor ().put (key,objp);
            break;
         case LEVEL:
            getNetLinxLevelToProcessor ().put (HProBSSDCP555Utils.createLevelProcessorKey (config.getNetLinxLevel (),port),objp);
            break;
         default:
            break;
      }
   }

   public void addToMapsAutoMixer (final String command,
                                   final int channel,
                                   final int port,
                                   final ConfigurationJson config)
   {
      // The configured NetLinx command is used as a format string with the channel filled in, and
      // config is changed in place, so the stored command is the formatted one.
      config.setNetLinxCommand (String.format (config.getNetLinxCommand (),channel));
      final ObjectProcessor objp = new ObjectProcessor (getModule (), config,port);
      getCommandToProcessor ().put (command,objp);
      final String key = HProBSSDCP555Utils.createCommandProcessorKey (objp.getNetLinxCommand (),port);
      // Automixer entries go only into the path and NetLinx command maps, keyed by the formatted
      // command and port.
      getNetLinxCommandToProcessor ().put (key,objp);
   }

   public Map<String, ObjectProcessor> getCommandToProcessor ()
   {
      return _mapCommandToProcessor;
   }

   public Map<String, ObjectProcessor> getNetLinxChannelToProcessor ()
   {
      return _mapNetLinxChannelToProcessor;
   }

   public Map<String, ObjectProcessor> getNetLinxCommandToProcessor ()
   {
      return _mapNetLinxCommandToProcessor;
   }

   public Map<String, ObjectProcessor> getNetLinxLevelToProcessor ()
   {
      return _mapNetLinxLevelToProcessor;
   }

   public List<HSendCommand> getPollCommands ()
   {
      // Built once on the first call and cached, so processors added afterwards are not included.
      if (null == _pollEventLists)
      {
         _pollEventLists = new ArrayList<  > ();
         for (final ObjectProcessor op: getModule ().getObjectProcessMapping ().getCommandToProcessor ().values ())
         {
            // A processor is polled when its ID is in the configured poll list; each entry holds
            // its path and format.
            if (ConfigManager.getPollCommandsList ().contains (op.getId ())) _pollEventLists.add (new HSendCommand (op.getPath (),op.getFormat ()));
         }
      }
      return _pollEventLists;
   }

   public void refresh ()
   {
      // Refreshes processors reachable through the NetLinx maps, channel then level then command;
      // processors held only in the path map are not refreshed.
      for (final ObjectProcessor op: _mapNetLinxChannelToProcessor.values ())
         op.refresh ();
      for (final ObjectProcessor op: _mapNetLinxLevelToProcessor.values ())
         op.refresh ();
      for (final ObjectProcessor op: _mapNetLinxCommandToProcessor.values ())
         op.refresh ();
   }
}
