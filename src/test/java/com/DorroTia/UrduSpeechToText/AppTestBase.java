package com.DorroTia.UrduSpeechToText;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Runs each test under Robolectric and gives every test a database of its own. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Waits for the app's background work (AsyncTask's serial executor) and the main thread. */
    static void finishBackgroundWork() throws InterruptedException {
        for (int round = 0; round < 3; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
