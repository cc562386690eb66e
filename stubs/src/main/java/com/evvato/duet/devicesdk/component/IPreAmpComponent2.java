/*
 * Stand-in for the controller runtime's pre-amplifier component interface with an equalizer (rows of {band, gain}) (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface IPreAmpComponent2 extends IPreAmpComponent {
    int[][] getEqualizer();

    int[][] getEqualizer(int band);

    int[][] getEqualizer(int[] bands);

    int[] getEqualizerBands();

    void setEqualizer(int band, int gain);

    void setEqualizer(int[] bands, int[] gains);

    void adjustEqualizer(int band, int offset);

    void adjustEqualizer(int[] bands, int[] offsets);
}
