/*
 * Stand-in for the controller runtime's display component (the real runtime is not available):
 * keeps aspect ratio (with its numbered properties and value list), brightness, contrast, color,
 * tint, sharpness, picture mute, freeze and PIP. updateX stores a changed value and reports it to
 * the caller (the device class) as a DisplayComponentEvent. The setX/adjustX/cycleX requests store
 * the value through updateX; modules override them to send their device protocol. The PIP
 * position, active window and video type keep no state here. processX hands an event to the
 * caller.
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.base.ComponentEventObjectPool;
import com.evvato.duet.devicesdk.base.ComponentEventPoolableObjectFactory;
import com.evvato.duet.devicesdk.type.AspectRatio;
import com.evvato.duet.devicesdk.type.MultiScreenSelect;
import com.evvato.duet.devicesdk.type.VideoType;

import java.util.ArrayList;
import java.util.List;

public class DisplayComponentImpl implements IDisplayComponent2 {
    private final IDisplayComponent caller;
    private final int index;
    private final ComponentEventObjectPool pool = new ComponentEventObjectPool(new ComponentEventPoolableObjectFactory(DisplayComponentEvent.class));

    /** Numbered aspect ratio properties (1-based): {AspectRatio, display name}. */
    private final List aspectRatioProperties = new ArrayList();
    private List aspectRatioList = new ArrayList();
    private AspectRatio aspectRatio = AspectRatio.INVALID;
    private int aspectRatioSelect = Integer.MIN_VALUE;
    private int brightness = Integer.MIN_VALUE;
    private int contrast = Integer.MIN_VALUE;
    private int color = Integer.MIN_VALUE;
    private int tint = Integer.MIN_VALUE;
    private int sharpness = Integer.MIN_VALUE;
    private boolean pictureMute;
    private boolean freeze;
    private boolean pip;

    public DisplayComponentImpl(IDisplayComponent caller) {
        this(caller, 1);
    }

    public DisplayComponentImpl(IDisplayComponent caller, int index) {
        this.caller = caller;
        this.index = index;
    }

    private DisplayComponentEvent event(Object value) {
        return (DisplayComponentEvent) pool.borrowObject(caller, value, index);
    }

    public int getDisplayComponentIndex() {
        return index;
    }

    public IDisplayComponent getDisplayComponent(int index) {
        return index == 1 ? this : null;
    }

    public int getDisplayComponentCount() {
        return 1;
    }

    /** Clears the aspect ratio properties and the aspect ratio list. */
    public void initialize() {
        aspectRatioProperties.clear();
        aspectRatioList = new ArrayList();
    }

    // ---- aspect ratio ----

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        updateAspectRatio(aspectRatio);
    }

    /** Selects the aspect ratio after the current one in the aspect ratio list (wrapping). */
    public void cycleAspectRatio() {
        List values = getAspectRatioValues();
        if (values != null && !values.isEmpty()) {
            int next = (values.indexOf(getAspectRatio()) + 1) % values.size();
            setAspectRatio((AspectRatio) values.get(next));
        }
    }

    public List getAspectRatioValues() {
        return aspectRatioList;
    }

    public void setAspectRatioList(ArrayList list) {
        aspectRatioList = list;
    }

    /** The display name given to the aspect ratio's property, else the aspect ratio's name. */
    public String getAspectRatioDisplayText(AspectRatio aspectRatio) {
        for (int i = 1; i <= aspectRatioProperties.size(); i++) {
            if (getAspectRatioPropertyAspect(i).equals(aspectRatio)) {
                return getAspectRationPropertyDisplayName(i);
            }
        }
        return aspectRatio == null ? null : aspectRatio.getName();
    }

    public void addAspectRatioProperty(AspectRatio aspectRatio, String displayName) {
        aspectRatioProperties.add(new Object[] { aspectRatio, displayName });
    }

    public void setAspectRatioProperty(int index, AspectRatio aspectRatio, String displayName) {
        if (index > 0 && index <= aspectRatioProperties.size()) {
            aspectRatioProperties.set(index - 1, new Object[] { aspectRatio, displayName });
        }
    }

    public int getAspectRatioCount() {
        return aspectRatioProperties.size();
    }

    public AspectRatio getAspectRatioPropertyAspect(int index) {
        return index > 0 && index <= aspectRatioProperties.size() ? (AspectRatio) ((Object[]) aspectRatioProperties.get(index - 1))[0] : null;
    }

    public String getAspectRationPropertyDisplayName(int index) {
        return index > 0 && index <= aspectRatioProperties.size() ? (String) ((Object[]) aspectRatioProperties.get(index - 1))[1] : null;
    }

    /** "number,display name", or "" for a number without a property. */
    public String getAspectRatioProperty(int index) {
        return index > 0 && index <= aspectRatioProperties.size() ? index + "," + getAspectRationPropertyDisplayName(index) : "";
    }

    public String[] getAspectRatioProperties() {
        String[] properties = new String[aspectRatioProperties.size()];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = getAspectRatioProperty(i + 1);
        }
        return properties;
    }

    public int getAspectRatioSelect() {
        return aspectRatioSelect;
    }

    /** Sets the aspect ratio of property number index. */
    public void setAspectRatioSelect(int index) {
        AspectRatio aspect = getAspectRatioPropertyAspect(index);
        if (aspect != null) {
            setAspectRatio(aspect);
        }
    }

    public void updateAspectRatio(AspectRatio aspectRatio) {
        if (aspectRatio != null && !aspectRatio.equals(this.aspectRatio)) {
            this.aspectRatio = aspectRatio;
            DisplayComponentEvent evt = event(aspectRatio);
            if (caller != null) caller.processAspectRatioEvent(evt);
            pool.returnObject(evt);
        }
    }

    /** Stores the number of the selected aspect ratio property. */
    public void updateAspectRatioSelect(int index) {
        aspectRatioSelect = index;
    }

    // ---- picture levels ----

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int level) {
        updateBrightness(level);
    }

    public void adjustBrightness(int offset) {
        setBrightness((brightness == Integer.MIN_VALUE ? 0 : brightness) + offset);
    }

    public void updateBrightness(int level) {
        if (brightness != level) {
            brightness = level;
            DisplayComponentEvent evt = event(Integer.valueOf(level));
            if (caller != null) caller.processBrightnessEvent(evt);
            pool.returnObject(evt);
        }
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int level) {
        updateContrast(level);
    }

    public void adjustContrast(int offset) {
        setContrast((contrast == Integer.MIN_VALUE ? 0 : contrast) + offset);
    }

    public void updateContrast(int level) {
        if (contrast != level) {
            contrast = level;
            DisplayComponentEvent evt = event(Integer.valueOf(level));
            if (caller != null) caller.processContrastEvent(evt);
            pool.returnObject(evt);
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int level) {
        updateColor(level);
    }

    public void adjustColor(int offset) {
        setColor((color == Integer.MIN_VALUE ? 0 : color) + offset);
    }

    public void updateColor(int level) {
        if (color != level) {
            color = level;
            DisplayComponentEvent evt = event(Integer.valueOf(level));
            if (caller != null) caller.processColorEvent(evt);
            pool.returnObject(evt);
        }
    }

    public int getTint() {
        return tint;
    }

    public void setTint(int level) {
        updateTint(level);
    }

    public void adjustTint(int offset) {
        setTint((tint == Integer.MIN_VALUE ? 0 : tint) + offset);
    }

    public void updateTint(int level) {
        if (tint != level) {
            tint = level;
            DisplayComponentEvent evt = event(Integer.valueOf(level));
            if (caller != null) caller.processTintEvent(evt);
            pool.returnObject(evt);
        }
    }

    public int getSharpness() {
        return sharpness;
    }

    public void setSharpness(int level) {
        updateSharpness(level);
    }

    public void adjustSharpness(int offset) {
        setSharpness((sharpness == Integer.MIN_VALUE ? 0 : sharpness) + offset);
    }

    public void updateSharpness(int level) {
        if (sharpness != level) {
            sharpness = level;
            DisplayComponentEvent evt = event(Integer.valueOf(level));
            if (caller != null) caller.processSharpnessEvent(evt);
            pool.returnObject(evt);
        }
    }

    // ---- picture mute, freeze, PIP ----

    public boolean isPictureMuteOn() {
        return pictureMute;
    }

    public void setPictureMuteOn(boolean on) {
        updatePictureMute(on);
    }

    public void cyclePictureMute() {
        setPictureMuteOn(!isPictureMuteOn());
    }

    public void updatePictureMute(boolean on) {
        if (pictureMute != on) {
            pictureMute = on;
            DisplayComponentEvent evt = event(Boolean.valueOf(on));
            if (caller != null) caller.processPictureMuteEvent(evt);
            pool.returnObject(evt);
        }
    }

    public boolean isFreezeOn() {
        return freeze;
    }

    public void setFreezeOn(boolean on) {
        updateFreeze(on);
    }

    public void cycleFreeze() {
        setFreezeOn(!isFreezeOn());
    }

    public void updateFreeze(boolean on) {
        if (freeze != on) {
            freeze = on;
            DisplayComponentEvent evt = event(Boolean.valueOf(on));
            if (caller != null) caller.processFreezeEvent(evt);
            pool.returnObject(evt);
        }
    }

    public boolean isPIPOn() {
        return pip;
    }

    public void setPIPOn(boolean on) {
        updatePIPOn(on);
    }

    public void updatePIPOn(boolean on) {
        if (pip != on) {
            pip = on;
            DisplayComponentEvent evt = event(Boolean.valueOf(on));
            if (caller != null) caller.processPIPEvent(evt);
            pool.returnObject(evt);
        }
    }

    public void swapPIP() {
    }

    public void cyclePIPPosition() {
    }

    public void setActiveWindow(MultiScreenSelect window) {
    }

    public void setVideoType(VideoType videoType) {
    }

    /** Reports the current aspect ratio, picture levels, picture mute, freeze and PIP to the caller. */
    public void refresh() {
        if (caller == null) return;
        caller.processAspectRatioEvent(event(aspectRatio));
        caller.processBrightnessEvent(event(Integer.valueOf(brightness)));
        caller.processContrastEvent(event(Integer.valueOf(contrast)));
        caller.processColorEvent(event(Integer.valueOf(color)));
        caller.processTintEvent(event(Integer.valueOf(tint)));
        caller.processSharpnessEvent(event(Integer.valueOf(sharpness)));
        caller.processPictureMuteEvent(event(Boolean.valueOf(pictureMute)));
        caller.processFreezeEvent(event(Boolean.valueOf(freeze)));
        caller.processPIPEvent(event(Boolean.valueOf(pip)));
    }

    /** Forgets the device state (values become invalid until the device reports them again). */
    public void reinitialize() {
        aspectRatio = AspectRatio.INVALID;
        aspectRatioSelect = Integer.MIN_VALUE;
        brightness = Integer.MIN_VALUE;
        contrast = Integer.MIN_VALUE;
        color = Integer.MIN_VALUE;
        tint = Integer.MIN_VALUE;
        sharpness = Integer.MIN_VALUE;
        pictureMute = false;
        freeze = false;
        pip = false;
    }

    public void processAspectRatioEvent(DisplayComponentEvent evt) {
        if (caller != null) caller.processAspectRatioEvent(evt);
    }

    public void processAspectRatioSelectEvent(DisplayComponentEvent evt) {
        if (caller instanceof IDisplayComponent2) ((IDisplayComponent2) caller).processAspectRatioSelectEvent(evt);
    }

    public void processBrightnessEvent(DisplayComponentEvent evt) {
        if (caller != null) caller.processBrightnessEvent(evt);
    }

    public void processContrastEvent(DisplayComponentEvent evt) {
        if (caller != null) caller.processContrastEvent(evt);
    }

    public void processColorEvent(DisplayComponentEvent evt) {
        if (caller != null) caller.processColorEvent(evt);
    }

    public void processTintEvent(DisplayComponentEvent evt) {
        if (caller != null) caller.processTintEvent(evt);
    }

    public void processSharpnessEvent(DisplayComponentEvent evt) {
        if (caller != null) caller.processSharpnessEvent(evt);
    }

    public void processPictureMuteEvent(DisplayComponentEvent evt) {
        if (caller != null) caller.processPictureMuteEvent(evt);
    }

    public void processFreezeEvent(DisplayComponentEvent evt) {
        if (caller != null) caller.processFreezeEvent(evt);
    }

    public void processPIPEvent(DisplayComponentEvent evt) {
        if (caller != null) caller.processPIPEvent(evt);
    }
}
