package com.evvato.itgCommon.moduleCommon.commManager.Interface;

/**
 * Implemented by a module that sends the messages the CommManager's queue takes off itself.
 */
public interface IDeQueueOverride {

	/**
	 * The implementer sends msg itself once the queue has taken it off.
	 */
	void deQueue(IMessage msg);
}
