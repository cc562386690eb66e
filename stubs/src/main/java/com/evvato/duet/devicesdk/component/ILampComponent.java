/*
 * Stand-in for the controller runtime's lamp component interface (power with warm-up and cool-down, lamp hours) (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.PowerState;

public interface ILampComponent extends ILampComponentListener {
    ILampComponent getLampComponent(int index);

    int getLampComponentCount();

    void addLampComponentListener(ILampComponentListener lstnr);

    void removeLampComponentListener(ILampComponentListener lstnr);

    PowerState getLampPower();

    void setLampPower(PowerState power);

    void cycleLampPower();

    int getLampTime();

    int getWarmUpTime();

    void setWarmUpTime(int seconds);

    int getWarmUpCounter();

    int getCoolDownTime();

    void setCoolDownTime(int seconds);

    int getCoolDownCounter();

    boolean isCounterNotificationOn();

    void setCounterNotificationOn(boolean on);
}
