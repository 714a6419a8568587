package voice.typing.app;

import androidx.annotation.NonNull;

import com.DorroTia.UrduSpeechToText.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Once the remote-config fetch has completed, applies the activated values and the ad visibility
 * that follows from them.
 */
public class RemoteConfigFetchListener implements OnCompleteListener<Boolean> {
    private final MainActivity activity;

    public RemoteConfigFetchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<Boolean> task) {
        if (task.isSuccessful()) {
            activity.applyRemoteConfig();
            activity.setAdVisibilityAsPerNumberOfDaysToShowAds();
            activity.showBannerAd();
        } else {
            activity.logException("fetchAndActivate_Ex", task.getException());
        }
    }
}
