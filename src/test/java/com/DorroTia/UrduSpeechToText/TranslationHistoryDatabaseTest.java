/*
 * Exercises TranslationHistoryDatabase and its history DAO: the single shared instance, the tables
 * it creates, reopening over stored rows, and the count, update and delete queries. Each DAO call
 * runs through inBackground, and the test thread checks the result.
 */
package com.DorroTia.UrduSpeechToText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;


import org.junit.Test;

import app.core.common.FileHistory;
import app.core.common.HistoryDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TranslationHistoryDatabaseTest extends AppTestBase {

    @Test
    public void getInstanceCreatesBothTablesAndSavedTextReadsBack() throws Exception {
        final TranslationHistoryDatabase db = database();
        // Two calls return the same object.
        assertSame(db, database());
        List<String> tables = inBackground(new Callable<List<String>>() {
            @Override
            public List<String> call() {
                db.historyDao().insertOnlySingleHistory(new voice.typing.app.FileHistory(7L, "7", "سلام"));
                List<String> names = new ArrayList<>();
                // sqlite_master lists every table the database has created; the cursor is closed
                // before the names are returned.
                Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'table'", null);
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(0));
                }
                cursor.close();
                return names;
            }
        });
        assertTrue(tables.contains("translationHistory"));
        assertTrue(tables.contains("fileHistory"));
        FileHistory latest = inBackground(() -> db.historyDao().getLatestFile());
        assertEquals(7L, latest.id);
        assertEquals("سلام", latest.fileText);
        // A row inserted through the three-argument constructor reads back with isFav false.
        assertEquals(false, latest.isFav);
    }

    @Test
    public void reopeningValidatesTheSchemaAndKeepsTheRows() throws Exception {
        final TranslationHistoryDatabase first = database();
        inBackground(() -> {
            first.historyDao().insertOnlySingleHistory(new voice.typing.app.FileHistory(1L, "1", "kept"));
            return null;
        });
        first.close();
        // Closing and clearing the static instance makes the next database() call open the stored
        // data afresh. The surviving "kept" row shows the insert persisted.
        TranslationHistoryDatabase.instance = null;
        final TranslationHistoryDatabase second = database();
        assertEquals("kept", inBackground(() -> second.historyDao().getLatestFile()).fileText);
    }

    @Test
    public void countUpdateAndDeleteRules() throws Exception {
        final HistoryDao dao = database().historyDao();
        // On an empty table, getLatestFile gives null and the count is 0.
        assertNull(inBackground(dao::getLatestFile));
        assertEquals(0, (int) inBackground(() -> dao.getFileCount("5")));
        inBackground(() -> {
            dao.insertOnlySingleHistory(new FileHistory(5L, "5", "old", 10L, 10L, false));
            dao.insertOnlySingleHistory(new FileHistory(6L, "6", "liked", 20L, 20L, true));
            // The update is matched by id and touches no other row.
            dao.updateContentAndDate("5", "new", 30L, 5L);
            return null;
        });
        assertEquals(1, (int) inBackground(() -> dao.getFileCount("5")));
        FileHistory latest = inBackground(dao::getLatestFile);
        assertEquals(5L, latest.id);
        assertEquals("new", latest.fileText);
        // The update writes the new text and leaves createdOn at 10. The count of 1 shows it
        // changed row 5 in place rather than inserting a row.
        assertEquals(10L, latest.createdOn);

        inBackground(() -> {
            // Only the favourite, row 6, is removed; row 5 stays.
            dao.deleteAllFavorites();
            return null;
        });
        assertEquals(0, (int) inBackground(() -> dao.getFileCount("6")));
        assertEquals(1, (int) inBackground(() -> dao.getFileCount("5")));
        inBackground(() -> {
            dao.deleteAll();
            return null;
        });
        // deleteAll empties the table, so getLatestFile is null again.
        assertNull(inBackground(dao::getLatestFile));
    }
}
