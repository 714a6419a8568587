/*
 * Shows the stored file transcripts, either all of them or only favourites, in a list with a
 * banner ad, a header and a delete-all button. onCreate reads the IsHistory extra, builds an
 * adapter with no rows yet and starts HistoryLoadTask. The task queries the fileHistory table off
 * the main thread, stores the rows in historyItems and hands them to the adapter in onPostExecute.
 * isHistory drives the header text, the query choice and the delete dialog wording, so it must be
 * set before the task starts. Caught failures go to logException, which both toasts and logs them.
 */
package com.DorroTia.UrduSpeechToText;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.core.common.CancelDeleteListener;
import app.core.common.ConfirmDeleteListener;
import app.core.common.FileHistory;
import app.core.common.HistoryAdapter;
import app.core.common.HistoryDao_Impl;
import app.core.common.ui.fragment.ContainerFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends AppCompatActivity {
    public FirebaseAnalytics analytics;
    public AlertDialog.Builder dialogBuilder;
    public Context context;
    public ListView listView;
    public HistoryAdapter adapter;

    // False for Favourite
    public boolean isHistory = true;

    /**
     * Process-wide Room singleton from TranslationHistoryDatabase.getInstance; HistoryLoadTask
     * reaches the fileHistory table through its DAO.
     */
    public TranslationHistoryDatabase database;
    /**
     * Null until HistoryLoadTask finishes; it is written on the worker thread in doInBackground
     * and read on the main thread in onPostExecute.
     */
    public List<FileHistory> historyItems;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.list_activity);

            context = this;
            analytics = FirebaseAnalytics.getInstance(this);
            database = TranslationHistoryDatabase.getInstance(this.context);

            // Get Extras
            isHistory = getIntent().getExtras().getBoolean("IsHistory");


            // Loading Ad
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                }
            });

            adView = findViewById(R.id.adViewHistoryFav);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // Runs only on first creation; after a recreation the fragment manager restores the
            // ContainerFragment itself, so replacing it again is not needed.
            if (savedInstanceState == null) {
                FragmentManager manager = this.getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.container, new ContainerFragment());
                transaction.commit();
            }


            listView = findViewById(R.id.listViewFilesHistory);
            ImageView imgDelete = findViewById(R.id.imgDeleteMain);
            TextView txtHeader = findViewById(R.id.txtAppBarHeader);
            // historyItems is still null here, so the list starts empty; the real rows are handed
            // to the adapter in onPostExecute.
            adapter = new HistoryAdapter(context, historyItems);
            listView.setAdapter(adapter);

            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickMainDelete();
                }
            });

            // Set Header
            txtHeader.setText(isHistory ? getString(R.string.menu_history) : getString(R.string.menu_fav));

            // Get DB Data
            Log.d("MYAPP227", "START: getTranslationHistory");
            try {
                // execute returns at once, so the FINISH log below comes before the load is done;
                // this catch covers only starting the task, not failures inside doInBackground.
                new HistoryLoadTask().execute();
            } catch (Exception ex) {
                logException(ex);
            }
            Log.d("MYAPP227", "FINISH: getTranslationHistory");

        } catch (Exception ex) {
            logException(ex);
        }
    }



    /**
     * Reads fileHistory rows newest first by lastUpdatedOn, either all rows or only those with
     * isFav = 1. onPostExecute then hands the list to the adapter on the main thread.
     */
    public class HistoryLoadTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Both branches run the same row mapping and differ only in the WHERE clause; the result
         * replaces historyItems and the Void return carries nothing.
         */
        @Override
        public Void doInBackground(Void... params) {
            Log.d("MYAPP227", "START: doInBackground");

            ArrayList<FileHistory> files;
            if (isHistory) {
                // The cast holds because the database built by Room is
                // TranslationHistoryDatabase_Impl, whose historyDao() creates a HistoryDao_Impl.
                HistoryDao_Impl dao = (HistoryDao_Impl) database.historyDao();
                // No bound arguments, hence 0; with rows whose lastUpdatedOn are 200 and 100, the
                // row with 200 comes first.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from fileHistory ORDER BY lastUpdatedOn DESC", 0);
                dao.database.assertNotSuspendingTransaction();
                Cursor cursor = DBUtil.query(dao.database, query, false, null);
                try {
                    // Columns are looked up by name, not position, so column order in the table
                    // does not matter; a missing column throws.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                    int fileTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileText");
                    int createdOnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdOn");
                    int lastUpdatedOnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdatedOn");
                    int isFavIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isFav");
                    // Capacity is the row count, e.g. 3 rows gives an ArrayList sized 3, so adding
                    // never regrows it.
                    files = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idIndex);
                        String fileName = cursor.getString(fileNameIndex);
                        String fileText = cursor.getString(fileTextIndex);
                        long createdOn = cursor.getLong(createdOnIndex);
                        long lastUpdatedOn = cursor.getLong(lastUpdatedOnIndex);
                        // SQLite has no boolean type; a stored 1 becomes true and 0 becomes false.
                        boolean isFav = cursor.getInt(isFavIndex) != 0;
                        files.add(new FileHistory(id, fileName, fileText, createdOn, lastUpdatedOn, isFav));
                    }
                } finally {
                    // Runs even if reading a row throws, so the cursor is always closed and the
                    // query returned to Room's pool.
                    cursor.close();
                    query.release();
                }
            } else {
                HistoryDao_Impl dao = (HistoryDao_Impl) database.historyDao();
                // Only rows with isFav exactly 1 are kept, in the same newest-first order.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from fileHistory where isFav = 1 ORDER BY lastUpdatedOn DESC", 0);
                dao.database.assertNotSuspendingTransaction();
                Cursor cursor = DBUtil.query(dao.database, query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                    int fileTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileText");
                    int createdOnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdOn");
                    int lastUpdatedOnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdatedOn");
                    int isFavIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isFav");
                    files = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idIndex);
                        String fileName = cursor.getString(fileNameIndex);
                        String fileText = cursor.getString(fileTextIndex);
                        long createdOn = cursor.getLong(createdOnIndex);
                        long lastUpdatedOn = cursor.getLong(lastUpdatedOnIndex);
                        boolean isFav = cursor.getInt(isFavIndex) != 0;
                        files.add(new FileHistory(id, fileName, fileText, createdOn, lastUpdatedOn, isFav));
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
            }
            // Published for onPostExecute, which runs after this method returns.
            historyItems = files;

            Log.d("MYAPP227", "FINISH: doInBackground");
            return null;
        }

        /** Hands the loaded rows to the adapter on the main thread and tells the list to draw them. */
        @Override
        public void onPostExecute(Void result) {
            // Hand the loaded rows to the adapter
            adapter.items = historyItems;
            // The inflater is set here too, because the adapter was built before any rows existed.
            adapter.inflater = LayoutInflater.from(context);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Logs an analytics event, then shows a modal confirmation; what Yes and No do is left to
     * ConfirmDeleteListener and CancelDeleteListener, each given this activity.
     */
    private void clickMainDelete() {
        Log.d("MYAPP227", "START: clickMainDelete **********");

        // Kept in its own try so an analytics failure still lets the dialog appear.
        try {
            if (isHistory) {
                analytics.logEvent("DeleteAllHistory", null);
            } else {
                analytics.logEvent("DeleteAllFavorites", null);
            }
        } catch (Exception ex) {
            logException(ex);
        }

        Log.d("MYAPP227", "START: showTTSInstallationDialog");
        try {

            // Building the dialog box
            dialogBuilder = new AlertDialog.Builder(context);

            if (isHistory) {
                dialogBuilder.setTitle(R.string.confirm_delete_history_title);
                dialogBuilder.setMessage(R.string.confirm_delete_history);
            } else {
                dialogBuilder.setTitle(R.string.confirm_delete_favorites_title);
                dialogBuilder.setMessage(R.string.confirm_delete_favorites);
            }

            // Back press or a tap outside does not dismiss it; the user must choose one of the two
            // buttons.
            dialogBuilder.setCancelable(false);
            // The neutral slot, not the positive one, carries the Yes action.
            dialogBuilder.setNeutralButton("Yes", new ConfirmDeleteListener(this));

            dialogBuilder.setNegativeButton("No", new CancelDeleteListener(this));

            dialogBuilder.create().show();
        } catch (Exception ex) {
            // The nested try means a failure while logging, such as a null message, still reaches
            // logException for both exceptions.
            String strEx = "";
            try {
                strEx = ex.getMessage();
                Log.d("MYAPP227", strEx);

                Bundle bundle = new Bundle();
                bundle.putString("Exception String", ex.toString());
                analytics.logEvent("showTTSInstallationDialog_Ex", bundle);
            } catch (Exception ex2) {
                logException(ex2);
            }

            logException(ex);
        }

        Log.d("MYAPP227", "FINISH: showTTSInstallationDialog");
        Log.d("MYAPP227", "FINISH: clickMainDelete **********");
    }

    /**
     * Toast text joins message and toString, e.g. an IOException with message disk gives "disk ::
     * java.io.IOException: disk"; the log line adds the full stack trace.
     */
    public void logException(Exception ex) {
        showToast(ex.getMessage() + " :: " + ex.toString());
        String strLog = "********** EXCEPTION ********** :: " + ex.toString();
        Log.d("MYAPP227", strLog + "::" + Log.getStackTraceString(ex));
    }

    /**
     * Uses the application context, so the toast does not depend on this activity's window.
     */
    public final void showToast(String msg) {
        // Show Toast
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

}
