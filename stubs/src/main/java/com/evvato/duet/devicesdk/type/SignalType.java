/*
 * Stand-in for the controller runtime's signal type (an input source) type-safe enum
 * (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.type;

public class SignalType extends InputSourceSelect {
    protected SignalType(String name) {
        super(name);
    }

    public static final SignalType HDMI = new SignalType("HDMI");
    public static final SignalType VGA = new SignalType("VGA");
    public static final SignalType DVI = new SignalType("DVI");
    public static final SignalType COMPONENT = new SignalType("COMPONENT");
    public static final SignalType COMPOSITE = new SignalType("COMPOSITE");
    public static final SignalType SVIDEO = new SignalType("SVIDEO");
    public static final SignalType INVALID = new SignalType("INVALID");
}
