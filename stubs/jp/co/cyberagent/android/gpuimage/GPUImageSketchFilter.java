/*
 * Stand-in for GPUImage for Android's sketch filter
 * (jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter).
 * The served library needs OpenGL ES 2.0, which Robolectric does not have; this filter does no
 * GL work and leaves the picture unchanged.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSketchFilter extends GPUImageFilter {

    public GPUImageSketchFilter() {
    }
}
