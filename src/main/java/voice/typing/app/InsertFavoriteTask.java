package voice.typing.app;

import com.DorroTia.UrduSpeechToText.MainActivity;

/**
 * Stores the box's text as a new favourite row, named like every file by its id, the current time
 * in milliseconds.
 */
public class InsertFavoriteTask implements Runnable {
    private final MainActivity activity;
    private final String text;

    public InsertFavoriteTask(MainActivity activity) {
        this.activity = activity;
        this.text = activity.inputText.getText().toString();
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        activity.historyDatabase.historyDao().insertOnlySingleHistory(
                new app.core.common.FileHistory(now, String.valueOf(now), text, now, now, true));
    }
}
