/*
 * Lookup tables indexed by enum ordinal that turn PayloadType and DeviceEvents constants into
 * small case numbers for switch statements; any constant not listed keeps the array default of 0.
 */
package com.lorredex.push;

public final class EventSwitchMap {
    public static final int[] $SwitchMap$com$lorredex$push$PayloadType;
    public static final int[] $SwitchMap$com$lorredex$push$DeviceEvents;

    static {
        int[] table = new int[PayloadType.values().length];
        $SwitchMap$com$lorredex$push$PayloadType = table;
        try {
            // The NoSuchFieldError catches let class setup finish when a listed constant is absent
            // from the enum at runtime, leaving that slot at 0.
            table[PayloadType.event.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$lorredex$push$PayloadType[PayloadType.track.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        int[] deviceTable = new int[DeviceEvents.values().length];
        $SwitchMap$com$lorredex$push$DeviceEvents = deviceTable;
        try {
            deviceTable[DeviceEvents.DeviceIdChange.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
