/*
 * Stand-in for GPUImage for Android's alpha blend filter
 * (jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter).
 * The served library needs OpenGL ES 2.0, which Robolectric does not have; this filter does no
 * GL work and leaves the picture unchanged.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageAlphaBlendFilter extends GPUImageFilter {

    public GPUImageAlphaBlendFilter() {
    }
}
