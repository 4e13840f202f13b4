/*
 * Stand-in for GPUImage for Android's base filter
 * (jp.co.cyberagent.android.gpuimage.GPUImageFilter).
 * The served library needs OpenGL ES 2.0, which Robolectric does not have; the filters here do no
 * GL work and leave the picture unchanged. The plain filter is also what the app shows first.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    public GPUImageFilter() {
    }
}
