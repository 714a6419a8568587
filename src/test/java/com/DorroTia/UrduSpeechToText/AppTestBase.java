package com.DorroTia.UrduSpeechToText;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.common.FileHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Runs each test under Robolectric and gives every test a database of its own. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Waits for the app's background work (AsyncTask's serial executor) and the main thread. */
    static void finishBackgroundWork() throws InterruptedException {
        for (int round = 0; round < 3; round++) {
            awaitBackgroundWork();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the background work queued so far; the main thread runs nothing meanwhile. */
    static void awaitBackgroundWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }

    /** Holds the background work queued after this call until the returned gate opens. */
    static CountDownLatch holdBackgroundWork() {
        CountDownLatch gate = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        return gate;
    }

    static TranslationHistoryDatabase database() {
        return TranslationHistoryDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Room refuses the main thread, so the queries run on the database's executor. */
    static <T> T inBackground(Callable<T> work) throws Exception {
        return TranslationHistoryDatabase.executor.submit(work).get(10, TimeUnit.SECONDS);
    }

    static void save(final FileHistory... rows) throws Exception {
        inBackground(() -> {
            for (FileHistory row : rows) {
                database().historyDao().insertOnlySingleHistory(row);
            }
            return null;
        });
    }

    /** Every row of fileHistory, by id. */
    static List<FileHistory> savedRows() throws Exception {
        return inBackground(() -> {
            List<FileHistory> rows = new ArrayList<>();
            Cursor c = database().query("SELECT * FROM fileHistory ORDER BY id", null);
            while (c.moveToNext()) {
                rows.add(new FileHistory(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3), c.getLong(4), c.getInt(5) != 0));
            }
            c.close();
            return rows;
        });
    }

    static MainActivity startMain(Intent intent) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        finishBackgroundWork();
        return activity;
    }

    static void click(Activity activity, int viewId) throws Exception {
        activity.findViewById(viewId).performClick();
        finishBackgroundWork();
    }

    @After
    public void closeDatabase() throws InterruptedException {
        finishBackgroundWork();
        if (TranslationHistoryDatabase.instance != null) {
            TranslationHistoryDatabase.instance.close();
            TranslationHistoryDatabase.instance = null;
        }
    }
}
