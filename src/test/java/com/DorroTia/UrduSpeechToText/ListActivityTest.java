/*
 * Checks the list screen under Robolectric. Rows are seeded straight into fileHistory,
 * ListActivity is started with IsHistory true for every saved text or false for favourites only,
 * and the shown texts are read by asking the list's adapter for each row view. The history test
 * also holds the serial background executor to check the row hand-over happens on the main thread;
 * the delete test answers the delete-all dialog and then compares both the shown list and the rows
 * left in the table.
 */
package com.DorroTia.UrduSpeechToText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.common.FileHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ListActivityTest extends AppTestBase {

    private static ListActivity create(boolean isHistory) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("IsHistory", isHistory);
        // Returns without waiting, so the background load may still be queued.
        return Robolectric.buildActivity(ListActivity.class, intent).setup().get();
    }

    private static ListActivity startList(boolean isHistory) throws Exception {
        ListActivity activity = create(isHistory);
        finishBackgroundWork();
        return activity;
    }

    /** The texts the list shows, in order. */
    private static List<String> shown(ListActivity activity) {
        ListView list = activity.findViewById(R.id.listViewFilesHistory);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Builds each row view from the adapter with no recycled view, so the result reflects
            // the adapter's data, not views on screen.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(R.id.txtFileText)).getText().toString());
        }
        return texts;
    }

    private static void saveThree() throws Exception {
        // Update times 10, 30 and 40 with only id 2 a favourite, so newest first gives newest,
        // liked, old, and favourites give liked alone.
        save(new FileHistory(1L, "1", "old", 1L, 10L, false), new FileHistory(2L, "2", "liked", 2L, 30L, true),
                new FileHistory(3L, "3", "newest", 3L, 40L, false));
    }

    @Test
    public void historyListsEverySavedTextNewestFirst() throws Exception {
        // An empty table shows no rows.
        assertTrue(shown(startList(true)).isEmpty());
        saveThree();
        // Loaded in the background, the rows reach the adapter only on the main thread, together
        // with the list's notification.
        CountDownLatch gate = holdBackgroundWork();
        ListActivity activity = create(true);
        gate.countDown();
        // Lets the load run on the background executor while the main thread stays idle.
        awaitBackgroundWork();
        ListView list = activity.findViewById(R.id.listViewFilesHistory);
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // Idling the main thread now delivers the rows to the adapter.
        finishBackgroundWork();
        assertEquals(List.of("newest", "liked", "old"), shown(activity));
        assertEquals(activity.getString(R.string.menu_history), ((TextView) activity.findViewById(R.id.txtAppBarHeader)).getText().toString());
    }

    @Test
    public void favouritesListOnlyFavourites() throws Exception {
        save(new FileHistory(1L, "1", "plain", 1L, 10L, false));
        // The plain row never appears on the favourites screen.
        assertTrue(shown(startList(false)).isEmpty());
        save(new FileHistory(2L, "2", "liked", 2L, 30L, true), new FileHistory(3L, "3", "loved", 3L, 40L, true));
        ListActivity activity = startList(false);
        // loved, updated at 40, comes before liked at 30.
        assertEquals(List.of("loved", "liked"), shown(activity));
        assertEquals(activity.getString(R.string.menu_fav), ((TextView) activity.findViewById(R.id.txtAppBarHeader)).getText().toString());
    }

    /** Taps delete-all and answers the dialog; returns the dialog's question. */
    private static String deleteAll(ListActivity activity, int button) throws Exception {
        click(activity, R.id.imgDeleteMain);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Waits for the delete and the reload it queues before the caller checks the list.
        finishBackgroundWork();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void deleteAllAsksAndYesEmptiesWhatTheScreenLists() throws Exception {
        saveThree();
        ListActivity favourites = startList(false);
        // The negative answer deletes nothing: the favourite still shows and all three rows
        // remain.
        assertEquals(favourites.getString(R.string.confirm_delete_favorites), deleteAll(favourites, AlertDialog.BUTTON_NEGATIVE));
        assertEquals(List.of("liked"), shown(favourites));
        assertEquals(3, savedRows().size());

        // The neutral button confirms here: the one favourite goes and the two plain rows remain.
        deleteAll(favourites, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(shown(favourites).isEmpty());
        assertEquals(2, savedRows().size());

        ListActivity history = startList(true);
        // The history screen asks its own question, and confirming removes the plain rows too,
        // leaving the table empty.
        assertEquals(history.getString(R.string.confirm_delete_history), deleteAll(history, AlertDialog.BUTTON_NEUTRAL));
        assertTrue(shown(history).isEmpty());
        assertTrue(savedRows().isEmpty());
    }
}
