// Stand-in for Blaze3D (not Mojang's library): a stack of 2D transforms (translate, then scale) for GUI drawing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<double[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new double[]{0.0D, 0.0D, 1.0D, 1.0D});
    }

    /** pushPose */
    public void m_85836_() {
        poses.push(poses.peek().clone());
    }

    /** popPose */
    public void m_85849_() {
        poses.pop();
    }

    /** translate, in the current scale */
    public void m_252880_(float x, float y, float z) {
        // This stub ignores z; the real PoseStack applies it as well.
        double[] pose = poses.peek();
        pose[0] += pose[2] * x;
        pose[1] += pose[3] * y;
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        double[] pose = poses.peek();
        pose[2] *= x;
        pose[3] *= y;
    }

    public double screenX(double x) {
        return poses.peek()[0] + poses.peek()[2] * x;
    }

    public double screenY(double y) {
        return poses.peek()[1] + poses.peek()[3] * y;
    }

    public double scale() {
        return poses.peek()[2];
    }
}
