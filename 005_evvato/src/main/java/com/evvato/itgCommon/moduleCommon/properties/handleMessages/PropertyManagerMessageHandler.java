/*
 * Routes property commands arriving from one NetLinx device to a callback that reports all
 * properties, queries one property or sets one. The constructor registers this object as the
 * device's data listener and then initializes the device. Each event reaching handleDataEvent is
 * wrapped as a command message and dropped unless it starts with one of the three property
 * prefixes. It is then dispatched by prefix.
 */
package com.evvato.itgCommon.moduleCommon.properties.handleMessages;

import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.INetLinxMessage;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.NetLinxMessageImpl;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.NetLinxMesssageEventTypes;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManagerConstants;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManagerHandleCallback;

public class PropertyManagerMessageHandler implements IDataListener, IPropertyManagerConstants {

   // ########################
   // Instance data members
   // ########################

   private final IPropertyManagerHandleCallback _callBack;

   private final IITGNetLinxDevice _device;

   private final IITGLogger logger;

   // ######################
   // Constructors
   // ######################

   public PropertyManagerMessageHandler(IITG_Module module, IPropertyManagerHandleCallback abstraction, IITGNetLinxDevice device,
      IITGLogger callerLogger) {

      _callBack = abstraction;

      _device = device;

      logger = callerLogger;

      // Because registration comes before initialize, any event delivered during initialization
      // already reaches this handler.
      _device.addDataListener(this);

      _device.initialize();

      logger.debug(new StringBuffer("PropertyManagerMessageHandler ").append(_device.getDPS().toString())
         .append(" created...").toString());
   }

   // #####################
   // Public Methods
   // #####################

   @Override
   public void handleDataEvent(final Event evt) {

      // Every incoming event is read as a command-type message, whatever it carries.
      final INetLinxMessage msg = new NetLinxMessageImpl(evt, NetLinxMesssageEventTypes.EVENT_COMMAND);

      logger.debug("handleDataEvent ", _device.getDPS().toString(), " [", msg.getCommand(), "]");

      // The filter uses the same three prefixes, compared ignoring case, as the branches below. So
      // every message that passes reaches exactly one branch.
      if (notValidPropertyManagerHandledMessage(msg)) {

         return;
      }

      // "?PROPERTIES" must be tested before "?PROPERTY", because it begins with that text and
      // would otherwise be sent to queryProperty. "PROPERTY" cannot catch the query forms, since
      // those start with '?'.
      if (StringUtils.startsWithIgnoreCase(msg.getCommand(), RPTTPROPERTIES_CM)) {

         _callBack.queryProperties();

      } else if (StringUtils.startsWithIgnoreCase(msg.getCommand(), GETPROPERTY_CM)) {

         _callBack.queryProperty(msg);

      } else if (StringUtils.startsWithIgnoreCase(msg.getCommand(), SETPROPERTY_CM)) {

         _callBack.setProperty(msg);

      }
   }

   public boolean isValidPropertyManagerHandledMessage(INetLinxMessage msg) {

      // Matches any command whose start equals one of the three prefixes, ignoring case. For
      // example, "?property" passes.
      return StringUtils.startsWithAnyIgnoreCase(msg.getCommand(), IPropertyManagerConstants.VALIDPROPERTYHANDLERMESSAGES);
   }

   public boolean notValidPropertyManagerHandledMessage(INetLinxMessage msg) {

      return !isValidPropertyManagerHandledMessage(msg);
   }

}
