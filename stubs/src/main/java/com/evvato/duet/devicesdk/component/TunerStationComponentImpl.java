/*
 * Stand-in for the controller runtime's tuner station component (the real runtime is not
 * available): keeps the tuner's band list and station preset count.
 */
package com.evvato.duet.devicesdk.component;

import java.util.ArrayList;
import java.util.List;

public class TunerStationComponentImpl implements ITunerStationComponent {
    private final int index;

    private List tunerBandList = new ArrayList();
    private int stationPresetCount;

    public TunerStationComponentImpl(ITunerStationComponent caller) {
        this(caller, 1);
    }

    public TunerStationComponentImpl(ITunerStationComponent caller, int index) {
        this.index = index;
    }

    public int getTunerStationComponentIndex() {
        return index;
    }

    public void setTunerBandList(ArrayList bands) {
        tunerBandList = bands;
    }

    public List getTunerBandValues() {
        return tunerBandList;
    }

    public int getStationPresetCount() {
        return stationPresetCount;
    }

    public void updateStationPresetCount(int count) {
        stationPresetCount = count;
    }

    public void refresh() {
    }

    public void reinitialize() {
    }
}
