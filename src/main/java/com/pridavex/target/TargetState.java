package com.pridavex.target;

/**
 * Where a tracked target currently is, or that it is offline.
 *
 * <p>Looked up by ordinal in {@link #byId(int)}, so the order matters.
 */
public enum TargetState {
    /**
     * The ordinals run 0 to 3 in this order, so reordering or inserting constants changes what
     * each id means.
     */
    OVERWORLD,
    NETHER,
    END,
    OFFLINE;

    private static final TargetState[] VALUES = values();

    public static TargetState byId(int id) {
        // An id outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return VALUES[id];
    }
}
