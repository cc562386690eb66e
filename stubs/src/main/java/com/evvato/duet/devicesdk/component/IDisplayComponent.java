/*
 * Stand-in for the controller runtime's display component interface (aspect ratio, picture settings, picture mute, freeze, PIP) (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.AspectRatio;
import com.evvato.duet.devicesdk.type.MultiScreenSelect;
import com.evvato.duet.devicesdk.type.VideoType;

import java.util.List;

public interface IDisplayComponent {
    IDisplayComponent getDisplayComponent(int index);

    int getDisplayComponentCount();

    AspectRatio getAspectRatio();

    void setAspectRatio(AspectRatio aspectRatio);

    void cycleAspectRatio();

    List getAspectRatioValues();

    String getAspectRatioDisplayText(AspectRatio aspectRatio);

    int getBrightness();

    void setBrightness(int level);

    void adjustBrightness(int offset);

    int getContrast();

    void setContrast(int level);

    void adjustContrast(int offset);

    int getColor();

    void setColor(int level);

    void adjustColor(int offset);

    int getTint();

    void setTint(int level);

    void adjustTint(int offset);

    int getSharpness();

    void setSharpness(int level);

    void adjustSharpness(int offset);

    boolean isPictureMuteOn();

    void setPictureMuteOn(boolean on);

    void cyclePictureMute();

    boolean isFreezeOn();

    void setFreezeOn(boolean on);

    void cycleFreeze();

    boolean isPIPOn();

    void setPIPOn(boolean on);

    void swapPIP();

    void cyclePIPPosition();

    void setActiveWindow(MultiScreenSelect window);

    void setVideoType(VideoType videoType);

    void processAspectRatioEvent(DisplayComponentEvent evt);

    void processBrightnessEvent(DisplayComponentEvent evt);

    void processContrastEvent(DisplayComponentEvent evt);

    void processColorEvent(DisplayComponentEvent evt);

    void processTintEvent(DisplayComponentEvent evt);

    void processSharpnessEvent(DisplayComponentEvent evt);

    void processPictureMuteEvent(DisplayComponentEvent evt);

    void processFreezeEvent(DisplayComponentEvent evt);

    void processPIPEvent(DisplayComponentEvent evt);
}
