package ru.pelraro.logic.cmd;

import java.util.Map;

/**
 * Working out the sizes an image attachment would have at each scale; AttachScalesData is its
 * result.
 */
public class CalcImageAttachSizes {

    public static class AttachScalesData {
        private final Map<String, Long> sizes;

        public AttachScalesData(Map<String, Long> sizes) {
            this.sizes = sizes;
        }

        public Map<String, Long> getSizes() {
            return sizes;
        }
    }
}
