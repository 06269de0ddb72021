/*
 * Inserts one contact into the device contacts provider as a single batch: a raw contact with no
 * account, then a display-name row and a mobile number row tied to it.
 */
package com.android.hykeyboard.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;

public class ContactUtils {

    /**
     * Adds one raw contact with a name row and a mobile phone row in a single batch. Failures are
     * thrown to the caller.
     */
    public static void addContact(Context context, String name, String phone) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Both account fields are null, so the raw contact has no account attached.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());
        // Both data rows point at the raw contact inserted by the first operation.
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name)
                .build());
        // TYPE_MOBILE is a built-in type, so no custom label value is needed.
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, phone)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                .build());
        // The batch runs in list order, which lets back reference 0 resolve to the new raw
        // contact's id. Writing needs the contacts write permission, and any RemoteException or
        // OperationApplicationException goes straight to the caller.
        context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }
}
