/*
 * Adapts a list of saved rows to a list view, one row view per item showing its text and its
 * last-update time in the default locale's date-time style. getCount treats a null list as empty,
 * while the other lookups index the list directly, so positions must stay below getCount.
 */
package app.core.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.DorroTia.UrduSpeechToText.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Shows each saved text with the time it was last updated. A null list shows no rows.
 */
public class HistoryAdapter extends BaseAdapter {
    public List<FileHistory> items;
    public LayoutInflater inflater;

    public HistoryAdapter(Context context, List<FileHistory> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list with no null or range check, unlike getCount, so any position must come
        // from a count of at least one.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; inflating with attachToRoot false gives a new row the
        // parent's layout params without adding it to the parent.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.history_row, parent, false);
        // lastUpdatedOn is read as milliseconds since the epoch and shown in the device's time
        // zone.
        FileHistory item = items.get(position);
        ((TextView) row.findViewById(R.id.txtFileText)).setText(item.fileText);
        ((TextView) row.findViewById(R.id.txtLastUpdated)).setText(DateFormat.getDateTimeInstance().format(new Date(item.lastUpdatedOn)));
        return row;
    }
}
