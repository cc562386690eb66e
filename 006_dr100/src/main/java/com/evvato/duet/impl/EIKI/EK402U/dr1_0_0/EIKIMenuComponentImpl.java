/*
 * Turns SDK menu requests into short command codes sent through the module's sendMessage, each
 * with the argument "1". MENU and ENTER buttons, the four cursor directions and item selection
 * each map to a fixed code. Any exception from a send is caught and logged, so a caller never sees
 * it.
 */
package com.evvato.duet.impl.EIKI.EK402U.dr1_0_0;

import com.evvato.duet.devicesdk.component.IMenuComponent;
import com.evvato.duet.devicesdk.component.MenuComponentImpl;
import com.evvato.duet.devicesdk.type.Button;
import com.evvato.duet.devicesdk.type.ExtendedButton;
import com.evvato.duet.devicesdk.type.Navigation;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class EIKIMenuComponentImpl extends MenuComponentImpl 
{	
	private EIKIVideoProjector module = null;
	private ITGLogger _logger = null;

	public EIKIMenuComponentImpl(IMenuComponent caller)
	{
		super((IMenuComponent) caller);
		
		module = (EIKIVideoProjector) caller;
		
		_logger = new ITGLogger(module, this);		
	}

	public EIKIMenuComponentImpl(IMenuComponent caller, int menuIndex)
	{
		super((IMenuComponent) caller, menuIndex);
		
		module = (EIKIVideoProjector) caller;
		
		_logger = new ITGLogger(module, this);		
	}

	//utility functions	
	private IITGLogger logger()
	{
		return _logger;
	}

	public void reinitialize() 
	{
		super.reinitialize();
	}
	
	public void pressMenuButton(Button button) 
	{
		// null check of module
		if (module == null) return;

		// Logged only when the debug level is enabled, while the other methods here check the info
		// level.
		if (logger().doDebug())
			logger().itgLog(3,"pressMenuButton("+button+") called");
		
		try
		{
			// Only MENU and ENTER are handled; every other button is logged as unexpected and
			// nothing is sent.
			if(button.equals(ExtendedButton.MENU))
			{
				module._command.sendMessage("KYMN", "1");
			}
			else if(button.equals(Button.ENTER))
			{
				// ENTER sends the same code as selectMenuItem.
				module._command.sendMessage("KYEN", "1");
			}

			else
			{
				logger().itgLog(1, "pressMenuButton: Unexpected value ["+button+"] in button.");
			}
		} catch (Exception ex)
		{
			logger().itgLog(1, "Exception in pressMenuButton: "+ex.toString());
			if (logger().doDebug())
				ex.printStackTrace();
		}
	}
	
	public void moveMenuCursor(Navigation direction)
	{
		// null check of module
		if (module == null) return;

		if (logger().doInfo())
			logger().itgLog(3,"moveMenuCursor("+direction+") called");
		try {
		// Each direction sends its own code; any Navigation value other than these four sends
		// nothing and logs nothing.
		if(direction.equals(Navigation.UP))  
			module._command.sendMessage("KYUP", "1");
		else if(direction.equals(Navigation.DOWN))
			module._command.sendMessage("KYDO", "1");
		else if(direction.equals(Navigation.LEFT))
			module._command.sendMessage("KYLE", "1");
		else if(direction.equals(Navigation.RIGHT))
			module._command.sendMessage("KYRI", "1");			
		} catch (Exception ex)
		{
			logger().itgLog(1, "Exception in moveMenuCursor: "+ex.toString());
			if (module != null && logger().doDebug())
				ex.printStackTrace();
			
		}
	}

	public void selectMenuItem()
	{
		// null check of module
		if (module == null) return;

		if (logger().doInfo())
			logger().itgLog(3,"selectMenuItem() called");
		try {
			// The same code that pressMenuButton sends for ENTER.
			module._command.sendMessage("KYEN", "1");
		} catch (Exception ex)
		{
			logger().itgLog(1, "Exception in selectMenuItem: "+ex.toString());
			if (module != null && logger().doDebug())
				ex.printStackTrace();
		}
	}
}
