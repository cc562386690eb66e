/*
 * Receives the three property commands dispatched by the message handler: query one, report all,
 * or set one, each from a message.
 */
package com.evvato.itgCommon.moduleCommon.properties.interfaces;

import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.INetLinxMessage;

public interface IPropertyManagerHandleCallback {

   public abstract void queryProperty(INetLinxMessage msg);

   public abstract void queryProperties();

   public abstract void setProperty(INetLinxMessage msg);

}
