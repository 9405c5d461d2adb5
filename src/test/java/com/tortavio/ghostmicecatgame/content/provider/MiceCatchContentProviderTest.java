/*
 * Exercises the profiles content provider through a ContentResolver, as an outside client would.
 * Each test first registers the provider under its authority. The tests then check four things:
 * table URIs and single-row URIs honour selections, a duplicate name inserts nothing, and unknown
 * URIs are refused with IllegalArgumentException.
 */
package com.tortavio.ghostmicecatgame.content.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiceCatchContentProviderTest {

    /**
     * Every call targets this table URI, or a row URI made from it by appending an id, which is
     * the form insert returns.
     */
    private final Uri table = MiceCatchContentProvider.PROFILES_CONTENT_URI;

    private ContentResolver resolver() {
        // Registers the provider with Robolectric under the authority the resolver routes on; each
        // test calls this before any resolver use, so the provider exists in that test's fresh
        // application.
        Robolectric.setupContentProvider(MiceCatchContentProvider.class, "com.tortavio.ghostmicecatgame.content.provider");
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Builds values that set only the name column, so every other column takes its default.
     */
    private static ContentValues named(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        return values;
    }

    @Test
    public void queryInsertUpdateDeleteOnTableAndRow() {
        ContentResolver resolver = resolver();
        // Insert returns the new row's URI, which the rest of the test uses as the single-row
        // target.
        Uri tom = resolver.insert(table, named("Tom"));
        try (Cursor all = resolver.query(table, null, null, null, null)) {
            assertEquals(2, all.getCount()); // the seeded "cat 1" and Tom
        }
        ContentValues score = new ContentValues();
        score.put("high_score", 12);
        // Update on a row URI with no selection touches that row alone, so the count is 1.
        assertEquals(1, resolver.update(tom, score, null, null));
        // On a row URI the selection is combined with the row id, so a selection naming "cat 1"
        // matches nothing on Tom's row and the count is 0.
        assertEquals(0, resolver.update(tom, score, "name=?", new String[]{"cat 1"}));
        try (Cursor row = resolver.query(tom, new String[]{"name", "high_score", "mice_speed"}, null, null, null)) {
            row.moveToFirst();
            assertEquals("Tom", row.getString(0));
            assertEquals(12, row.getInt(1));
            assertEquals(4, row.getInt(2)); // column default
        }
        // On the table URI the selection alone picks the rows, here the seeded profile.
        assertEquals(1, resolver.update(table, score, "name=?", new String[]{"cat 1"}));
        assertEquals(1, resolver.update(tom, score, "name=? or name=?", new String[]{"Tom", "cat 1"})); // the OR stays on the row
        // Neither name is Tom, so Tom's row is left in place.
        assertEquals(0, resolver.delete(tom, "name=? or name=?", new String[]{"Rex", "cat 1"}));
        assertEquals(0, resolver.delete(tom, "name=?", new String[]{"cat 1"}));
        // With no selection the row URI deletes Tom alone, which leaves the seeded row for the
        // table-wide delete on the next line.
        assertEquals(1, resolver.delete(tom, null, null));
        assertEquals(1, resolver.delete(table, null, null));
    }

    @Test
    public void duplicateNameAndUnknownUris() {
        ContentResolver resolver = resolver();
        // Inserting the seeded name a second time returns a URI ending in -1, the sign that no row
        // was added.
        assertEquals(table + "/-1", resolver.insert(table, named("cat 1")).toString());
        Uri unknown = Uri.parse("content://com.tortavio.ghostmicecatgame.content.provider/mouse");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        // Insert is accepted only on the table URI; a row URI is rejected just like an unknown
        // path.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(Uri.withAppendedPath(table, "1"), named("Tom")));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, named("Tom"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    }
}
