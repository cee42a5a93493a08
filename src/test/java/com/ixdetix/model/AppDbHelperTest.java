/*
 * Checks, under Robolectric, that AppDbHelper's database has the Users, Channels, messages,
 * History, Notes and FlashCards tables, and that onUpgrade from 37 to 38 leaves Notes empty.
 */
package com.ixdetix.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDbHelperTest {

    @Test
    public void createsEveryTableAndAnUpgradeEmptiesThem() {
        SQLiteDatabase db = new AppDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // One Notes row goes in first, so the loop expects 1 for Notes and 0 for the other tables,
        // and the upgrade's effect shows as that 1 becoming 0.
        db.execSQL("INSERT INTO Notes (notetitle, noteconent) VALUES (?, ?)", new Object[] {"t", "c"});
        for (String table : new String[] {"Users", "Channels", "messages", "History", "Notes", "FlashCards"}) {
            try (Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null)) {
                c.moveToFirst();
                assertEquals(table, "Notes".equals(table) ? 1 : 0, c.getInt(0));
            }
        }
        // A second helper can run the upgrade because onUpgrade works on the open db passed to it.
        new AppDbHelper(RuntimeEnvironment.getApplication()).onUpgrade(db, 37, 38);
        try (Cursor c = db.rawQuery("SELECT count(*) FROM Notes", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
        db.close();
    }
}
