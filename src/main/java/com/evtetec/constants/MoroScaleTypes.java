/*
 * Defines short scale-type codes; the code of each PNG variant ends in "png", while the JPG
 * variants and CACHED_ORIGINAL use bare letter codes.
 */
package com.evtetec.constants;

public interface MoroScaleTypes {
    public static final String SCALED_JPG = "s";
    public static final String SCALED_PNG = "spng";
    public static final String SCALED_WIDTH_PNG = "swpng";
    public static final String CENTER_CROP_JPG = "c";
    public static final String CENTER_CROP_PNG = "cpng";
    public static final String SCALED_JPG_LARGEST_SIDE = "sb";
    public static final String SCALED_PNG_LARGEST_SIDE = "sbpng";
    public static final String CACHED_ORIGINAL = "ca";
}
