/*
 * Checks through Robolectric's shadow content resolver how ContactManager turns a name, numbers
 * and an email into contact inserts: a numbers field holding two comma-separated numbers with no
 * labels must leave nothing behind, while a single number is written.
 */
package com.bralador.pqbos.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {
    @Test
    public void unlabelledNumbersLeaveNoEmptyContact() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContactManager manager = new ContactManager(RuntimeEnvironment.getApplication());
        manager.insertContact("Kim", "010-1,02-2", "", "kim@mail", "", "");
        // An empty shadow insert list shows the first call wrote not even the raw contact row, so
        // the list below holds only the second call's inserts.
        assertEquals(0, shadowOf(resolver).getInsertStatements().size());
        // one number needs no label: raw contact, phone, name and email are written
        manager.insertContact("Kim", "010-1", "", "kim@mail", "", "");
        assertEquals(ContactsContract.RawContacts.CONTENT_URI, shadowOf(resolver).getInsertStatements().get(0).getUri());
        assertEquals(4, shadowOf(resolver).getInsertStatements().size());
    }
}
