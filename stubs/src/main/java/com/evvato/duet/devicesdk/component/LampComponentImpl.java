/*
 * Stand-in for the controller runtime's lamp component (the real runtime is not available):
 * keeps lamp power, lamp hours, the warm-up and cool-down times (seconds) and their counters.
 * updatePowerState/updateLampTime store a changed value and report it to the caller (the device
 * class) as a LampComponentEvent. startWarmingUpOrCoolingDown counts the warm-up or cool-down
 * time down once a second (reporting the counter when counter notification is on) and then calls
 * onTimerExpired, which settles the power to ON or OFF. The setX/cycleX requests store the value
 * through updateX; modules override them to send their device protocol. processX hands an event
 * to the listeners added. A module that declares the lamp interface itself (no VideoProjector
 * device class routes it) passes its lamp events to a lamp component; the component then gets a
 * ComponentFeedback listener that turns them into feedback on the module's virtual device.
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.ComponentFeedback;
import com.evvato.duet.devicesdk.VideoProjector;
import com.evvato.duet.devicesdk.base.ComponentEventObjectPool;
import com.evvato.duet.devicesdk.base.ComponentEventPoolableObjectFactory;
import com.evvato.duet.devicesdk.base.Module;
import com.evvato.duet.devicesdk.type.LampPowerStatus;
import com.evvato.duet.devicesdk.type.PowerState;

import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class LampComponentImpl implements ILampComponent {
    private static final ScheduledExecutorService COUNTDOWN = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "lamp-countdown");
            t.setDaemon(true);
            return t;
        }
    });

    private final ILampComponent caller;
    private final int index;
    private final ComponentEventObjectPool pool = new ComponentEventObjectPool(new ComponentEventPoolableObjectFactory(LampComponentEvent.class));
    private final Vector listeners = new Vector();

    private PowerState lampPower = PowerState.INVALID;
    private int lampTime = Integer.MIN_VALUE;
    private int warmUpTime = Integer.MIN_VALUE;
    private int coolDownTime = Integer.MIN_VALUE;
    private int warmUpCounter;
    private int coolDownCounter;
    private boolean counterNotification;
    private ScheduledFuture countdown;

    public LampComponentImpl(ILampComponent caller) {
        this(caller, 1);
    }

    public LampComponentImpl(ILampComponent caller, int index) {
        this.caller = caller;
        this.index = index;
        if (caller instanceof Module && !(caller instanceof VideoProjector)) {
            addLampComponentListener(new ComponentFeedback((Module) caller));
        }
    }

    public int getLampComponentIndex() {
        return index;
    }

    public ILampComponent getLampComponent(int index) {
        return index == 1 ? this : null;
    }

    public int getLampComponentCount() {
        return 1;
    }

    public void addLampComponentListener(ILampComponentListener lstnr) {
        listeners.add(lstnr);
    }

    public void removeLampComponentListener(ILampComponentListener lstnr) {
        listeners.remove(lstnr);
    }

    // ---- power ----

    public PowerState getLampPower() {
        return lampPower;
    }

    public void setLampPower(PowerState power) {
        updatePowerState(power);
    }

    public void cycleLampPower() {
        setLampPower(PowerState.ON.equals(getLampPower()) ? PowerState.OFF : PowerState.ON);
    }

    public void updatePowerState(PowerState power) {
        if (power != null && !power.equals(lampPower)) {
            lampPower = power;
            LampComponentEvent evt = (LampComponentEvent) pool.borrowObject(caller, power, index);
            if (caller != null) caller.processLampPowerEvent(evt);
            pool.returnObject(evt);
        }
    }

    // ---- lamp hours ----

    public int getLampTime() {
        return lampTime;
    }

    public void setLampTime(int hours) {
        updateLampTime(hours);
    }

    public void updateLampTime(int hours) {
        if (lampTime != hours) {
            lampTime = hours;
            LampComponentEvent evt = (LampComponentEvent) pool.borrowObject(caller, hours, index);
            if (caller != null) caller.processLampTimeEvent(evt);
            pool.returnObject(evt);
        }
    }

    // ---- warm-up and cool-down ----

    public int getWarmUpTime() {
        return warmUpTime;
    }

    public void setWarmUpTime(int seconds) {
        updateWarmUpTime(seconds);
    }

    public void updateWarmUpTime(int seconds) {
        warmUpTime = seconds;
    }

    public int getCoolDownTime() {
        return coolDownTime;
    }

    public void setCoolDownTime(int seconds) {
        updateCoolDownTime(seconds);
    }

    public void updateCoolDownTime(int seconds) {
        coolDownTime = seconds;
    }

    public boolean isCounterNotificationOn() {
        return counterNotification;
    }

    public void setCounterNotificationOn(boolean on) {
        updateCounterNotification(on);
    }

    public void updateCounterNotification(boolean on) {
        counterNotification = on;
    }

    public int getWarmUpCounter() {
        return warmUpCounter;
    }

    public int getCoolDownCounter() {
        return coolDownCounter;
    }

    /** Counts the cool-down (true) or warm-up (false) time down, one second a tick, then onTimerExpired(). */
    public synchronized void startWarmingUpOrCoolingDown(final boolean coolingDown) {
        stopCountdown();
        if (coolingDown) {
            coolDownCounter = Math.max(coolDownTime, 0);
        } else {
            warmUpCounter = Math.max(warmUpTime, 0);
        }
        countdown = COUNTDOWN.scheduleAtFixedRate(new Runnable() {
            public void run() {
                tick(coolingDown);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    private void tick(boolean coolingDown) {
        int left;
        synchronized (this) {
            left = coolingDown ? --coolDownCounter : --warmUpCounter;
            if (left <= 0) {
                if (coolingDown) coolDownCounter = 0; else warmUpCounter = 0;
                stopCountdown();
            }
        }
        if (counterNotification && caller != null) {
            LampComponentEvent evt = (LampComponentEvent) pool.borrowObject(caller, Math.max(left, 0), index);
            if (coolingDown) caller.processCoolDownCounterEvent(evt); else caller.processWarmUpCounterEvent(evt);
            pool.returnObject(evt);
        }
        if (left <= 0) {
            onTimerExpired();
        }
    }

    public synchronized void cancelWarmingUpOrCoolingDown() {
        stopCountdown();
        warmUpCounter = 0;
        coolDownCounter = 0;
    }

    private void stopCountdown() {
        if (countdown != null) {
            countdown.cancel(false);
            countdown = null;
        }
    }

    /** The warm-up or cool-down time is over: the lamp is on after warming up, off after cooling down. */
    public void onTimerExpired() {
        if (LampPowerStatus.WARMING_UP.equals(getLampPower())) {
            updatePowerState(PowerState.ON);
        } else if (LampPowerStatus.COOLING_DOWN.equals(getLampPower())) {
            updatePowerState(PowerState.OFF);
        }
    }

    /** Reports the current lamp power and lamp hours to the caller. */
    public void refresh() {
        if (caller == null) return;
        caller.processLampPowerEvent((LampComponentEvent) pool.borrowObject(caller, lampPower, index));
        caller.processLampTimeEvent((LampComponentEvent) pool.borrowObject(caller, lampTime, index));
    }

    /** Forgets the device state (power and lamp hours); the warm-up/cool-down settings are kept. */
    public void reinitialize() {
        cancelWarmingUpOrCoolingDown();
        lampPower = PowerState.INVALID;
        lampTime = Integer.MIN_VALUE;
    }

    public void processLampPowerEvent(LampComponentEvent evt) {
        for (int i = 0; i < listeners.size(); i++) ((ILampComponentListener) listeners.get(i)).processLampPowerEvent(evt);
    }

    public void processLampTimeEvent(LampComponentEvent evt) {
        for (int i = 0; i < listeners.size(); i++) ((ILampComponentListener) listeners.get(i)).processLampTimeEvent(evt);
    }

    public void processWarmUpCounterEvent(LampComponentEvent evt) {
        for (int i = 0; i < listeners.size(); i++) ((ILampComponentListener) listeners.get(i)).processWarmUpCounterEvent(evt);
    }

    public void processCoolDownCounterEvent(LampComponentEvent evt) {
        for (int i = 0; i < listeners.size(); i++) ((ILampComponentListener) listeners.get(i)).processCoolDownCounterEvent(evt);
    }
}
