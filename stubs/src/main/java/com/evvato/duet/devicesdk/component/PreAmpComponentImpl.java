/*
 * Stand-in for the controller runtime's pre-amplifier component (the real runtime is not
 * available): keeps balance, bass, treble, loudness, surround mode and the equalizer (gain per
 * band). updateX stores a changed value and reports it to the caller (the device class) as a
 * PreAmpComponentEvent. The setX/adjustX/cycleX requests store the value through updateX; modules
 * override them to send their device protocol. processX hands an event to the listeners added.
 * A module that declares the pre-amp interface itself (no device class routes it) passes its
 * pre-amp events to this component; the component then gets a ComponentFeedback listener that
 * turns them into feedback on the module's virtual device.
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.ComponentFeedback;
import com.evvato.duet.devicesdk.base.ComponentEventObjectPool;
import com.evvato.duet.devicesdk.base.ComponentEventPoolableObjectFactory;
import com.evvato.duet.devicesdk.base.Module;
import com.evvato.duet.devicesdk.type.SurroundMode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class PreAmpComponentImpl implements IPreAmpComponent2, IPreAmpComponentListener2 {
    private final IPreAmpComponent caller;
    private final int index;
    private final ComponentEventObjectPool pool = new ComponentEventObjectPool(new ComponentEventPoolableObjectFactory(PreAmpComponentEvent.class));
    private final Vector listeners = new Vector();

    private int balance = Integer.MIN_VALUE;
    private int bass = Integer.MIN_VALUE;
    private int treble = Integer.MIN_VALUE;
    private boolean loudness;
    private SurroundMode surroundMode = SurroundMode.INVALID;
    /** Equalizer gain per band number, in band order. */
    private final Map equalizer = new TreeMap();

    public PreAmpComponentImpl(IPreAmpComponent caller) {
        this(caller, 1);
    }

    public PreAmpComponentImpl(IPreAmpComponent caller, int index) {
        this.caller = caller;
        this.index = index;
        if (caller instanceof Module) {
            addPreAmpComponentListener(new ComponentFeedback((Module) caller));
        }
    }

    private void report(int kind, Object value) {
        PreAmpComponentEvent evt = (PreAmpComponentEvent) pool.borrowObject(caller, value, index);
        if (caller != null) {
            switch (kind) {
                case 0: caller.processBalanceEvent(evt); break;
                case 1: caller.processBassEvent(evt); break;
                case 2: caller.processTrebleEvent(evt); break;
                case 3: caller.processLoudnessEvent(evt); break;
                case 4: caller.processSurroundModeEvent(evt); break;
                default: if (caller instanceof IPreAmpComponentListener2) ((IPreAmpComponentListener2) caller).processEqualizerEvent(evt);
            }
        }
        pool.returnObject(evt);
    }

    public int getPreAmpComponentIndex() {
        return index;
    }

    public IPreAmpComponent getPreAmpComponent(int index) {
        return index == 1 ? this : null;
    }

    public int getPreAmpComponentCount() {
        return 1;
    }

    public void addPreAmpComponentListener(IPreAmpComponentListener lstnr) {
        listeners.add(lstnr);
    }

    public void removePreAmpComponentListener(IPreAmpComponentListener lstnr) {
        listeners.remove(lstnr);
    }

    // ---- balance, bass, treble ----

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        updateBalance(balance);
    }

    public void adjustBalance(int offset) {
        setBalance((balance == Integer.MIN_VALUE ? 0 : balance) + offset);
    }

    public void updateBalance(int balance) {
        if (this.balance != balance) {
            this.balance = balance;
            report(0, Integer.valueOf(balance));
        }
    }

    public int getBass() {
        return bass;
    }

    public void setBass(int bass) {
        updateBass(bass);
    }

    public void adjustBass(int offset) {
        setBass((bass == Integer.MIN_VALUE ? 0 : bass) + offset);
    }

    public void updateBass(int bass) {
        if (this.bass != bass) {
            this.bass = bass;
            report(1, Integer.valueOf(bass));
        }
    }

    public int getTreble() {
        return treble;
    }

    public void setTreble(int treble) {
        updateTreble(treble);
    }

    public void adjustTreble(int offset) {
        setTreble((treble == Integer.MIN_VALUE ? 0 : treble) + offset);
    }

    public void updateTreble(int treble) {
        if (this.treble != treble) {
            this.treble = treble;
            report(2, Integer.valueOf(treble));
        }
    }

    // ---- loudness, surround mode ----

    public boolean isLoudnessOn() {
        return loudness;
    }

    public void setLoudnessOn(boolean on) {
        updateLoudness(on);
    }

    public void cycleLoudness() {
        setLoudnessOn(!isLoudnessOn());
    }

    public void updateLoudness(boolean on) {
        if (loudness != on) {
            loudness = on;
            report(3, Boolean.valueOf(on));
        }
    }

    public SurroundMode getSurroundMode() {
        return surroundMode;
    }

    public void setSurroundMode(SurroundMode mode) {
        updateSurroundMode(mode);
    }

    public void updateSurroundMode(SurroundMode mode) {
        if (mode != null && !mode.equals(surroundMode)) {
            surroundMode = mode;
            report(4, mode);
        }
    }

    public List getSurroundModeValues() {
        return SurroundMode.VALUES;
    }

    public String getSurroundModeDisplayText(SurroundMode mode) {
        return mode == null ? null : mode.getName();
    }

    /** Sets the surround mode after the current one in getSurroundModeValues() (wrapping). */
    public void nextSurroundMode() {
        List values = getSurroundModeValues();
        if (!values.isEmpty()) {
            setSurroundMode((SurroundMode) values.get((values.indexOf(getSurroundMode()) + 1) % values.size()));
        }
    }

    /** Sets the surround mode before the current one in getSurroundModeValues() (wrapping). */
    public void previousSurroundMode() {
        List values = getSurroundModeValues();
        if (!values.isEmpty()) {
            int i = values.indexOf(getSurroundMode());
            setSurroundMode((SurroundMode) values.get(i <= 0 ? values.size() - 1 : i - 1));
        }
    }

    // ---- equalizer: rows of {band, gain} ----

    public int[][] getEqualizer() {
        int[][] rows = new int[equalizer.size()][];
        int i = 0;
        for (Iterator it = equalizer.entrySet().iterator(); it.hasNext(); i++) {
            Map.Entry e = (Map.Entry) it.next();
            rows[i] = new int[] { ((Integer) e.getKey()).intValue(), ((Integer) e.getValue()).intValue() };
        }
        return rows;
    }

    public int[][] getEqualizer(int band) {
        return getEqualizer(new int[] { band });
    }

    /** The rows of the bands asked for that have a gain. */
    public int[][] getEqualizer(int[] bands) {
        Vector rows = new Vector();
        for (int i = 0; i < bands.length; i++) {
            Integer gain = (Integer) equalizer.get(Integer.valueOf(bands[i]));
            if (gain != null) rows.add(new int[] { bands[i], gain.intValue() });
        }
        return (int[][]) rows.toArray(new int[rows.size()][]);
    }

    public int[] getEqualizerBands() {
        int[] bands = new int[equalizer.size()];
        int i = 0;
        for (Iterator it = equalizer.keySet().iterator(); it.hasNext(); i++) {
            bands[i] = ((Integer) it.next()).intValue();
        }
        return bands;
    }

    public void setEqualizer(int band, int gain) {
        updateEqualizer(band, gain);
    }

    public void setEqualizer(int[] bands, int[] gains) {
        updateEqualizer(bands, gains);
    }

    public void adjustEqualizer(int band, int offset) {
        Integer gain = (Integer) equalizer.get(Integer.valueOf(band));
        setEqualizer(band, (gain == null ? 0 : gain.intValue()) + offset);
    }

    public void adjustEqualizer(int[] bands, int[] offsets) {
        int n = Math.min(bands.length, offsets.length);
        int[] gains = new int[n];
        for (int i = 0; i < n; i++) {
            Integer gain = (Integer) equalizer.get(Integer.valueOf(bands[i]));
            gains[i] = (gain == null ? 0 : gain.intValue()) + offsets[i];
        }
        setEqualizer(bands, gains);
    }

    public void updateEqualizer(int band, int gain) {
        updateEqualizer(new int[] { band }, new int[] { gain });
    }

    /** Stores each band's gain (bands and gains paired by position) and reports the changed rows. */
    public void updateEqualizer(int[] bands, int[] gains) {
        Vector changed = new Vector();
        for (int i = 0; i < Math.min(bands.length, gains.length); i++) {
            Integer old = (Integer) equalizer.put(Integer.valueOf(bands[i]), Integer.valueOf(gains[i]));
            if (old == null || old.intValue() != gains[i]) changed.add(new int[] { bands[i], gains[i] });
        }
        if (!changed.isEmpty()) {
            report(5, changed.toArray(new int[changed.size()][]));
        }
    }

    /** Reports the current balance, bass, treble, loudness, surround mode and equalizer to the caller. */
    public void refresh() {
        report(0, Integer.valueOf(balance));
        report(1, Integer.valueOf(bass));
        report(2, Integer.valueOf(treble));
        report(3, Boolean.valueOf(loudness));
        report(4, surroundMode);
        if (!equalizer.isEmpty()) report(5, getEqualizer());
    }

    /** Forgets the device state (values become invalid until the device reports them again). */
    public void reinitialize() {
        balance = Integer.MIN_VALUE;
        bass = Integer.MIN_VALUE;
        treble = Integer.MIN_VALUE;
        loudness = false;
        surroundMode = SurroundMode.INVALID;
        equalizer.clear();
    }

    public void processBalanceEvent(PreAmpComponentEvent evt) {
        for (int i = 0; i < listeners.size(); i++) ((IPreAmpComponentListener) listeners.get(i)).processBalanceEvent(evt);
    }

    public void processBassEvent(PreAmpComponentEvent evt) {
        for (int i = 0; i < listeners.size(); i++) ((IPreAmpComponentListener) listeners.get(i)).processBassEvent(evt);
    }

    public void processTrebleEvent(PreAmpComponentEvent evt) {
        for (int i = 0; i < listeners.size(); i++) ((IPreAmpComponentListener) listeners.get(i)).processTrebleEvent(evt);
    }

    public void processLoudnessEvent(PreAmpComponentEvent evt) {
        for (int i = 0; i < listeners.size(); i++) ((IPreAmpComponentListener) listeners.get(i)).processLoudnessEvent(evt);
    }

    public void processSurroundModeEvent(PreAmpComponentEvent evt) {
        for (int i = 0; i < listeners.size(); i++) ((IPreAmpComponentListener) listeners.get(i)).processSurroundModeEvent(evt);
    }

    public void processEqualizerEvent(PreAmpComponentEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) instanceof IPreAmpComponentListener2) ((IPreAmpComponentListener2) listeners.get(i)).processEqualizerEvent(evt);
        }
    }
}
