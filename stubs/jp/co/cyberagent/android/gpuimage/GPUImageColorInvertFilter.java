/*
 * Stand-in for GPUImage for Android's colour invert filter
 * (jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter).
 * The served library needs OpenGL ES 2.0, which Robolectric does not have; this filter does no
 * GL work and leaves the picture unchanged.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends GPUImageFilter {

    public GPUImageColorInvertFilter() {
    }
}
