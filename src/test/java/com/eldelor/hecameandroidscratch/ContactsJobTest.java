/*
 * Sends a contacts JSON string to the server with the account's real token, then reads it back
 * through the user-info endpoint. A second update with a refused token must return false and leave
 * the stored value as it was.
 */
package com.eldelor.hecameandroidscratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldelor.hecameandroidscratch.hecameobjects.GetObject;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.restfulapi.Request;
import com.eldelor.hecameandroidscratch.restfulapi.UserApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** UserApi.updateUserContactPhone stores the contacts on the server; a refused token stores nothing. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {

    @Test
    public void contactsAreStoredOnTheServer() throws Exception {
        User me = TestSupport.account("ct");
        String contacts = "[{\"name\":\"张三\",\"phone\":\"13800000000\"}]";
        String api = TestSupport.api(R.string.update_user_contacts);

        assertTrue(UserApi.updateUserContactPhone(TestSupport.env(), api, me.getUsername(), me.getAccessToken(), contacts));
        assertEquals(contacts, storedContacts(me));

        // The refused call sends "[]", so any change it managed to store would make the read below
        // differ from contacts.
        assertFalse(UserApi.updateUserContactPhone(TestSupport.env(), api, me.getUsername(), "no-such-token", "[]"));
        assertEquals(contacts, storedContacts(me));
    }

    private static String storedContacts(User user) throws Exception {
        String reply = Request.httpGet(new GetObject(TestSupport.env(), TestSupport.api(R.string.get_user_info_api),
                user.getAccessToken()));
        // The stored value is the string field contacts inside the reply's info object, so the
        // check compares the exact JSON text that was sent.
        return new JSONObject(reply).getJSONObject("info").getString("contacts");
    }
}
