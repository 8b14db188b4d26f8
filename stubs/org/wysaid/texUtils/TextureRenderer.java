package org.wysaid.texUtils;

/**
 * Stand-in for org.wysaid's TextureRenderer (gpuimage-plus, an outside GPU library that no registry
 * serves). The project reads only its Viewport: the rectangle, in view pixels, where the image is
 * drawn.
 */
public class TextureRenderer {

    public static class Viewport {
        public int x, y, width, height;

        public Viewport(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
