package org.wysaid.nativePort;

/**
 * Stand-in for org.wysaid's CGEImageHandler (gpuimage-plus, an outside GPU library that no registry
 * serves). The real one owns the native image and its filter chain; this one only keeps what it is
 * given: the address of the filter set on it and how many times the filters were processed.
 */
public class CGEImageHandler {
    public long filterAddress;
    public int processCount;

    public void setFilterWithAddres(long address) {
        filterAddress = address;
    }

    public void processFilters() {
        processCount++;
    }
}
