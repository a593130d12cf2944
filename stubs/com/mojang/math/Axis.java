// Stand-in for com.mojang.math.Axis (Mojang).
package com.mojang.math;

import org.joml.Quaternionf;

public interface Axis {
    Axis ZP = degrees -> new Quaternionf().rotationZ((float) Math.toRadians(degrees));

    Quaternionf rotationDegrees(float degrees);
}
