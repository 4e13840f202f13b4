/*
 * Stand-in for GPUImage for Android's 3x3 convolution filter
 * (jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter).
 * The served library needs OpenGL ES 2.0, which Robolectric does not have; this filter does no
 * GL work and leaves the picture unchanged.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {

    public GPUImage3x3ConvolutionFilter() {
    }
}
