package voice.typing.app;

import com.DorroTia.UrduSpeechToText.MainActivity;

import app.core.common.FileHistory;

/**
 * Opens the newest saved text in the box at start, and keeps editing it under its name. With
 * nothing saved, or with text already in the box (shared in from another app), a new file is
 * named by the current time in milliseconds.
 */
public class LoadLatestFileTask implements Runnable {
    private final MainActivity activity;

    public LoadLatestFileTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final FileHistory latest = activity.historyDatabase.historyDao().getLatestFile();
        if (latest == null || activity.inputText.getText().length() > 0) {
            activity.currentFileName = String.valueOf(System.currentTimeMillis());
            return;
        }
        // Set here, on the history thread, so that the saves queued behind this task use it.
        activity.currentFileName = latest.fileName;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.inputText.setText(latest.fileText);
                activity.moveCursorToEnd();
            }
        });
    }
}
