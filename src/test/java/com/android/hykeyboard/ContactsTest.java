package com.android.hykeyboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void addContactAddsOneRawContactWithNameAndPhone() throws Exception {
        JsonObject response = DriverTest.invoke("com.android.hykeyboard.Contacts#addContact",
                "name", "Ann Lee", "number", "+86 138 0000 1111");
        assertEquals(200, response.get("code").getAsInt());
        // The answer's data is the name and number joined by one space.
        assertEquals("Ann Lee +86 138 0000 1111", response.get("data").getAsString());

        // Robolectric's resolver shadow records the operations passed to applyBatch for each
        // authority instead of writing them anywhere.
        List<ContentProviderOperation> ops = shadowOf(RuntimeEnvironment.getApplication()
                .getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
        assertEquals(3, ops.size());
        assertEquals(RawContacts.CONTENT_URI, ops.get(0).getUri());
        // Both data rows belong to the raw contact that the first operation inserts.
        ContentProviderResult[] inserted = {new ContentProviderResult(Uri.withAppendedPath(RawContacts.CONTENT_URI, "7"))};
        // The 1 says one earlier result is available; back reference 0 then takes the id parsed
        // from inserted[0]'s uri, so RAW_CONTACT_ID becomes 7.
        ContentValues name = ops.get(1).resolveValueBackReferences(inserted, 1);
        ContentValues phone = ops.get(2).resolveValueBackReferences(inserted, 1);
        assertEquals(7L, (long) name.getAsLong(Data.RAW_CONTACT_ID));
        assertEquals("Ann Lee", name.getAsString(StructuredName.DISPLAY_NAME));
        assertEquals(7L, (long) phone.getAsLong(Data.RAW_CONTACT_ID));
        assertEquals("+86 138 0000 1111", phone.getAsString(Phone.NUMBER));
    }
}
