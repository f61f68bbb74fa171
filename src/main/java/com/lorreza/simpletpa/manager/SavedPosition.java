package com.lorreza.simpletpa.manager;

/**
 * A spot to return to with /back. Gson writes and reads it in tpa_back.json.
 */
public class SavedPosition {
    public final String dimension;
    public final double x;
    public final double y;
    public final double z;
    public final float yaw;
    public final float pitch;

    public SavedPosition(String dimension, double x, double y, double z, float yaw, float pitch) {
        this.dimension = dimension;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }
}
