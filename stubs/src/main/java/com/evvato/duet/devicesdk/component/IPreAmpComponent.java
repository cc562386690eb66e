/*
 * Stand-in for the controller runtime's pre-amplifier component interface (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.SurroundMode;

import java.util.List;

public interface IPreAmpComponent extends IPreAmpComponentListener {
    IPreAmpComponent getPreAmpComponent(int index);

    int getPreAmpComponentCount();

    void addPreAmpComponentListener(IPreAmpComponentListener lstnr);

    void removePreAmpComponentListener(IPreAmpComponentListener lstnr);

    int getBalance();

    void setBalance(int balance);

    void adjustBalance(int offset);

    int getBass();

    void setBass(int bass);

    void adjustBass(int offset);

    int getTreble();

    void setTreble(int treble);

    void adjustTreble(int offset);

    boolean isLoudnessOn();

    void setLoudnessOn(boolean on);

    void cycleLoudness();

    SurroundMode getSurroundMode();

    void setSurroundMode(SurroundMode mode);

    void nextSurroundMode();

    void previousSurroundMode();

    List getSurroundModeValues();

    String getSurroundModeDisplayText(SurroundMode mode);
}
