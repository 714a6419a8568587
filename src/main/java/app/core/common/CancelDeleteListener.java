package app.core.common;

import android.content.DialogInterface;

import com.DorroTia.UrduSpeechToText.ListActivity;

/**
 * No of the delete-all dialog: closes it and deletes nothing.
 */
public class CancelDeleteListener implements DialogInterface.OnClickListener {
    public CancelDeleteListener(ListActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
