package voice.typing.app;

import android.util.Log;

import com.DorroTia.UrduSpeechToText.MainActivity;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * The ads library's init callback: the typing screen loads its ads itself, so this only logs.
 */
public class AdsInitializationListener implements OnInitializationCompleteListener {

    public AdsInitializationListener(MainActivity activity) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        Log.d("MYAPP227", "onInitializationComplete");
    }
}
