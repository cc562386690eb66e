package com.evvato.itgCommon.moduleCommon.commManager.Interface;

/**
 * Implemented by a module that takes over two of the CommManager's default actions.
 */
public interface ICommListenerCallback {

	/**
	 * Called instead of the CommManager's reinitialize when responses timed out too often.
	 */
	void onResponseTimerExpiredCallBack();

	/**
	 * Called instead of the CommManager's default choice of transport when it reinitializes.
	 */
	void setCommunicationType();
}
