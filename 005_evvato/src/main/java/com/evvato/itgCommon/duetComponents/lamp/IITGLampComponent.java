package com.evvato.itgCommon.duetComponents.lamp;

/**
 * A lamp component that counts down warm-up and cool-down, with times in seconds.
 */
public interface IITGLampComponent {

	void initComponent();

	boolean isWarmingUpOrCoolingDown();

	/**
	 * Should always be the negation of isWarmingUpOrCoolingDown; implementations keep the two
	 * consistent.
	 */
	boolean notWarmingUpOrCoolingDown();

	/**
	 * The warm-up (false) or cool-down (true) time has run out.
	 */
	void onTimerExpired(boolean cooldown);

	/**
	 * In seconds, as for setWarmUpTime.
	 */
	void setCoolDownTime(int time);

	void setCounterNotificationOn(boolean state);

	void setWarmUpTime(int time);

	/**
	 * The device reports the lamp warming (true) or cooling (false).
	 */
	void updateWarmingUpCoolingDown(boolean isWarming);
}
