/*
 * Turns each drawer tap into the matching screen or external intent. History and favourites open
 * ListActivity with IsHistory telling which list to show; share sends the link from getShareUrl
 * through a chooser; rate, demo and privacy open a link built from string resources; feedback
 * opens a mail address. An exception from any of these is logged and shown to the user, and the
 * drawer closes after every item, including ones that start nothing.
 */
package voice.typing.app;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.DorroTia.UrduSpeechToText.ListActivity;
import com.DorroTia.UrduSpeechToText.MainActivity;
import com.DorroTia.UrduSpeechToText.R;
import com.google.android.material.navigation.NavigationView;

/**
 * Does the job of each drawer item, then closes the drawer. Home keeps the typing screen.
 */
public class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
    private final MainActivity activity;

    public NavigationItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == R.id.nav_history || id == R.id.nav_fav) {
                // IsHistory is true only for the history item, so the favourites item passes
                // false.
                activity.startActivity(new Intent(activity, ListActivity.class).putExtra("IsHistory", id == R.id.nav_history));
            } else if (id == R.id.nav_share) {
                // The app's link does not depend on the box, so it is shared even when the box is empty.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, activity.getShareUrl());
                // A null title lets the chooser use the system's default title.
                activity.startActivity(Intent.createChooser(intent, null));
            } else if (id == R.id.nav_rateus) {
                // The package name is appended to the store URL string, so the link points at this
                // install's own package.
                openLink(activity.getString(R.string.playStoreUrl) + activity.getPackageName());
            } else if (id == R.id.nav_demo) {
                openLink(activity.getString(R.string.demoUrl));
            } else if (id == R.id.nav_feedback) {
                // ACTION_SENDTO with a mailto URI lets only apps that handle mail addresses
                // answer.
                activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedbackEmail))));
            } else if (id == R.id.nav_privacypolicy) {
                openLink(activity.getString(R.string.privacyPolicyUrl));
            }
        } catch (Exception ex) {
            // startActivity throws ActivityNotFoundException when no app handles the intent, which
            // ends up here rather than crashing the screen.
            activity.logException("onNavigationItemSelected_Ex", ex);
            activity.showError(ex);
        }
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as the selected one.
        return true;
    }

    private void openLink(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
