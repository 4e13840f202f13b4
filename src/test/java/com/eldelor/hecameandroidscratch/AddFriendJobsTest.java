/*
 * Robolectric tests for adding friends. They cover searching by name and confirming, a scanned QR
 * code that leads to the same confirmation screen, and accepting and rejecting pending requests
 * from the main list. Each step checks the screen that opens and, through FriendsApi, the request
 * and friend lists the server then reports. Server replies that arrive later are polled with
 * TestSupport.waitFor.
 */
package com.eldelor.hecameandroidscratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.activity.ConfirmAddFriendActivity;
import com.eldelor.hecameandroidscratch.activity.FriendsRequestActivity;
import com.eldelor.hecameandroidscratch.activity.MainActivity;
import com.eldelor.hecameandroidscratch.activity.QrCodeDisplayActivity;
import com.eldelor.hecameandroidscratch.activity.ScannerActivity;
import com.eldelor.hecameandroidscratch.activity.SearchAddFriend;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.restfulapi.FriendsApi;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/** Adding a friend by name and by QR code, and friend requests. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendJobsTest {

    @Test
    public void addByNameSendsTheRequest() {
        User me = TestSupport.signIn(TestSupport.account("me"));
        User other = TestSupport.account("other");

        // search() presses the search button and returns the intent of the screen that opened.
        Intent confirm = search(other.getUsername());
        assertEquals(ConfirmAddFriendActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(other.getUsername(), confirm.getStringExtra("username"));
        // The confirmation screen gets the found user's picture URL as an extra.
        assertEquals(other.getProfileImgUrl(), confirm.getStringExtra("profile_image"));
        ConfirmAddFriendActivity screen = Robolectric.buildActivity(ConfirmAddFriendActivity.class, confirm).setup().get();
        assertEquals(other.getUsername(), ((TextView) screen.findViewById(R.id.username)).getText().toString());
        // A successful send opens MainActivity and shows the sent toast, both checked without
        // waiting.
        screen.findViewById(R.id.button_confirm).performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
        // The other user's pending list must hold exactly this one request, from me.
        assertEquals(Collections.singletonList(me.getUsername()), names(requests(other)));

        // A request to oneself: found, but the server refuses it and the screen stays
        screen = Robolectric.buildActivity(ConfirmAddFriendActivity.class, search(me.getUsername())).setup().get();
        screen.findViewById(R.id.button_confirm).performClick();
        waitForToast("好友请求发送失败");
        // On a refused request no activity is started.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // An unknown name opens nothing
        SearchAddFriend search = Robolectric.buildActivity(SearchAddFriend.class).setup().get();
        ((TextView) search.findViewById(R.id.search_username)).setText("nobody_" + me.getUsername());
        search.findViewById(R.id.search_button).performClick();
        waitForToast("未找到");
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void scanningTheShownQrCodeOpensTheConfirmation() throws Exception {
        User shown = TestSupport.signIn(TestSupport.account("qr"));
        QrCodeDisplayActivity display = Robolectric.buildActivity(QrCodeDisplayActivity.class).setup().get();
        ImageView qrView = (ImageView) display.findViewById(R.id.my_qrcode);
        // The cast expects the QR screen to set a BitmapDrawable; any other drawable type would
        // throw here.
        Bitmap bitmap = ((BitmapDrawable) qrView.getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row, as RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // the screen shows the bare code, as the scanner's frame holds it once found
        Result scan = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
        // The code holds just the username.
        assertEquals(shown.getUsername(), scan.getText());

        // Another user scans it
        TestSupport.signIn(TestSupport.account("scanner"));
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // The decoded Result is passed straight to the scanner's handler, with no camera involved.
        scanner.handleResult(scan);
        Intent confirm = TestSupport.nextStarted();
        assertEquals(ConfirmAddFriendActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(shown.getUsername(), confirm.getStringExtra("username"));
    }

    @Test
    public void pendingRequestsAreListedAcceptedAndRejected() {
        User me = TestSupport.signIn(TestSupport.account("me"));
        User accepted = TestSupport.account("acc");
        User rejected = TestSupport.account("rej");
        // Two pending requests to me, one to accept and one to reject.
        request(accepted, me);
        request(rejected, me);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View requestButton = main.findViewById(R.id.request_button);
        // Calling onRefresh directly stands in for the swipe gesture.
        main.onRefresh(); // the pull on the list
        // The button becomes visible only once the reload sees the pending requests, so it is
        // polled.
        TestSupport.waitFor("the request button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requestButton.getVisibility() == View.VISIBLE;
            }
        });
        requestButton.performClick();
        Intent next = TestSupport.nextStarted();
        assertEquals(FriendsRequestActivity.class.getName(), next.getComponent().getClassName());
        FriendsRequestActivity screen = Robolectric.buildActivity(FriendsRequestActivity.class, next).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.request_list);
        // getChildCount counts the rows laid out on screen, so it is 2 only when both rows fit.
        assertEquals(2, list.getChildCount());

        // Each wait checks both the list on screen and the server's pending list.
        row(list, accepted.getUsername()).findViewById(R.id.accept_friend).performClick();
        TestSupport.waitFor("the approval", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 1 && requests(me).size() == 1;
            }
        });
        // The row is looked up again because the list changed after the approval.
        row(list, rejected.getUsername()).findViewById(R.id.reject_friend).performClick();
        TestSupport.waitFor("the rejection", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 0 && requests(me).isEmpty();
            }
        });
        // Accepting makes the friendship count both ways; the rejected user gets no friend.
        assertEquals(Collections.singleton(accepted.getUsername()), friends(me));
        assertEquals(Collections.singleton(me.getUsername()), friends(accepted));
        assertTrue(friends(rejected).isEmpty());
    }

    /** Types the name into SearchAddFriend, presses search and returns the screen it opens. */
    private static Intent search(String name) {
        SearchAddFriend search = Robolectric.buildActivity(SearchAddFriend.class).setup().get();
        ((TextView) search.findViewById(R.id.search_username)).setText(name);
        search.findViewById(R.id.search_button).performClick();
        return TestSupport.nextStarted();
    }

    private static void waitForToast(final String text) {
        TestSupport.waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Idling the main looper first applies pending adapter changes and layout before the children
     * are scanned. Failing with AssertionError names the missing user.
     */
    private static View row(ListView list, String username) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (username.equals(((TextView) row.findViewById(R.id.username)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + username);
    }

    /**
     * The request is sent with the sender's own name and token.
     */
    private static void request(User from, User to) {
        FriendsApi.requestAddFriend(TestSupport.env(), TestSupport.api(R.string.request_add_friend),
                from.getUsername(), from.getAccessToken(), to.getUsername());
    }

    private static List<User> requests(User user) {
        return FriendsApi.getRequestFriendList(TestSupport.env(), TestSupport.api(R.string.get_request_friend_list),
                user.getUsername(), user.getAccessToken());
    }

    /**
     * The keys of the friend map are compared with usernames by the tests above.
     */
    private static Set<String> friends(User user) {
        return FriendsApi.getFriends(TestSupport.env(), TestSupport.api(R.string.get_friends_api),
                user.getUsername(), user.getAccessToken()).getUserMap().keySet();
    }

    /**
     * The order of the list is kept, so it can be compared with a singleton list.
     */
    private static List<String> names(List<User> users) {
        List<String> out = new ArrayList<>();
        for (User user : users) {
            out.add(user.getUsername());
        }
        return out;
    }
}
