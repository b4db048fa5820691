// Stand-in for Blaze3D's PoseStack, written for this project: a stack of 2D translate and scale
// poses that GuiGraphics applies to what it records.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new float[] {0f, 0f, 1f, 1f});
    }

    // pushPose
    public void m_85836_() {
        stack.push(stack.peek().clone());
    }

    // popPose
    public void m_85849_() {
        stack.pop();
    }

    // translate
    public void m_252880_(float x, float y, float z) {
        float[] pose = stack.peek();
        pose[0] += pose[2] * x;
        pose[1] += pose[3] * y;
    }

    // scale
    public void m_85841_(float x, float y, float z) {
        float[] pose = stack.peek();
        pose[2] *= x;
        pose[3] *= y;
    }

    public float xForHost(float x) {
        return stack.peek()[0] + stack.peek()[2] * x;
    }

    public float yForHost(float y) {
        return stack.peek()[1] + stack.peek()[3] * y;
    }
}
