/*
 * Stand-in for the controller runtime's power component (the real runtime is not available):
 * keeps the power state; updatePower stores a changed state and reports it to the caller (the
 * device class) as a PowerComponentEvent. setPower/cyclePower store the state through updatePower;
 * modules override them to send their device protocol. processPowerEvent hands an event to the
 * caller.
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.base.ComponentEventObjectPool;
import com.evvato.duet.devicesdk.base.ComponentEventPoolableObjectFactory;
import com.evvato.duet.devicesdk.type.PowerState;

public class PowerComponentImpl implements IPowerComponent {
    private final IPowerComponent caller;
    private final int index;
    private final ComponentEventObjectPool pool = new ComponentEventObjectPool(new ComponentEventPoolableObjectFactory(PowerComponentEvent.class));

    private PowerState power = PowerState.INVALID;

    public PowerComponentImpl(IPowerComponent caller) {
        this(caller, 1);
    }

    public PowerComponentImpl(IPowerComponent caller, int index) {
        this.caller = caller;
        this.index = index;
    }

    public int getPowerComponentIndex() {
        return index;
    }

    public IPowerComponent getPowerComponent(int index) {
        return index == 1 ? this : null;
    }

    public int getPowerComponentCount() {
        return 1;
    }

    public PowerState getPower() {
        return power;
    }

    public void setPower(PowerState power) {
        updatePower(power);
    }

    public void cyclePower() {
        setPower(PowerState.ON.equals(getPower()) ? PowerState.OFF : PowerState.ON);
    }

    public void updatePower(PowerState power) {
        if (power != null && !power.equals(this.power)) {
            this.power = power;
            PowerComponentEvent evt = (PowerComponentEvent) pool.borrowObject(caller, power, index);
            if (caller != null) caller.processPowerEvent(evt);
            pool.returnObject(evt);
        }
    }

    /** Reports the current power state to the caller. */
    public void refresh() {
        if (caller != null) caller.processPowerEvent((PowerComponentEvent) pool.borrowObject(caller, power, index));
    }

    /** Forgets the device state (invalid until the device reports it again). */
    public void reinitialize() {
        power = PowerState.INVALID;
    }

    public void processPowerEvent(PowerComponentEvent evt) {
        if (caller != null) caller.processPowerEvent(evt);
    }
}
