package org.wysaid.nativePort;

/**
 * Stand-in for org.wysaid's CGEImageHandler (gpuimage-plus, an outside GPU library that no registry
 * serves). The real one owns the native image and its filter chain; this one has no filters to
 * run, so its calls do nothing.
 */
public class CGEImageHandler {
    public void setFilterWithAddres(long address) {
    }

    public void processFilters() {
    }
}
