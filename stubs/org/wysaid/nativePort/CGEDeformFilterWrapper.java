package org.wysaid.nativePort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for org.wysaid's CGEDeformFilterWrapper (gpuimage-plus, an outside GPU library that no
 * registry serves). The real filter warps a mesh on the GPU; this one draws nothing and keeps the
 * deform calls it receives in {@link #steps} (name and arguments, in order). restore() and
 * release() drop them, as the real ones undo every deformation.
 */
public class CGEDeformFilterWrapper {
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

    /**
     * Width, height and stride are ignored here; the real create builds its deform mesh from them.
     */
    public static CGEDeformFilterWrapper create(int width, int height, float stride) {
        return new CGEDeformFilterWrapper();
    }

    /**
     * There is no native filter: 0 for every wrapper.
     */
    public long getNativeAddress() {
        return 0;
    }

    public void setUndoSteps(int steps) {
    }

    public void restore() {
        steps.clear();
    }

    public void release(boolean deleteFilter) {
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
