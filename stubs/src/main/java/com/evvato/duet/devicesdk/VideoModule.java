/*
 * Stand-in for the part the controller runtime's video device classes share (the real runtime is
 * not available): the display and source select interfaces of Monitor and VideoProjector. Requests
 * and state go to component 1 of each kind (get<Kind>Component(1), none here: modules override the
 * lookups); the component events become feedback on the module's virtual device (ComponentFeedback).
 */
package com.evvato.duet.devicesdk;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.component.DisplayComponentEvent;
import com.evvato.duet.devicesdk.component.IDisplayComponent;
import com.evvato.duet.devicesdk.component.IDisplayComponent2;
import com.evvato.duet.devicesdk.component.ISourceSelectComponent;
import com.evvato.duet.devicesdk.component.ISourceSelectComponent3;
import com.evvato.duet.devicesdk.component.SourceSelectComponentEvent;
import com.evvato.duet.devicesdk.type.AspectRatio;
import com.evvato.duet.devicesdk.type.InputSourceSelect;
import com.evvato.duet.devicesdk.type.InputSourceSelectInfo;
import com.evvato.duet.devicesdk.type.MultiScreenSelect;
import com.evvato.duet.devicesdk.type.VideoType;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.osgi.framework.BundleContext;

public abstract class VideoModule extends MenuVolumeModule {
    public VideoModule() {
        super();
    }

    public VideoModule(BundleContext bctxt, NetLinxDevice nd, Properties props) {
        super(bctxt, nd, props);
    }

    // ---- IDisplayComponent2: requests and state go to component 1 ----

    public IDisplayComponent getDisplayComponent(int index) {
        return null;
    }

    public int getDisplayComponentCount() {
        return 0;
    }

    public AspectRatio getAspectRatio() {
        IDisplayComponent c = getDisplayComponent(1);
        return c != null ? c.getAspectRatio() : AspectRatio.INVALID;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.setAspectRatio(aspectRatio);
    }

    public void cycleAspectRatio() {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.cycleAspectRatio();
    }

    public List getAspectRatioValues() {
        IDisplayComponent c = getDisplayComponent(1);
        return c != null ? c.getAspectRatioValues() : new ArrayList();
    }

    public String getAspectRatioDisplayText(AspectRatio aspectRatio) {
        IDisplayComponent c = getDisplayComponent(1);
        return c != null ? c.getAspectRatioDisplayText(aspectRatio) : aspectRatio == null ? null : aspectRatio.getName();
    }

    public int getBrightness() {
        IDisplayComponent c = getDisplayComponent(1);
        return c != null ? c.getBrightness() : Integer.MIN_VALUE;
    }

    public void setBrightness(int level) {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.setBrightness(level);
    }

    public void adjustBrightness(int offset) {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.adjustBrightness(offset);
    }

    public int getContrast() {
        IDisplayComponent c = getDisplayComponent(1);
        return c != null ? c.getContrast() : Integer.MIN_VALUE;
    }

    public void setContrast(int level) {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.setContrast(level);
    }

    public void adjustContrast(int offset) {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.adjustContrast(offset);
    }

    public int getColor() {
        IDisplayComponent c = getDisplayComponent(1);
        return c != null ? c.getColor() : Integer.MIN_VALUE;
    }

    public void setColor(int level) {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.setColor(level);
    }

    public void adjustColor(int offset) {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.adjustColor(offset);
    }

    public int getTint() {
        IDisplayComponent c = getDisplayComponent(1);
        return c != null ? c.getTint() : Integer.MIN_VALUE;
    }

    public void setTint(int level) {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.setTint(level);
    }

    public void adjustTint(int offset) {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.adjustTint(offset);
    }

    public int getSharpness() {
        IDisplayComponent c = getDisplayComponent(1);
        return c != null ? c.getSharpness() : Integer.MIN_VALUE;
    }

    public void setSharpness(int level) {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.setSharpness(level);
    }

    public void adjustSharpness(int offset) {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.adjustSharpness(offset);
    }

    public boolean isPictureMuteOn() {
        IDisplayComponent c = getDisplayComponent(1);
        return c != null ? c.isPictureMuteOn() : false;
    }

    public void setPictureMuteOn(boolean on) {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.setPictureMuteOn(on);
    }

    public void cyclePictureMute() {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.cyclePictureMute();
    }

    public boolean isFreezeOn() {
        IDisplayComponent c = getDisplayComponent(1);
        return c != null ? c.isFreezeOn() : false;
    }

    public void setFreezeOn(boolean on) {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.setFreezeOn(on);
    }

    public void cycleFreeze() {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.cycleFreeze();
    }

    public boolean isPIPOn() {
        IDisplayComponent c = getDisplayComponent(1);
        return c != null ? c.isPIPOn() : false;
    }

    public void setPIPOn(boolean on) {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.setPIPOn(on);
    }

    public void swapPIP() {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.swapPIP();
    }

    public void cyclePIPPosition() {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.cyclePIPPosition();
    }

    public void setActiveWindow(MultiScreenSelect window) {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.setActiveWindow(window);
    }

    public void setVideoType(VideoType videoType) {
        IDisplayComponent c = getDisplayComponent(1);
        if (c != null) c.setVideoType(videoType);
    }

    public int getAspectRatioCount() {
        IDisplayComponent c = getDisplayComponent(1);
        return c instanceof IDisplayComponent2 ? ((IDisplayComponent2) c).getAspectRatioCount() : 0;
    }

    public String[] getAspectRatioProperties() {
        IDisplayComponent c = getDisplayComponent(1);
        return c instanceof IDisplayComponent2 ? ((IDisplayComponent2) c).getAspectRatioProperties() : new String[0];
    }

    public String getAspectRatioProperty(int index) {
        IDisplayComponent c = getDisplayComponent(1);
        return c instanceof IDisplayComponent2 ? ((IDisplayComponent2) c).getAspectRatioProperty(index) : "";
    }

    public int getAspectRatioSelect() {
        IDisplayComponent c = getDisplayComponent(1);
        return c instanceof IDisplayComponent2 ? ((IDisplayComponent2) c).getAspectRatioSelect() : Integer.MIN_VALUE;
    }

    public void setAspectRatioSelect(int index) {
        IDisplayComponent c = getDisplayComponent(1);
        if (c instanceof IDisplayComponent2) ((IDisplayComponent2) c).setAspectRatioSelect(index);
    }

    public void processAspectRatioEvent(DisplayComponentEvent evt) {
        feedback.processAspectRatioEvent(evt);
    }

    public void processAspectRatioSelectEvent(DisplayComponentEvent evt) {
        feedback.processAspectRatioSelectEvent(evt);
    }

    public void processBrightnessEvent(DisplayComponentEvent evt) {
        feedback.processBrightnessEvent(evt);
    }

    public void processContrastEvent(DisplayComponentEvent evt) {
        feedback.processContrastEvent(evt);
    }

    public void processColorEvent(DisplayComponentEvent evt) {
        feedback.processColorEvent(evt);
    }

    public void processTintEvent(DisplayComponentEvent evt) {
        feedback.processTintEvent(evt);
    }

    public void processSharpnessEvent(DisplayComponentEvent evt) {
        feedback.processSharpnessEvent(evt);
    }

    public void processPictureMuteEvent(DisplayComponentEvent evt) {
        feedback.processPictureMuteEvent(evt);
    }

    public void processFreezeEvent(DisplayComponentEvent evt) {
        feedback.processFreezeEvent(evt);
    }

    public void processPIPEvent(DisplayComponentEvent evt) {
        feedback.processPIPEvent(evt);
    }

    // ---- ISourceSelectComponent3: requests and state go to component 1 ----

    public ISourceSelectComponent getSourceSelectComponent(int index) {
        return null;
    }

    public int getSourceSelectComponentCount() {
        return 0;
    }

    public InputSourceSelectInfo getInputSource() {
        ISourceSelectComponent c = getSourceSelectComponent(1);
        return c != null ? c.getInputSource() : InputSourceSelectInfo.INVALID;
    }

    public void setInputSource(InputSourceSelectInfo info) {
        ISourceSelectComponent c = getSourceSelectComponent(1);
        if (c != null) c.setInputSource(info);
    }

    public void setInputSource(InputSourceSelect source, int inputNumber) {
        ISourceSelectComponent c = getSourceSelectComponent(1);
        if (c != null) c.setInputSource(source, inputNumber);
    }

    public void cycleInputSource() {
        ISourceSelectComponent c = getSourceSelectComponent(1);
        if (c != null) c.cycleInputSource();
    }

    public void cycleInputSelect() {
        ISourceSelectComponent c = getSourceSelectComponent(1);
        if (c != null) c.cycleInputSelect();
    }

    public String[] getInputProperties() {
        ISourceSelectComponent c = getSourceSelectComponent(1);
        return c instanceof ISourceSelectComponent3 ? ((ISourceSelectComponent3) c).getInputProperties() : new String[0];
    }

    public void processInputSourceEvent(SourceSelectComponentEvent evt) {
        feedback.processInputSourceEvent(evt);
    }

    public void processInputSelectEvent(SourceSelectComponentEvent evt) {
        feedback.processInputSelectEvent(evt);
    }
}
