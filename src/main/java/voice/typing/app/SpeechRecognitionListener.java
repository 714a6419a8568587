package voice.typing.app;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.DorroTia.UrduSpeechToText.MainActivity;

import java.util.ArrayList;

/**
 * Adds the best match of the recogniser's results to the box, followed by the language's end
 * character, and saves it as every edit is saved. Results and errors both return the mic to idle.
 */
public class SpeechRecognitionListener implements RecognitionListener {
    private final MainActivity activity;
    private final String endChar;

    public SpeechRecognitionListener(MainActivity activity, String endChar) {
        this.activity = activity;
        this.endChar = endChar;
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (matches != null && !matches.isEmpty()) {
            String separator = activity.inputText.getText().length() > 0 ? " " : "";
            activity.inputText.append(separator + matches.get(0) + endChar);
            activity.pushUndoState();
            activity.resetFavoriteIcon();
        }
        activity.resetMicUi();
    }

    @Override
    public void onError(int error) {
        activity.resetMicUi();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
