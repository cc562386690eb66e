/*
 * Stand-in for the controller runtime's routing of component events to the program (the real
 * runtime is not available): each event of component n goes out on port n of the module's virtual
 * device, through the module's processAdvancedEvent.
 *   power and lamp power   channel 255 on while ON, off otherwise, and the command POWER-<state>
 *   volume level           level 1
 *   volume mute            channel 199
 *   input source           the command INPUT-<source>,<input number>
 *   any other event        the command NAME-<value>: VOLPRESET, VOLRAMP, LAMPTIME, WARMUPCOUNTER,
 *                          COOLDOWNCOUNTER, ASPECT, ASPECTSELECT, BRIGHTNESS, CONTRAST, COLOR, TINT,
 *                          SHARPNESS, PICMUTE, FREEZE, PIP, INPUTSELECT, GAIN, GAINMUTE, GAINRAMP,
 *                          BALANCE, BASS, TREBLE, LOUDNESS, SURROUND, EQUALIZER-<band>:<gain>,...,
 *                          MIXERPRESET, CROSSPOINT-<input>,<output>,<level>,
 *                          CROSSPOINTMUTE-<input>,<output>,<ON|OFF>, SWITCHERPRESET,
 *                          SWITCH-<level>,<input>,<output>,...
 * On/off values are ON or OFF. An invalid value (Integer.MIN_VALUE, an INVALID constant) is not sent.
 */
package com.evvato.duet.devicesdk;

import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.Level;
import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.base.Module;
import com.evvato.duet.devicesdk.base.ModuleComponentEvent;
import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;
import com.evvato.duet.devicesdk.component.AudioMixerComponentEvent;
import com.evvato.duet.devicesdk.component.ComponentEvent;
import com.evvato.duet.devicesdk.component.DisplayComponentEvent;
import com.evvato.duet.devicesdk.component.GainComponentEvent;
import com.evvato.duet.devicesdk.component.ILampComponentListener;
import com.evvato.duet.devicesdk.component.IPreAmpComponentListener2;
import com.evvato.duet.devicesdk.component.IVolumeComponentListener;
import com.evvato.duet.devicesdk.component.LampComponentEvent;
import com.evvato.duet.devicesdk.component.PowerComponentEvent;
import com.evvato.duet.devicesdk.component.PreAmpComponentEvent;
import com.evvato.duet.devicesdk.component.SourceSelectComponentEvent;
import com.evvato.duet.devicesdk.component.SwitcherComponentEvent;
import com.evvato.duet.devicesdk.component.VolumeComponentEvent;
import com.evvato.duet.devicesdk.type.InputSourceSelectInfo;
import com.evvato.duet.devicesdk.type.PowerState;

public class ComponentFeedback implements IVolumeComponentListener, ILampComponentListener, IPreAmpComponentListener2 {
    private final Module module;

    public ComponentFeedback(Module module) {
        this.module = module;
    }

    private void send(int port, Event e, Object value) {
        module.processAdvancedEvent(new ModuleComponentEvent(module, new AdvancedEvent(value, TypeSafeEnumBase.INVALID), e, port));
    }

    private void channel(int port, int channel, boolean on) {
        Event e = new Event();
        e.type = on ? 4 : 8;
        e.idx = channel;
        send(port, e, Boolean.valueOf(on));
    }

    private void level(int port, int level, int value) {
        Event e = new Event();
        e.type = 16;
        e.idx = level;
        e.dataType = 1;
        e.dataValue = new Level(value);
        send(port, e, Integer.valueOf(value));
    }

    private void command(int port, String command) {
        Event e = new Event();
        e.type = 64;
        e.dataType = 9;
        e.dataValue = command.getBytes();
        send(port, e, command);
    }

    /** The event's value as text: ON/OFF, a number, a constant's name; null when invalid. */
    private static String text(ComponentEvent evt) {
        Object v = evt.getValue();
        if (v instanceof Boolean) return ((Boolean) v).booleanValue() ? "ON" : "OFF";
        if (v instanceof Integer) return ((Integer) v).intValue() == Integer.MIN_VALUE ? null : v.toString();
        if (v instanceof TypeSafeEnumBase) return "INVALID".equals(((TypeSafeEnumBase) v).getName()) ? null : ((TypeSafeEnumBase) v).getName();
        return v == null ? null : v.toString();
    }

    private void command(ComponentEvent evt, String name) {
        String value = text(evt);
        if (value != null) command(evt.getIndex(), name + "-" + value);
    }

    private void power(ComponentEvent evt) {
        String value = text(evt);
        if (value != null) {
            channel(evt.getIndex(), 255, PowerState.ON.equals(evt.getValue()));
            command(evt.getIndex(), "POWER-" + value);
        }
    }

    // ---- volume ----

    public void processVolumeEvent(VolumeComponentEvent evt) {
        if (text(evt) != null) level(evt.getIndex(), 1, evt.getIntValue());
    }

    public void processVolumeMuteEvent(VolumeComponentEvent evt) {
        channel(evt.getIndex(), 199, evt.getBoolValue());
    }

    public void processVolumePresetEvent(VolumeComponentEvent evt) {
        command(evt, "VOLPRESET");
    }

    public void processVolumeRampEvent(VolumeComponentEvent evt) {
        command(evt, "VOLRAMP");
    }

    // ---- power, lamp ----

    public void processPowerEvent(PowerComponentEvent evt) {
        power(evt);
    }

    public void processLampPowerEvent(LampComponentEvent evt) {
        power(evt);
    }

    public void processLampTimeEvent(LampComponentEvent evt) {
        command(evt, "LAMPTIME");
    }

    public void processWarmUpCounterEvent(LampComponentEvent evt) {
        command(evt, "WARMUPCOUNTER");
    }

    public void processCoolDownCounterEvent(LampComponentEvent evt) {
        command(evt, "COOLDOWNCOUNTER");
    }

    // ---- display ----

    public void processAspectRatioEvent(DisplayComponentEvent evt) {
        command(evt, "ASPECT");
    }

    public void processAspectRatioSelectEvent(DisplayComponentEvent evt) {
        command(evt, "ASPECTSELECT");
    }

    public void processBrightnessEvent(DisplayComponentEvent evt) {
        command(evt, "BRIGHTNESS");
    }

    public void processContrastEvent(DisplayComponentEvent evt) {
        command(evt, "CONTRAST");
    }

    public void processColorEvent(DisplayComponentEvent evt) {
        command(evt, "COLOR");
    }

    public void processTintEvent(DisplayComponentEvent evt) {
        command(evt, "TINT");
    }

    public void processSharpnessEvent(DisplayComponentEvent evt) {
        command(evt, "SHARPNESS");
    }

    public void processPictureMuteEvent(DisplayComponentEvent evt) {
        command(evt, "PICMUTE");
    }

    public void processFreezeEvent(DisplayComponentEvent evt) {
        command(evt, "FREEZE");
    }

    public void processPIPEvent(DisplayComponentEvent evt) {
        command(evt, "PIP");
    }

    // ---- source select ----

    public void processInputSourceEvent(SourceSelectComponentEvent evt) {
        InputSourceSelectInfo info = (InputSourceSelectInfo) evt.getValue();
        if (info != null && info.getInputSourceSelect() != null && info != InputSourceSelectInfo.INVALID) {
            command(evt.getIndex(), "INPUT-" + info.getInputSourceSelect().getName() + "," + info.getInputNumber());
        }
    }

    public void processInputSelectEvent(SourceSelectComponentEvent evt) {
        command(evt, "INPUTSELECT");
    }

    // ---- gain ----

    public void processGainEvent(GainComponentEvent evt) {
        command(evt, "GAIN");
    }

    public void processGainMuteEvent(GainComponentEvent evt) {
        command(evt, "GAINMUTE");
    }

    public void processGainRampEvent(GainComponentEvent evt) {
        command(evt, "GAINRAMP");
    }

    // ---- pre-amplifier ----

    public void processBalanceEvent(PreAmpComponentEvent evt) {
        command(evt, "BALANCE");
    }

    public void processBassEvent(PreAmpComponentEvent evt) {
        command(evt, "BASS");
    }

    public void processTrebleEvent(PreAmpComponentEvent evt) {
        command(evt, "TREBLE");
    }

    public void processLoudnessEvent(PreAmpComponentEvent evt) {
        command(evt, "LOUDNESS");
    }

    public void processSurroundModeEvent(PreAmpComponentEvent evt) {
        command(evt, "SURROUND");
    }

    public void processEqualizerEvent(PreAmpComponentEvent evt) {
        int[][] rows = (int[][]) evt.getValue();
        StringBuilder sb = new StringBuilder("EQUALIZER-");
        for (int i = 0; i < rows.length; i++) {
            sb.append(i > 0 ? "," : "").append(rows[i][0]).append(':').append(rows[i][1]);
        }
        if (rows.length > 0) command(evt.getIndex(), sb.toString());
    }

    // ---- audio mixer, switcher ----

    public void processAudioMixerPresetEvent(AudioMixerComponentEvent evt) {
        command(evt, "MIXERPRESET");
    }

    public void processAudioMixerCrosspointEvent(AudioMixerComponentEvent evt) {
        if (text(evt) != null) command(evt.getIndex(), "CROSSPOINT-" + evt.getInput() + "," + evt.getOutput() + "," + text(evt));
    }

    public void processAudioMixerCrosspointMuteEvent(AudioMixerComponentEvent evt) {
        command(evt.getIndex(), "CROSSPOINTMUTE-" + evt.getInput() + "," + evt.getOutput() + "," + text(evt));
    }

    public void processSwitcherPresetEvent(SwitcherComponentEvent evt) {
        command(evt, "SWITCHERPRESET");
    }

    public void processSwitchEvent(SwitcherComponentEvent evt) {
        if (evt.getSwitchLevel() == null || evt.getOutputs() == null) return;
        StringBuilder sb = new StringBuilder("SWITCH-").append(evt.getSwitchLevel().getName()).append(',').append(evt.getInput());
        for (int i = 0; i < evt.getOutputs().length; i++) {
            sb.append(',').append(evt.getOutputs()[i]);
        }
        command(evt.getIndex(), sb.toString());
    }
}
