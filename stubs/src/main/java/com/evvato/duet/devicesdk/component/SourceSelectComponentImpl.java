/*
 * Stand-in for the controller runtime's source select component (the real runtime is not
 * available): keeps the numbered inputs added to it (1-based), the current input source and the
 * number of the selected input. updateInputSource stores a changed source and reports it to the
 * caller (the device class) as a SourceSelectComponentEvent. The setX/cycleX requests store the
 * source through updateInputSource; modules override them to send their device protocol.
 * processX hands an event to the caller.
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.base.ComponentEventObjectPool;
import com.evvato.duet.devicesdk.base.ComponentEventPoolableObjectFactory;
import com.evvato.duet.devicesdk.type.InputSourceSelect;
import com.evvato.duet.devicesdk.type.InputSourceSelectInfo;

import java.util.ArrayList;
import java.util.List;

public class SourceSelectComponentImpl implements ISourceSelectComponent3 {
    private final ISourceSelectComponent caller;
    private final int index;
    private final ComponentEventObjectPool pool = new ComponentEventObjectPool(new ComponentEventPoolableObjectFactory(SourceSelectComponentEvent.class));

    /** Numbered inputs (1-based): {InputSourceSelectInfo, name}. */
    private final List inputs = new ArrayList();
    private InputSourceSelectInfo inputSource = InputSourceSelectInfo.INVALID;
    private int inputSelect = Integer.MIN_VALUE;

    public SourceSelectComponentImpl(ISourceSelectComponent caller) {
        this(caller, 1);
    }

    public SourceSelectComponentImpl(ISourceSelectComponent caller, int index) {
        this.caller = caller;
        this.index = index;
    }

    private InputSourceSelectInfo input(int number) {
        return (InputSourceSelectInfo) ((Object[]) inputs.get(number - 1))[0];
    }

    public int getSourceSelectComponentIndex() {
        return index;
    }

    public ISourceSelectComponent getSourceSelectComponent(int index) {
        return index == 1 ? this : null;
    }

    public int getSourceSelectComponentCount() {
        return 1;
    }

    public void addInputSourceSelectInfo(InputSourceSelectInfo info, String name) {
        inputs.add(new Object[] { info, name });
    }

    /** "number,name" for each input added. */
    public String[] getInputProperties() {
        String[] properties = new String[inputs.size()];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = (i + 1) + "," + ((Object[]) inputs.get(i))[1];
        }
        return properties;
    }

    public InputSourceSelectInfo getInputSource() {
        return inputSource;
    }

    public void setInputSource(InputSourceSelectInfo info) {
        setInputSource(info.getInputSourceSelect(), info.getInputNumber());
    }

    public void setInputSource(InputSourceSelect source, int inputNumber) {
        updateInputSource(source, inputNumber);
    }

    /** Selects the input after the selected one (wrapping to the first). */
    public void cycleInputSelect() {
        int count = inputs.size();
        if (count > 0) {
            int next = (inputSelect >= 1 && inputSelect <= count ? inputSelect % count : 0) + 1;
            setInputSource(input(next));
        }
    }

    public void cycleInputSource() {
        cycleInputSelect();
    }

    public void updateInputSource(InputSourceSelect source, int inputNumber) {
        if (source == null || (source.equals(inputSource.getInputSourceSelect()) && inputNumber == inputSource.getInputNumber())) {
            return;
        }
        inputSource = new InputSourceSelectInfo(source, inputNumber);
        inputSelect = Integer.MIN_VALUE;
        for (int i = 1; i <= inputs.size(); i++) {
            if (source.equals(input(i).getInputSourceSelect()) && inputNumber == input(i).getInputNumber()) {
                inputSelect = i;
                break;
            }
        }
        SourceSelectComponentEvent evt = (SourceSelectComponentEvent) pool.borrowObject(caller, inputSource, index);
        if (caller != null) caller.processInputSourceEvent(evt);
        pool.returnObject(evt);
    }

    /** Stores the number of the selected input and reports it to the caller. */
    public void updateInputSelect(int number) {
        if (inputSelect != number) {
            inputSelect = number;
            processInputSelectEvent((SourceSelectComponentEvent) pool.borrowObject(caller, number, index));
        }
    }

    /** The input count is the number of inputs added; nothing else is kept for it. */
    public void updateInputCount() {
    }

    /** Reports the current input source and selected input to the caller. */
    public void refresh() {
        if (caller == null) return;
        caller.processInputSourceEvent((SourceSelectComponentEvent) pool.borrowObject(caller, inputSource, index));
        processInputSelectEvent((SourceSelectComponentEvent) pool.borrowObject(caller, inputSelect, index));
    }

    /** Forgets the device state (no source until the device reports it again). */
    public void reinitialize() {
        inputSource = InputSourceSelectInfo.INVALID;
        inputSelect = Integer.MIN_VALUE;
    }

    public void processInputSourceEvent(SourceSelectComponentEvent evt) {
        if (caller != null) caller.processInputSourceEvent(evt);
    }

    public void processInputSelectEvent(SourceSelectComponentEvent evt) {
        if (caller instanceof ISourceSelectComponent3) ((ISourceSelectComponent3) caller).processInputSelectEvent(evt);
    }
}
