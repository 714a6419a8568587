/*
 * Declares the Room database for translation and file history, hands out one process-wide instance
 * and keeps a shared pool of four worker threads.
 */
package com.DorroTia.UrduSpeechToText;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.core.common.HistoryDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class TranslationHistoryDatabase extends RoomDatabase {
    public abstract HistoryDao historyDao();
    public static volatile TranslationHistoryDatabase instance = null;
    public final static ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Double-checked locking on the volatile instance builds the database once, named
     * translation_history_database, from the application context so the instance does not keep an
     * activity alive.
     */
    public static TranslationHistoryDatabase getInstance(final Context context){
        if(instance == null) {
            synchronized (TranslationHistoryDatabase.class){
                if(instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), TranslationHistoryDatabase.class,"translation_history_database").build();
                }
            }
        }
        return instance;
    }
}
