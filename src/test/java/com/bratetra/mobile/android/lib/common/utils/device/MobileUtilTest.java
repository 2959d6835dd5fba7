/*
 * Robolectric tests for the phone helper: contact queries against a stub contacts provider, and
 * the intents it starts for SMS, dialing, mail and picking a contact. The contact helper in this
 * test inserts a contact row plus one phone row per number and type pair, and the helper's count,
 * list and lookup calls then read those rows. The last test makes the shadow application refuse
 * intents that nothing handles, so the helper falls back to toasts.
 */
package com.bratetra.mobile.android.lib.common.utils.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.bratetra.mobile.android.lib.common.utils.device.domain.ContactRequestInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.providers.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class MobileUtilTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final MobileUtil mobileUtil = new MobileUtil(activity);

    /**
     * numbersAndTypes alternates a number and its Phone type as text, so its length must be even.
     */
    private long contact(String name, String sortKey, String... numbersAndTypes) {
        ContentValues values = new ContentValues();
        values.put(Contacts.DISPLAY_NAME, name);
        // sort_key sets the listing order checked below: a, b, c.
        values.put("sort_key", sortKey);
        long id = ContentUris.parseId(activity.getContentResolver().insert(Contacts.CONTENT_URI, values));
        for (int i = 0; i < numbersAndTypes.length; i += 2) {
            ContentValues phone = new ContentValues();
            phone.put(Phone.CONTACT_ID, id);
            phone.put(Phone.NUMBER, numbersAndTypes[i]);
            phone.put(Phone.TYPE, Integer.parseInt(numbersAndTypes[i + 1]));
            activity.getContentResolver().insert(Phone.CONTENT_URI, phone);
        }
        return id;
    }

    private static List<String> names(List<ContactRequestInfo> contacts) {
        List<String> names = new ArrayList<>();
        for (ContactRequestInfo info : contacts) {
            names.add(info.getName());
        }
        return names;
    }

    @Test
    public void contactsAreCountedPagedAndLookedUp() {
        // Registered only here, since the other tests need no contacts.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        long bob = contact("Bob", "b", "456", String.valueOf(Phone.TYPE_HOME));
        // Alice's second number is blank and of work type.
        contact("Alice", "a", "123", String.valueOf(Phone.TYPE_MOBILE), "  ", String.valueOf(Phone.TYPE_WORK));
        // Carol has no phone rows.
        long carol = contact("Carol", "c");

        assertEquals(3, mobileUtil.getContactCount());
        List<ContactRequestInfo> all = mobileUtil.getContactInfoList(10, 0);
        assertEquals(List.of("Alice", "Bob", "Carol"), names(all));
        // toString shows the name and the mobile number only.
        assertEquals("name=Alice Mobile=123", all.get(0).toString());
        // With pages of two, page 1 holds the first two contacts and page 2 the third; page 0 with
        // size 10 above also starts at the first contact.
        assertEquals(List.of("Alice", "Bob"), names(mobileUtil.getContactInfoList(2, 1)));
        assertEquals(List.of("Carol"), names(mobileUtil.getContactInfoList(2, 2)));

        assertEquals("Bob", mobileUtil.getDisplayNameByNumber("456"));
        // A number that no contact has gives null.
        assertNull(mobileUtil.getDisplayNameByNumber("789"));
        assertArrayEquals(new String[]{"Bob", "456"}, mobileUtil.getPhoneContacts(ContentUris.withAppendedId(Contacts.CONTENT_URI, bob)));
        // A contact with no phone gives null in the number slot.
        assertArrayEquals(new String[]{"Carol", null}, mobileUtil.getPhoneContacts(ContentUris.withAppendedId(Contacts.CONTENT_URI, carol)));
    }

    @Test
    public void smsCallMailAndContactListStartTheirIntents() {
        // The SMS intent carries the address and the body as extras.
        mobileUtil.sendSms(activity, "10086", "hello");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("10086", sms.getStringExtra("address"));
        assertEquals("hello", sms.getStringExtra("sms_body"));

        mobileUtil.calling(activity, "10010");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10010"), dial.getData());

        // The fourth argument goes to BCC and the fifth to CC, as the checks below show.
        mobileUtil.sendEmial(activity, "a@example.org", "Report", "body", "bcc@example.org", "cc@example.org");
        // The mail intent is wrapped in a chooser whose title is the library's sendmail_title
        // string.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(com.bratetra.mobile.android.lib.common.utils.R.string.sendmail_title),
                chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:a@example.org"), mail.getData());
        assertEquals("Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("body", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[]{"cc@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertArrayEquals(new String[]{"bcc@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_BCC));

        mobileUtil.goContactList(activity);
        // Started for a result, so the outcome comes back to the activity under the GOCONTACTLIST
        // request code.
        assertEquals(MobileUtil.GOCONTACTLIST, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void withoutAnAppForSmsOrDialingTheCommittedStringsAreToasted() {
        // With checks on, starting an intent that no activity handles throws
        // ActivityNotFoundException, which the helper turns into a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        mobileUtil.sendSms(activity, "10086", "hello");
        // The toast text is the library's no_sms string.
        assertEquals(activity.getString(com.bratetra.mobile.android.lib.common.utils.R.string.no_sms), ShadowToast.getTextOfLatestToast());
        mobileUtil.calling(activity, "10010");
        assertEquals(activity.getString(com.bratetra.mobile.android.lib.common.utils.R.string.no_calling), ShadowToast.getTextOfLatestToast());
    }
}
