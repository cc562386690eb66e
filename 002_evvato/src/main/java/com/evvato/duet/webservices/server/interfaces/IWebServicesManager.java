/*
 * Declares access to a virtual device, a string property store, a data-initialized flag and
 * send-command feedback, and the closing of a server endpoint by a context parameter.
 */
package com.evvato.duet.webservices.server.interfaces;

import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.ISendCommandFeedback;

public interface IWebServicesManager
{
    public IITGNetLinxDevice getVirtualDevice();
    public String getProperty( String property );
    public void setProperty( String property, String value );
    public boolean isDataInitialized();
    public ISendCommandFeedback getSendCommandFeedback();

    public void closeServerEndpoint( String contextParam );
}
