/*
 * Runs MainActivity under Robolectric and checks what each control does to the input box, the
 * activity's preferences, the saved FileHistory rows, the toasts, the started intents and the
 * speech and text-to-speech objects. Each test starts its own activity, clicks views by id and
 * then reads the state back. Where the activity hands work to the background, such as saving or
 * handling recogniser results, the test calls finishBackgroundWork before it checks rows or text.
 * The clear test also holds that work back with a gate, so that the queued save runs only after
 * the click has returned.
 */
package com.DorroTia.UrduSpeechToText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import app.core.common.FileHistory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class MainActivityTest extends AppTestBase {

    /**
     * Opens the screen with a plain launcher intent. The shared-text test calls startMain itself
     * with an ACTION_SEND intent instead.
     */
    private static MainActivity start() throws Exception {
        return startMain(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * Converts the box's Editable to a String so that assertions compare contents.
     */
    private static String text(MainActivity activity) {
        return activity.inputText.getText().toString();
    }

    /**
     * Gives the resource id that Robolectric's shadow records for the view's current drawable, so
     * icon swaps such as heart or mic can be asserted as R.drawable ids.
     */
    private static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startOpensTheLatestSavedTextOrNamesANewFile() throws Exception {
        MainActivity fresh = start();
        assertEquals("", text(fresh));
        // A new file's name must parse as a positive number. The edit test later expects the saved
        // row's id to equal that number.
        assertTrue(Long.parseLong(fresh.currentFileName) > 0);
        assertEquals(499, fresh.maxTextLength);
        assertEquals(25, fresh.opsToShowAd);
        // Before any language button is pressed, the locale is en-US.
        assertEquals(new Locale("en", "US"), fresh.locale);

        // Traced: by the fourth number, 400 and 300 are newest; by the fifth, 400 (90) beats 200
        // (50), but 400 is a favourite. The expected "200" shows that the opened file is the
        // non-favourite with the largest fifth value, with 50 beating 20 and 1.
        save(new FileHistory(100L, "100", "older", 1L, 1L, false), new FileHistory(200L, "200", "newer", 2L, 50L, false),
                new FileHistory(300L, "300", "edited earlier", 3L, 20L, false), new FileHistory(400L, "400", "liked", 4L, 90L, true));
        MainActivity activity = start();
        assertEquals("newer", text(activity));
        assertEquals("200", activity.currentFileName);
    }

    @Test
    public void languageButtonsStoreTheChoiceAndSwitchHintAndLocale() throws Exception {
        MainActivity activity = start();
        // The first language button selects Urdu. Its label gains a check-mark prefix, the hint
        // switches to the primary text, and the locale becomes ur-PK.
        click(activity, R.id.btnLang1);
        assertTrue(activity.isPrimaryLangSelected());
        assertTrue(((Button) activity.findViewById(R.id.btnLang1)).getText().toString().startsWith("\u2714"));
        assertEquals(activity.getString(R.string.inputtexthintPrimaryLanguage), activity.inputText.getHint().toString());
        assertEquals(new Locale("ur", "PK"), activity.locale);

        click(activity, R.id.btnLang2);
        // The default passed here is true, so this only passes if the second button actually wrote
        // false into the activity's private preferences.
        assertFalse(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("IsPrimaryLangSelected", true));
        // The check mark moves: button 1 goes back to its bare label and button 2 gains the
        // prefix.
        assertEquals("اردو", ((Button) activity.findViewById(R.id.btnLang1)).getText().toString());
        assertEquals("\u2714 English", ((Button) activity.findViewById(R.id.btnLang2)).getText().toString());
        assertEquals(activity.getString(R.string.inputtexthintSecondaryLanguage), activity.inputText.getHint().toString());
        assertEquals(new Locale("en", "US"), activity.locale);
    }

    @Test
    public void punctuationKeysAppendOrReplaceTheLastMark() throws Exception {
        MainActivity activity = start();
        // keys and marks are paired by index, so keys[i] must produce marks.charAt(i). Reordering
        // one list without the other breaks the loop.
        int[] keys = {R.id.imgEscalamation, R.id.imgSemicolon, R.id.imgColon, R.id.imgComma, R.id.imgFullstop,
                R.id.imgApostropheSingle, R.id.imgApostropheDouble, R.id.imgQuestionMark};
        String marks = "!;:,.'\"?";
        for (int i = 0; i < keys.length; i++) {
            // The trailing space is dropped before the mark is added: "سلام " plus "!" gives
            // "سلام!".
            activity.inputText.setText("سلام ");
            click(activity, keys[i]);
            assertEquals("سلام" + marks.charAt(i), text(activity));
        }
        // A trailing mark is replaced, not doubled.
        click(activity, R.id.imgFullstop);
        // After the loop the text ends in "?", so the full stop replaces it, giving "سلام." rather
        // than "سلام?.".
        assertEquals("سلام.", text(activity));
        // Blank text stays blank.
        activity.inputText.setText("  ");
        click(activity, R.id.imgComma);
        // Whitespace-only text trims to empty, and no comma is added to it.
        assertEquals("", text(activity));
    }

    @Test
    public void enterAndBackspaceKeys() throws Exception {
        MainActivity activity = start();
        activity.inputText.setText("ab");
        click(activity, R.id.imgEnter);
        // Enter appends a newline as is, with no trimming.
        assertEquals("ab\n", text(activity));
        click(activity, R.id.imgBackspace);
        // Each backspace removes one character: first the "\n", then the "b".
        click(activity, R.id.imgBackspace);
        assertEquals("a", text(activity));
        activity.inputText.setText("");
        click(activity, R.id.imgBackspace);
        // Backspace on an empty box does nothing and does not throw.
        assertEquals("", text(activity));
    }

    @Test
    public void undoStepsBackAndRedoForwardInOrder() throws Exception {
        MainActivity activity = start();
        activity.inputText.setText("a");
        click(activity, R.id.imgFullstop);
        click(activity, R.id.imgEnter);
        // Expected trail: undo goes "a.\n" to "a." to "", never to "a". The text set directly on
        // the box is therefore not a step of its own; only key actions are. Redo then replays "a."
        // and "a.\n" in that order.
        click(activity, R.id.imgUndo);
        assertEquals("a.", text(activity));
        click(activity, R.id.imgUndo);
        assertEquals("", text(activity));
        click(activity, R.id.imgRedo);
        assertEquals("a.", text(activity));
        click(activity, R.id.imgRedo);
        assertEquals("a.\n", text(activity));
        // Nothing left to redo: the text stays.
        click(activity, R.id.imgRedo);
        assertEquals("a.\n", text(activity));
    }

    @Test
    public void clearEmptiesTheBoxUnderANewFileName() throws Exception {
        MainActivity activity = start();
        activity.inputText.setText("draft");
        click(activity, R.id.imgEnter);
        String oldName = activity.currentFileName;
        // Pauses two milliseconds before the clear; the test later requires the new file name to
        // differ from the old one.
        Thread.sleep(2);
        // The save that clear queues runs after the box is emptied and renamed: it keeps the old
        // file's text, and no empty file is written.
        CountDownLatch gate = holdBackgroundWork();
        activity.findViewById(R.id.imgClearTextO).performClick();
        // The gate is released only after performClick has returned, so the queued save cannot run
        // before the box is emptied and renamed.
        gate.countDown();
        finishBackgroundWork();
        assertEquals("", text(activity));
        assertFalse(oldName.equals(activity.currentFileName));
        List<FileHistory> rows = savedRows();
        // Exactly one row: the old file with "draft\n". The renamed, empty file was never written.
        assertEquals(1, rows.size());
        assertEquals("draft\n", rows.get(0).fileText);
        // Clear is an undoable step: one undo brings the cleared text back.
        click(activity, R.id.imgUndo);
        assertEquals("draft\n", text(activity));
    }

    @Test
    public void copyPutsTheTrimmedTextOnTheClipboard() throws Exception {
        MainActivity activity = start();
        // Both the leading space and the trailing newline are trimmed, leaving "copied".
        activity.inputText.setText(" copied \n");
        click(activity, R.id.imgCopyOutputBox);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copytoclipboardmessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensAChooserForAnyAppWhatsAppOrMessenger() throws Exception {
        MainActivity activity = start();
        click(activity, R.id.imgShare);
        // With an empty box, no activity is started and a toast is shown instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.nodatatoshare), ShadowToast.getTextOfLatestToast());

        activity.inputText.setText("shared words");
        int[] buttons = {R.id.imgShare, R.id.imgWhatsApp, R.id.imgFacebook};
        // Paired by index with buttons. The plain share leaves the inner intent without a package,
        // so any app may take it. The other two pin it to the WhatsApp or Messenger package.
        String[] packages = {null, "com.whatsapp", "com.facebook.orca"};
        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The ACTION_SEND intent travels inside the chooser as its EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("shared words", send.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(packages[i], send.getPackage());
        }
    }

    @Test
    public void favouriteStoresTheTextAsAFavouriteRow() throws Exception {
        MainActivity activity = start();
        ImageView heart = activity.findViewById(R.id.imgFav);
        click(activity, R.id.imgFav);
        assertEquals(R.drawable.ic_heart_outline, drawableOf(heart));
        // Favouriting an empty box keeps the outline heart and stores nothing.
        assertTrue(savedRows().isEmpty());

        activity.inputText.setText("پسندیدہ");
        click(activity, R.id.imgFav);
        // Two taps still give one row with isFav true. The second tap neither unfavourites the
        // text nor adds a duplicate, and the heart stays filled.
        click(activity, R.id.imgFav);
        List<FileHistory> rows = savedRows();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).isFav);
        assertEquals("پسندیدہ", rows.get(0).fileText);
        assertEquals(R.drawable.ic_heart, drawableOf(heart));
        assertEquals(activity.getString(R.string.add_fav_success), ShadowToast.getTextOfLatestToast());
        // An edit takes the heart back.
        click(activity, R.id.imgEnter);
        assertEquals(R.drawable.ic_heart_outline, drawableOf(heart));
    }

    /**
     * Builds recogniser results with bestMatch first and a second candidate, "other". The expected
     * texts show that only the first entry is used.
     */
    private static Bundle results(String bestMatch) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(bestMatch, "other")));
        return results;
    }

    @Test
    public void micAddsTheRecognisedTextWithTheLanguageEndChar() throws Exception {
        // RECORD_AUDIO is granted before the start, so the mic tap goes straight to the recogniser
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = start();
        click(activity, R.id.btnLang1);
        click(activity, R.id.imgMic1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layOutMicOn).getVisibility());
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // The recogniser's language tag follows the selected locale: ur-PK here, en-US after the
        // second button.
        assertEquals("ur-PK", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(recognizer).triggerOnResults(results("سلام"));
        // Results are handled through background work, so it is finished before the text is read.
        finishBackgroundWork();
        assertEquals("سلام\u06D4", text(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.layOutMicOn).getVisibility());
        assertEquals(0, activity.micListening);

        click(activity, R.id.btnLang2);
        click(activity, R.id.imgMic1);
        assertEquals("en-US", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(recognizer).triggerOnResults(results("hello"));
        finishBackgroundWork();
        assertEquals("سلام\u06D4 hello.", text(activity));
        assertEquals("سلام\u06D4 hello.", savedRows().get(0).fileText);
    }

    @Test
    public void secondMicTapOrAnErrorStopsListening() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = start();
        ImageView mic = activity.findViewById(R.id.imgMic1);
        click(activity, R.id.imgMic1);
        SpeechRecognizer listening = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // While listening, micListening is 1 and the mic shows the stop icon.
        assertEquals(1, activity.micListening);
        assertEquals(R.drawable.ic_stop_circle_outline, drawableOf(mic));
        click(activity, R.id.imgMic1);
        assertEquals(0, activity.micListening);
        // The second tap stops listening without creating a new recogniser; the latest one is
        // still the same instance.
        assertSame(listening, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(R.drawable.mic_outline, drawableOf(mic));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layOutMicOff).getVisibility());

        click(activity, R.id.imgMic1);
        // A third tap restarts on the same recogniser. An ERROR_NO_MATCH then restores the mic
        // icon, hides the listening layout and leaves the text empty.
        shadowOf(listening).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        finishBackgroundWork();
        assertEquals(R.drawable.mic_outline, drawableOf(mic));
        assertEquals(View.GONE, activity.findViewById(R.id.layOutMicOn).getVisibility());
        assertEquals("", text(activity));
    }

    @Test
    public void micWithoutPermissionAsksForItAndWithoutNetworkSaysSo() throws Exception {
        MainActivity activity = start();
        click(activity, R.id.imgMic1);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Without permission, the tap only requests RECORD_AUDIO; no recogniser is made and the
        // listening layout stays hidden.
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(View.GONE, activity.findViewById(R.id.layOutMicOn).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Setting both mobile and wifi info to null leaves no network, so the granted mic still
        // only shows the no-internet toast.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        click(activity, R.id.imgMic1);
        assertEquals(activity.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(View.GONE, activity.findViewById(R.id.layOutMicOn).getVisibility());
    }

    @Test
    public void readAloudSpeaksTheTextInTheSelectedLocale() throws Exception {
        PackageInfo tts = new PackageInfo();
        tts.packageName = "com.google.android.tts";
        // Installing a package with this name makes the speech engine look present to the
        // activity. The next test shows that without it, tts stays null.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tts);
        // The activity is built here rather than through start() so that the controller is kept
        // for destroy() at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity activity = controller.get();
        // Work queued during setup is finished before the first click.
        finishBackgroundWork();
        click(activity, R.id.btnLang1);
        activity.inputText.setText("پڑھیں");
        click(activity, R.id.imgSpeakerOutputText);
        ShadowTextToSpeech shadowTts = shadowOf(activity.tts);
        assertEquals("پڑھیں", shadowTts.getLastSpokenText());
        // QUEUE_FLUSH: a new reading replaces anything still queued.
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowTts.getQueueMode());
        assertEquals(new Locale("ur", "PK"), shadowTts.getCurrentLanguage());
        // Leaving the screen shuts the engine down.
        controller.destroy();
        assertTrue(shadowTts.isShutdown());
    }

    @Test
    public void readAloudWithoutTheEngineOffersItsInstallation() throws Exception {
        MainActivity activity = start();
        activity.inputText.setText("text");
        click(activity, R.id.imgSpeakerOutputText);
        // With no engine installed, tts is never created; a dialog offers the install instead.
        assertNull(activity.tts);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.google_tts_install), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's store intent is only started once background work has run.
        finishBackgroundWork();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.google.android.tts", store.getDataString());
    }

    @Test
    public void everyEditIsSavedToTheCurrentFile() throws Exception {
        MainActivity activity = start();
        activity.inputText.setText("first");
        click(activity, R.id.imgFullstop);
        List<FileHistory> rows = savedRows();
        assertEquals(1, rows.size());
        // The row's id is the current file name read as a number, and a plain edit is not a
        // favourite.
        assertEquals(Long.parseLong(activity.currentFileName), rows.get(0).id);
        assertEquals("first.", rows.get(0).fileText);
        assertFalse(rows.get(0).isFav);

        click(activity, R.id.imgEnter);
        rows = savedRows();
        // A second edit updates the same row rather than adding one.
        assertEquals(1, rows.size());
        assertEquals("first.\n", rows.get(0).fileText);
        assertTrue(rows.get(0).lastUpdatedOn >= rows.get(0).createdOn);
    }

    @Test
    public void textSharedFromAnotherAppFillsTheBoxCappedToTheLimit() throws Exception {
        save(new FileHistory(1L, "1", "saved before", 1L, 1L, false));
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "from another app");
        MainActivity activity = startMain(send);
        assertEquals("from another app", text(activity));
        // A shared text opens a new file instead of reopening the saved "1".
        assertFalse("1".equals(activity.currentFileName));

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 600; i++) {
            longText.append('x');
        }
        activity.inputText.setText(longText);
        // Even text set directly on the box is cut: 600 characters leave 499, the maxTextLength
        // asserted on a fresh start.
        assertEquals(499, text(activity).length());
    }
}
