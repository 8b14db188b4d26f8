package org.wysaid.nativePort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for org.wysaid's CGEDeformFilterWrapper (gpuimage-plus, an outside GPU library that no
 * registry serves). The real filter warps a mesh on the GPU; this one draws nothing and keeps the
 * deform calls it receives in {@link #steps} (name and arguments, in order). restore() drops them,
 * as the real restore undoes every deformation.
 */
public class CGEDeformFilterWrapper {
    private static long nextAddress = 1;

    public final int width;
    public final int height;
    public final float stride;
    public final long address;
    public int undoSteps;
    public boolean released;
    public final List<Step> steps = new ArrayList<>();

    public static class Step {
        public final String name;
        public final float[] args;

        public Step(String name, float... args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            return name + Arrays.toString(args);
        }
    }

    private CGEDeformFilterWrapper(int width, int height, float stride) {
        this.width = width;
        this.height = height;
        this.stride = stride;
        synchronized (CGEDeformFilterWrapper.class) {
            this.address = nextAddress++;
        }
    }

    public static CGEDeformFilterWrapper create(int width, int height, float stride) {
        return new CGEDeformFilterWrapper(width, height, stride);
    }

    public long getNativeAddress() {
        return address;
    }

    public void setUndoSteps(int steps) {
        undoSteps = steps;
    }

    public void restore() {
        steps.clear();
    }

    public void release(boolean deleteFilter) {
        released = true;
        steps.clear();
    }

    public void forwardDeform(float startX, float startY, float endX, float endY, float width, float height, float radius, float intensity) {
        steps.add(new Step("forwardDeform", startX, startY, endX, endY, width, height, radius, intensity));
    }

    public void bloatDeform(float x, float y, float width, float height, float radius, float intensity) {
        steps.add(new Step("bloatDeform", x, y, width, height, radius, intensity));
    }

    public void wrinkleDeform(float x, float y, float width, float height, float radius, float intensity) {
        steps.add(new Step("wrinkleDeform", x, y, width, height, radius, intensity));
    }
}
