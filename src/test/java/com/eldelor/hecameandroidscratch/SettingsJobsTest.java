/*
 * Opens SettingsActivity signed in, waits until all eight rows are laid out (the tall h1000dp
 * screen gives them room), then taps rows by position. Each tap is checked through the intent
 * TestSupport.nextStarted reports, a toast, a changed label or a log line. Positions 0 to 6 are
 * invite, my QR code, find friends, change avatar, what is it, received counts and contact us. The
 * order of steps matters: checkActivities is switched on only around the case with no app for sms:
 * links, and the button_wechat case runs last because it finishes the activity.
 */
package com.eldelor.hecameandroidscratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.activity.CameraActivity;
import com.eldelor.hecameandroidscratch.activity.QrCodeDisplayActivity;
import com.eldelor.hecameandroidscratch.activity.ScannerActivity;
import com.eldelor.hecameandroidscratch.activity.SearchAddFriend;
import com.eldelor.hecameandroidscratch.activity.SettingsActivity;
import com.eldelor.hecameandroidscratch.activity.WhatsHecameActivity;
import com.eldelor.hecameandroidscratch.hecameobjects.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The settings rows (invite, my QR code, find friends, change avatar, what is it, received counts,
 * contact us; logout is tested elsewhere) and WhatsHecameActivity, opened from its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SettingsJobsTest {

    @Test
    public void settingsRowsStartTheirScreensAndMessages() {
        User me = TestSupport.signIn(TestSupport.account("set"));
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.my_list);
        TestSupport.waitFor("all rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count only reaches eight once the list is laid out, so the rows fetched by
                // position below exist.
                return list.getChildCount() == 8;
            }
        });

        // Invite: the label slides aside and the three buttons under it take taps.
        View invite = list.getChildAt(0);
        // Until the row is tapped its buttons are disabled, so a tap meant for the row cannot
        // reach them.
        assertFalse(invite.findViewById(R.id.button_mail).isEnabled());
        invite.performClick();
        // Once open, the label's left edge sits at the row's full width, which puts it entirely
        // past the row's right edge.
        assertEquals(invite.getWidth(), windowX(invite.findViewById(R.id.label)));
        invite.findViewById(R.id.button_mail).performClick();
        // The started intent wraps the send intent in its EXTRA_INTENT extra, so the action and
        // text are read from the inner one.
        Intent mail = TestSupport.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("我是" + me.getUsername()));
        invite.findViewById(R.id.button_message).performClick();
        Intent sms = TestSupport.nextStarted();
        assertEquals("sms:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("我是" + me.getUsername()));
        // A device with no app for sms: links gets a message instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        invite.findViewById(R.id.button_message).performClick();
        assertEquals("您的手机没有安装短信应用。", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).checkActivities(false);

        // Row 1, my QR code, starts its display screen directly.
        list.getChildAt(1).performClick();
        assertEquals(QrCodeDisplayActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        // Find friends: slides open to the scanner and the search by name.
        View find = list.getChildAt(2);
        find.performClick();
        assertTrue(find.findViewById(R.id.button_qrcode).isEnabled());
        find.findViewById(R.id.button_qrcode).performClick();
        assertEquals(ScannerActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        find.findViewById(R.id.button_name).performClick();
        assertEquals(SearchAddFriend.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        list.getChildAt(3).performClick();
        Intent camera = TestSupport.nextStarted();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("profileImg", camera.getStringExtra("type"));
        // getIntExtra defaults to 0, so reading 1 shows the extra was set.
        assertEquals(1, camera.getIntExtra("cameraId", 0));

        // What is it.
        list.getChildAt(4).performClick();
        // The activity is built from the intent the row started, so it sees the same extras.
        WhatsHecameActivity whats = Robolectric.buildActivity(WhatsHecameActivity.class, TestSupport.nextStarted()).setup().get();
        assertEquals("什么是呵擦么", ((TextView) whats.findViewById(R.id.header_center_text)).getText().toString());
        assertEquals("呵擦么", ((TextView) whats.findViewById(R.id.title)).getText().toString());
        assertEquals(R.drawable.ic_launcher,
                shadowOf(((ImageView) whats.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        assertEquals("http://hecame.example", ((TextView) whats.findViewById(R.id.web)).getText().toString());

        // Received counts: the totals the main list stored in user_information, then the short label again.
        activity.getSharedPreferences("user_information", Context.MODE_PRIVATE).edit()
                .putString("he", "3").putString("ca", "2").commit();
        TextView counts = (TextView) list.getChildAt(5).findViewById(R.id.label);
        list.getChildAt(5).performClick();
        assertEquals("您历史上一共收到了呵：3，\n擦：2，么：0", counts.getText().toString());
        // A second tap on the same row restores the short label.
        list.getChildAt(5).performClick();
        assertEquals("收到呵", counts.getText().toString());

        list.getChildAt(6).performClick();
        // As with the invite mail, the address is in the send intent inside EXTRA_INTENT; the
        // first entry of EXTRA_EMAIL is checked.
        Intent feedback = TestSupport.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // WeChat (last: it closes the screen): the stand-in logs the request with the invite text.
        invite.findViewById(R.id.button_wechat).performClick();
        // The confirm dialog must be accepted before the request is made; idling runs the posted
        // work that writes the log line and finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> wechat = ShadowLog.getLogsForTag("WXAPI");
        // The newest line under the WXAPI tag is taken, so earlier lines from other taps do not
        // count.
        String logged = wechat.get(wechat.size() - 1).msg;
        assertTrue(logged, logged.startsWith("sendReq scene=timeline") && logged.contains("我是" + me.getUsername()));
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the view's x position in window coordinates, the frame in which the invite row's
     * width is compared.
     */
    private static int windowX(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[0];
    }
}
