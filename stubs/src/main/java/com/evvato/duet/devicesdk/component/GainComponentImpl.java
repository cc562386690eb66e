/*
 * Stand-in for the controller runtime's gain component (the real runtime is not available):
 * keeps gain, mute and ramp; updateX stores a changed value and reports it to the caller (the
 * device class) as a GainComponentEvent. The setX/adjustX/cycleX requests store the value through
 * updateX; modules override them to send their device protocol. processX hands an event to the
 * caller.
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.base.ComponentEventObjectPool;
import com.evvato.duet.devicesdk.base.ComponentEventPoolableObjectFactory;
import com.evvato.duet.devicesdk.type.LevelRamp;

public class GainComponentImpl implements IGainComponent {
    private final IGainComponent caller;
    private final int index;
    private final ComponentEventObjectPool pool = new ComponentEventObjectPool(new ComponentEventPoolableObjectFactory(GainComponentEvent.class));

    private int gain = Integer.MIN_VALUE;
    private boolean gainMute;
    private LevelRamp gainRamp = LevelRamp.INVALID;

    public GainComponentImpl(IGainComponent caller) {
        this(caller, 1);
    }

    public GainComponentImpl(IGainComponent caller, int index) {
        this.caller = caller;
        this.index = index;
    }

    public int getGainComponentIndex() {
        return index;
    }

    public IGainComponent getGainComponent(int index) {
        return index == 1 ? this : null;
    }

    public int getGainComponentCount() {
        return 1;
    }

    public int getGain() {
        return gain;
    }

    public void setGain(int level) {
        updateGain(level);
    }

    public void adjustGain(int offset) {
        setGain((gain == Integer.MIN_VALUE ? 0 : gain) + offset);
    }

    public boolean isGainMuteOn() {
        return gainMute;
    }

    public void setGainMuteOn(boolean on) {
        updateGainMute(on);
    }

    public void cycleGainMute() {
        setGainMuteOn(!isGainMuteOn());
    }

    public LevelRamp getGainRamp() {
        return gainRamp;
    }

    public void setGainRamp(LevelRamp ramp) {
        updateLevelRamp(ramp);
    }

    public void updateGain(int level) {
        if (gain != level) {
            gain = level;
            GainComponentEvent evt = (GainComponentEvent) pool.borrowObject(caller, level, index);
            if (caller != null) caller.processGainEvent(evt);
            pool.returnObject(evt);
        }
    }

    public void updateGainMute(boolean on) {
        if (gainMute != on) {
            gainMute = on;
            GainComponentEvent evt = (GainComponentEvent) pool.borrowObject(caller, on, index);
            if (caller != null) caller.processGainMuteEvent(evt);
            pool.returnObject(evt);
        }
    }

    public void updateLevelRamp(LevelRamp ramp) {
        if (ramp != null && !ramp.equals(gainRamp)) {
            gainRamp = ramp;
            GainComponentEvent evt = (GainComponentEvent) pool.borrowObject(caller, ramp, index);
            if (caller != null) caller.processGainRampEvent(evt);
            pool.returnObject(evt);
        }
    }

    /** Reports the current gain, mute and ramp to the caller. */
    public void refresh() {
        if (caller == null) return;
        caller.processGainEvent((GainComponentEvent) pool.borrowObject(caller, gain, index));
        caller.processGainMuteEvent((GainComponentEvent) pool.borrowObject(caller, gainMute, index));
        caller.processGainRampEvent((GainComponentEvent) pool.borrowObject(caller, gainRamp, index));
    }

    /** Forgets the device state (values become invalid until the device reports them again). */
    public void reinitialize() {
        gain = Integer.MIN_VALUE;
        gainMute = false;
        gainRamp = LevelRamp.INVALID;
    }

    public void processGainEvent(GainComponentEvent evt) {
        if (caller != null) caller.processGainEvent(evt);
    }

    public void processGainMuteEvent(GainComponentEvent evt) {
        if (caller != null) caller.processGainMuteEvent(evt);
    }

    public void processGainRampEvent(GainComponentEvent evt) {
        if (caller != null) caller.processGainRampEvent(evt);
    }
}
