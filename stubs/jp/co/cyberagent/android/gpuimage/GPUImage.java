/*
 * Stand-in for GPUImage for Android (jp.co.cyberagent.android.gpuimage.GPUImage), an OpenGL ES 2.0
 * renderer. The library a registry serves refuses to start without OpenGL ES 2.0, which Robolectric
 * does not have. This stand-in does no GL work: it decodes the picture with BitmapFactory, keeps
 * the chosen filter without applying it, and saves the decoded picture as a JPEG under Pictures.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GPUImage {

    private static final String TAG = "GPUImage";

    /** Told where saveToPictures put the picture, on the main thread. */
    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    private final Context context;
    private GLSurfaceView glSurfaceView;
    private GPUImageFilter filter;
    private volatile Bitmap bitmap;

    public GPUImage(Context context) {
        this.context = context;
        this.filter = new GPUImageFilter();
    }

    /** Kept only; nothing is drawn on it. */
    public void setGLSurfaceView(GLSurfaceView view) {
        glSurfaceView = view;
    }

    /** Kept only; the picture is not changed by it. */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Decodes the picture at uri (a file path, a file: uri, or anything the ContentResolver opens).
     * A picture that cannot be read leaves no picture, with a log line.
     */
    public void setImage(Uri uri) {
        Bitmap decoded = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                decoded = BitmapFactory.decodeFile(uri.getPath());
            } else {
                InputStream in = null;
                try {
                    in = context.getContentResolver().openInputStream(uri);
                    if (in != null) {
                        decoded = BitmapFactory.decodeStream(in);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "cannot open " + uri, e);
                } finally {
                    closeQuietly(in);
                }
            }
        }
        if (decoded == null) {
            Log.e(TAG, "no picture decoded from " + uri);
        }
        bitmap = decoded;
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The decoded picture as it is (no filter is applied), or null if there is none. */
    public Bitmap getBitmapWithFilterApplied() {
        return bitmap;
    }

    /**
     * Writes the picture as a JPEG to Pictures/folder/fileName on a background thread, then calls
     * listener.onPictureSaved with the file's uri on the main thread. Without a picture, or when
     * the file cannot be written, only a log line is written and the listener is not called.
     */
    public void saveToPictures(final String folder, final String fileName,
                               final OnPictureSavedListener listener) {
        final Bitmap picture = bitmap;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (picture == null) {
                    Log.e(TAG, "saveToPictures: no picture to save");
                    return;
                }
                File file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), folder + "/" + fileName);
                File dir = file.getParentFile();
                if (dir != null && !dir.isDirectory()) {
                    dir.mkdirs();
                }
                OutputStream out = null;
                boolean saved = false;
                try {
                    out = new FileOutputStream(file);
                    saved = picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.flush();
                } catch (IOException e) {
                    Log.e(TAG, "cannot write " + file, e);
                    saved = false;
                } finally {
                    closeQuietly(out);
                }
                if (!saved) {
                    Log.e(TAG, "saveToPictures: " + file + " not saved");
                    return;
                }
                final Uri uri = Uri.fromFile(file);
                Log.d(TAG, "saved " + uri);
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPictureSaved(uri);
                        }
                    });
                }
            }
        }, "GPUImage-save").start();
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
