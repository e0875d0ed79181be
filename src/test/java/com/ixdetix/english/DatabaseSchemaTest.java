/*
 * Opens the app's database helper on the Robolectric application and checks that five tables the
 * sync writes to exist, reading the table names from sqlite_master.
 */
package com.ixdetix.english;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdetix.english.database.AngelDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DatabaseSchemaTest {

    @Test
    public void freshInstallCreatesTheTablesThatTheSyncFills() {
        SQLiteDatabase db = AngelDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Set<String> tables = new HashSet<>();
        // sqlite_master lists every schema object, and the type filter drops indexes, views and
        // triggers, so only table names are collected.
        try (Cursor c = db.rawQuery("select name from sqlite_master where type='table'", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        for (String t : new String[]{"McqMainCat", "AllQuestionData", "McqLevelData", "GrammarDetail", "AllMsg"}) {
            assertTrue(t + " in " + tables, tables.contains(t));
        }
    }
}
