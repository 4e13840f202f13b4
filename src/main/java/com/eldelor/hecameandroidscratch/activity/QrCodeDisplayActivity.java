/*
 * Runs once in onCreate: reads the stored user, encodes its username into a square QR bitmap and
 * puts it in the my_qrcode ImageView. The view stays empty when there is no user or encoding
 * fails. encodeAsBitmap converts ZXing's BitMatrix to ARGB pixels one row at a time. onResume and
 * onPause send paired page and session events to MobclickAgent under one page name.
 */
package com.eldelor.hecameandroidscratch.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.analytics.MobclickAgent;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows the own username as a QR code. ScannerActivity reads the code's text as the username to
 * search for, so the code holds nothing but the username.
 */
public class QrCodeDisplayActivity extends Activity {

    /**
     * Requested side for both width and height. ZXing may return a larger matrix when the code
     * needs more modules, so the bitmap is sized from the matrix and not from this value.
     */
    private static final int QR_CODE_SIZE = 512;

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or Android throws. The header layout itself can only be
        // set after the content view exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_qr_code_display);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customizable_header);
        TextView headerCenterText = (TextView) findViewById(R.id.header_center_text);
        headerCenterText.setText("我的二维码");

        ImageView qrCodeView = (ImageView) findViewById(R.id.my_qrcode);

        // A null user means no image is set at all.
        User myselfData = MyselfData.getMyselfData(mActivity);
        if (myselfData != null) {
            Bitmap qrCode = encodeAsBitmap(myselfData.getUsername(), QR_CODE_SIZE);
            if (qrCode != null) {
                qrCodeView.setImageBitmap(qrCode);
            }
        }
    }

    /**
     * Black modules on white, size x size pixels. Null when the text cannot be encoded.
     */
    private Bitmap encodeAsBitmap(String text, int size) {
        if (text == null) {
            return null;
        }
        try {
            // UTF-8 so that a name with Chinese characters reads back unchanged
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // Row-major: pixel (x, y) lives at y * width + x, so with width 512 the pixel (3, 2)
            // is index 1027.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A stride of width makes each run of width entries one bitmap row, matching the loop
            // above.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // Failure is only logged; the null return makes onCreate skip setImageBitmap.
            Log.e("Hecame QR code", "encode failed", e);
            return null;
        }
    }

    public void onResume() {
        super.onResume();
        // This page name must equal the one in onPageEnd so the two events pair up.
        MobclickAgent.onPageStart("我的二维码页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的二维码页面");
        MobclickAgent.onPause(this);
    }
}
