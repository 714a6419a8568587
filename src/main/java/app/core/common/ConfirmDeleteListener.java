package app.core.common;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.DorroTia.UrduSpeechToText.ListActivity;

/**
 * Yes of the delete-all dialog: deletes what the screen lists (every saved text, or every
 * favourite), then loads the list again.
 */
public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    private final ListActivity activity;

    public ConfirmDeleteListener(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final boolean isHistory = activity.isHistory;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                HistoryDao dao = activity.database.historyDao();
                if (isHistory) {
                    dao.deleteAll();
                } else {
                    dao.deleteAllFavorites();
                }
            }
        });
        // AsyncTask runs its work in order, so the list is read after the delete.
        activity.new HistoryLoadTask().execute();
    }
}
