/*
 * Runs a one-screen dictation editor. A mic button sends speech recognition in one of two
 * configured languages into a text box, and other buttons add punctuation, newlines, backspace and
 * undo/redo, read the text aloud, copy, share, favourite or clear it. onCreate sets things up in a
 * fixed order: remote config values and the text length limit, ads, the rating prompt, language
 * codes, preferences, navigation, clipboard, text-to-speech and any text shared in by another app,
 * and only then the click listeners and a background load task. Edits go through pushUndoState,
 * which snapshots the text for undo and queues a save to the history database under
 * currentFileName. Most actions also call showInterstitialAd, which keeps an operation count in
 * shared preferences and shows a full-screen ad when the count reaches a multiple of opsToShowAd,
 * once the install is old enough.
 */
package com.DorroTia.UrduSpeechToText;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.kobakei.ratethisapp.RateThisApp;

import voice.typing.app.AdsInitializationListener;
import voice.typing.app.FileHistory;
import voice.typing.app.FileHistoryDao;
import voice.typing.app.InsertFavoriteTask;
import voice.typing.app.InterstitialContentCallback;
import voice.typing.app.LoadLatestFileTask;
import voice.typing.app.NavigationItemListener;
import voice.typing.app.RemoteConfigFetchListener;
import voice.typing.app.SpeechRecognitionListener;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Registered as the TextToSpeech init listener, but the init status is ignored: readiness is
 * tracked only through ttsReady, which reflects whether the engine package is installed.
 */
public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * moveCursorToEnd and the button listeners cast the txtInput view to EditText, so the layout
     * must declare it as an EditText.
     */
    public TextView inputText, headerText;
    /**
     * Undo holds snapshots of the whole text with the newest at the end, and redo holds snapshots
     * taken off undo, also newest last. Both live only in memory and start empty on each creation.
     */
    public LinkedList<String> undoStack, redoStack;
    public AppBarConfiguration appBarConfig;
    public ImageView favoriteButton;
    public FirebaseAnalytics analytics;
    public AppEventsLogger logger;
    /**
     * googleTtsPackage is the one engine the activity binds to and the package the store page
     * opens for. The language codes and end characters come from string resources in onCreate, and
     * the end characters are handed to the recognition listener. currentFileName is the history
     * key and must parse as a long, because it becomes the row id.
     */
    public String googleTtsPackage = "com.google.android.tts", primaryLangShortCode, primaryLangCountryCode, secondaryLangShortCode, secondaryLangCountryCode, primaryEndChar, secondaryEndChar, currentFileName;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Set to true only after the engine package is found and a TextToSpeech is built for it. While
     * it is false, speakText shows the install dialog instead of speaking.
     */
    public boolean ttsReady = false;
    public Locale locale;
    public AlertDialog.Builder alertBuilder;
    public FirebaseRemoteConfig remoteConfig;
    public ClipboardManager clipboardManager;
    public TextToSpeech tts;
    public AdView bannerAd;
    public InterstitialAd interstitialAd;
    /**
     * favorited blocks a second favourites insert of the same text until a text-changing action
     * resets the icon. internetConnected keeps the last result of isInternetConnected.
     */
    public boolean favorited = false, internetConnected;
    public TranslationHistoryDatabase historyDatabase;
    /**
     * These defaults hold until applyRemoteConfig replaces them: ads start after more than one day
     * since install, an interstitial comes every 25 counted operations, and the text is capped at
     * 499 characters. micListening is 1 while the last tap started the recogniser and 0 otherwise.
     */
    public int numberOfOps = 0, daysToShowAds = 1, opsToShowAd = 25, maxTextLength = 499, micListening = 0;
    public boolean showBannerAds = true, showInterstitialAds = true, showReadingTextAds = false;
    public Context context;
    public SpeechRecognizer speechRecognizer;
    /**
     * Static, so it keeps its value across instances in the same process. In this class it is set
     * from the install age and gates both banner and interstitial ads.
     */
    public static boolean showAdsEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Must be looked up before the remote config step, because applyRemoteConfig installs the
        // length filter on this view.
        inputText = findViewById(R.id.txtInput);

        Button btnLang1 = findViewById(R.id.btnLang1);
        Button btnLang2 = findViewById(R.id.btnLang2);
        ImageView imgMic1 = findViewById(R.id.imgMic1);
        ImageView imgSpeakerOutputText = findViewById(R.id.imgSpeakerOutputText);
        ImageView imgShare = findViewById(R.id.imgShare);
        ImageView imgWhatsApp = findViewById(R.id.imgWhatsApp);
        ImageView imgFacebook = findViewById(R.id.imgFacebook);
        ImageView imgCopyOutputBox = findViewById(R.id.imgCopyOutputBox);
        favoriteButton = findViewById(R.id.imgFav);
        ImageView imgClearTextO = findViewById(R.id.imgClearTextO);
        headerText = findViewById(R.id.txtHeaderText);
        ImageView imgBackspace = findViewById(R.id.imgBackspace);
        ImageView imgEnter = findViewById(R.id.imgEnter);
        ImageView imgUndo = findViewById(R.id.imgUndo);
        ImageView imgRedo = findViewById(R.id.imgRedo);
        TextView imgEscalamation = findViewById(R.id.imgEscalamation);
        TextView imgSemicolon = findViewById(R.id.imgSemicolon);
        TextView imgColon = findViewById(R.id.imgColon);
        TextView imgComma = findViewById(R.id.imgComma);
        TextView imgFullstop = findViewById(R.id.imgFullstop);
        TextView imgApostropheSingle = findViewById(R.id.imgApostropheSingle);
        TextView imgApostropheDouble = findViewById(R.id.imgApostropheDouble);
        TextView imgQuestionMark = findViewById(R.id.imgQuestionMark);

        // Created before any listener is attached, since undo, redo and every pushUndoState call
        // use them.
        undoStack = new LinkedList<>();
        redoStack = new LinkedList<>();
        // Kept as a field so the anonymous listeners and helper methods can use the activity as a
        // context.
        context = MainActivity.this;

        // Every START and FINISH pair uses one log tag, so a missing FINISH in the debug log shows
        // which step threw.
        Log.d("MYAPP227", "START: initializeFirebaseAndLoadRemoteConfig");
        try {

            analytics = FirebaseAnalytics.getInstance(this);
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // Default fetch settings. The settings and defaults calls return tasks that are not
            // awaited here.
            FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder().build();
            remoteConfig.setConfigSettingsAsync(remoteConfigSettings);
            remoteConfig.setDefaultsAsync(R.xml.defaults_remote_config);
            Log.d("MYAPP227", "START: fetchAndSetRemoteConfig");
            try {
                // Values are read before the fetch starts, so this pass uses the config that is
                // already active or the defaults. The finished fetch goes to
                // RemoteConfigFetchListener, registered against this activity's lifecycle.
                applyRemoteConfig();
                remoteConfig.fetchAndActivate().addOnCompleteListener(this, new RemoteConfigFetchListener(this));
            } catch (Exception ex) {
                logException("fetchAndSetRemoteConfig_Ex", ex);
                showError(ex);
            }
            Log.d("MYAPP227", "FINISH: fetchAndSetRemoteConfig");
        } catch (Exception ex) {
            logException("initializeFirebaseAndLoadRemoteConfig_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: initializeFirebaseAndLoadRemoteConfig");

        Log.d("MYAPP227", "START: initializeFBLogger");
        try {
            logger = AppEventsLogger.newLogger(context);
        } catch (Exception ex) {
            logException("initializeFBLogger_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: initializeFBLogger");

        Log.d("MYAPP227", "START: initializeAdsAndSetDefaultAdVisibility");
        try {
            // Ad SDK start-up finishes asynchronously in AdsInitializationListener. The banner is
            // requested at once and an interstitial is preloaded, so one may be ready by the time
            // the count first reaches a multiple of opsToShowAd.
            MobileAds.initialize(this, new AdsInitializationListener(this));
            bannerAd = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
            loadInterstitialAd();
            // Uses daysToShowAds as applyRemoteConfig left it, so this call must stay after the
            // remote config step.
            setAdVisibilityAsPerNumberOfDaysToShowAds();
        } catch (Exception ex) {
            logException("initializeAdsAndSetDefaultAdVisibility_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: initializeAdsAndSetDefaultAdVisibility");

        // Applies the banner visibility decided above. If the ads block failed before bannerAd was
        // found, the field is null and this call does nothing.
        showBannerAd();

        Log.d("MYAPP227", "START: initializeRateThisAppAndSetDefaultConfig");
        try {
            RateThisApp.onCreate(this);
            // Sets the rating prompt thresholds, 3 and 20, as the library's install-day and
            // launch-count criteria. The dialog texts come from string resources.
            RateThisApp.Config rateThisConfig = new RateThisApp.Config(3, 20);
            rateThisConfig.setTitle(R.string.ratetitle);
            rateThisConfig.setMessage(R.string.ratemessae);
            rateThisConfig.setYesButtonText(R.string.rateyesbutton);
            rateThisConfig.setNoButtonText(R.string.ratenobutton);
            rateThisConfig.setCancelButtonText(R.string.ratecancel);
            RateThisApp.init(rateThisConfig);
            RateThisApp.showRateDialogIfNeeded(this);
        } catch (Exception ex) {
            logException("initializeRateThisAppAndSetDefaultConfig_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: initializeRateThisAppAndSetDefaultConfig");

        Log.d("MYAPP227", "START: setDefaultLanguage");
        try {
            // The language codes must be loaded before updateLanguageButtons runs below, because
            // it builds the locale from them.
            primaryLangShortCode = getString(R.string.primaryLanguageShortCode);
            primaryLangCountryCode = getString(R.string.primaryLanguageCountryCode);
            secondaryLangShortCode = getString(R.string.secondaryLanguageShortCode);
            secondaryLangCountryCode = getString(R.string.secondaryLanguageCountryCode);
            primaryEndChar = getString(R.string.primaryLanguageEndChar);
            secondaryEndChar = getString(R.string.secondaryLanguageEndChar);
            headerText.setText(getString(R.string.nav_header_text));
        } catch (Exception ex) {
            logException("setDefaultLanguage_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: setDefaultLanguage");

        Log.d("MYAPP227", "START: initializeSharedPreference");
        try {
            // The preferences are private to this activity. numberOfOps starts from the stored
            // counter, so the ad cadence carries over between launches. The language buttons are
            // drawn from the stored choice, which is the secondary language when nothing is
            // stored.
            prefs = getPreferences(Context.MODE_PRIVATE);
            numberOfOps = prefs.getInt("TotalOpsVar", 0);
            updateLanguageButtons();
        } catch (Exception ex) {
            logException("initializeSharedPreference_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: initializeSharedPreference");

        Log.d("MYAPP227", "START: initializeNavigationBar");
        try {
            NavigationView navigationView = findViewById(R.id.nav_view);
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            // These destinations count as top level, so the toolbar shows the drawer toggle on
            // each of them instead of an up arrow.
            int[] topIdsLevels = {
                    R.id.nav_home,
                    R.id.nav_share,
                    R.id.nav_rateus,
                    R.id.nav_demo,
                    R.id.nav_feedback,
                    R.id.nav_history,
                    R.id.nav_privacypolicy};
            AppBarConfiguration.Builder builder = new AppBarConfiguration.Builder(topIdsLevels);
            builder.setOpenableLayout(drawerLayout);
            appBarConfig = builder.build();
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
            NavigationUI.setupActionBarWithNavController(this, navController, appBarConfig);
            NavigationUI.setupWithNavController(navigationView, navController);
            // This replaces the listener that setupWithNavController installed, so drawer taps go
            // to NavigationItemListener instead of the controller's default handling.
            navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));
        } catch (Exception ex) {
            logException("initializeNavigationBar_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: initializeNavigationBar");

        try {
            clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        } catch (Exception ex) {
            logException("initializeClipboard_Ex", ex);
            showError(ex);
        }

        Log.d("MYAPP227", "START: initializeTTS");
        try {
            // ttsReady is false on a fresh instance, so the installed-package check runs here. A
            // NameNotFoundException marks the engine as absent, and tts then stays null.
            boolean GoogleTTSPresent = true;
            if (!ttsReady) {
                try {
                    context.getPackageManager().getPackageInfo(googleTtsPackage, 0);
                    GoogleTTSPresent = true;
                } catch (PackageManager.NameNotFoundException ex) {
                    GoogleTTSPresent = false;
                }
            }
            if (GoogleTTSPresent) {
                ttsReady = true;
                // Binds explicitly to the Google engine and then makes an empty speak call. The
                // locale was already set by updateLanguageButtons during the preference step,
                // unless that step failed.
                tts = new TextToSpeech(this, MainActivity.this, googleTtsPackage);
                speakText("", locale);
            }
        } catch (Exception ex) {
            logException("initializeTTS_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: initializeTTS");

        // Recomputes the locale after text-to-speech setup. It matches what updateLanguageButtons
        // set unless that earlier step failed.
        setLanguageAndLocale();

        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            // Only an ACTION_SEND of text/plain with non-null text replaces the editor contents.
            // This does not push an undo state or save to history.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                    if (sharedText != null) {
                        logEvent("onSharedIntent");
                        inputText.setText(sharedText);
                    }
                }
            }
        } catch (Exception ex) {
            logException("onSharedIntent_Ex", ex);
            showError(ex);
        }

        showBannerAd();

        // Fetched before the listeners are attached, because any edit queues a history save that
        // uses it.
        historyDatabase = TranslationHistoryDatabase.getInstance(context);

        //Event Listeners
        btnLang1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPrimaryLanguageSelected(true);
            }
        });

        btnLang2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPrimaryLanguageSelected(false);
            }
        });

        // The mic icon and the on-layout switch before clickMic runs. Each refusal or failure path
        // in clickMic calls resetMicUi to switch them back, and a successful start leaves them on.
        imgMic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ImageView)findViewById(R.id.imgMic1)).setImageResource(R.drawable.ic_stop_circle_outline);
                findViewById(R.id.layOutMicOn).setVisibility(View.VISIBLE);
                findViewById(R.id.layOutMicOff).setVisibility(View.GONE);

                // The language is read from preferences at tap time, so switching languages while
                // listening only affects the next tap.
                if (isPrimaryLangSelected()) {
                    clickMic(primaryLangShortCode, primaryLangCountryCode, primaryEndChar);
                } else {
                    clickMic(secondaryLangShortCode, secondaryLangCountryCode, secondaryEndChar);
                }
            }
        });

        imgSpeakerOutputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSpeakerOutputText();
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShareContentToOtherApps();
            }
        });

        imgWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShareContentToWhatsApp();
            }
        });

        imgFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShareContentToMessenger();
            }
        });

        imgCopyOutputBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCopy();
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFavorite();
            }
        });

        imgClearTextO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClear();
            }
        });

        imgEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEnterButton();
            }
        });

        imgBackspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBackSpace();
            }
        });

        imgUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickUndo();
            }
        });

        imgRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRedo();
            }
        });

        // Each punctuation key goes through appendText, which may replace a trailing
        // non-alphanumeric character instead of adding after it.
        imgEscalamation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("!");
            }
        });

        imgSemicolon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText(";");
            }
        });

        imgColon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText(":");
            }
        });

        imgComma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText(",");
            }
        });

        imgFullstop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText(".");
            }
        });

        imgApostropheSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("\'");
            }
        });

        imgApostropheDouble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("\"");
            }
        });

        imgQuestionMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("?");
            }
        });

        Log.d("MYAPP227", "START: LoadLatestFile **********");
        try {
            // AsyncTask.execute uses the shared serial executor, which history saves also use. So
            // this task runs before any save queued after it.
            AsyncTask.execute(new LoadLatestFileTask(this));
        } catch (Exception ex) {
            logException("LoadLatestFile_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: LoadLatestFile **********");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Lets the nav controller handle up navigation with the drawer configuration and falls
        // back to the default when the controller does not handle it.
        return NavigationUI.navigateUp(navController, appBarConfig) || super.onSupportNavigateUp();
    }

    /**
     * Turns ads on when more than daysToShowAds whole days have passed since the first install.
     * The elapsed milliseconds are divided by 86,400,000 and truncated: 2.9 days gives 2, which
     * passes the default of 1, while 1.9 days gives 1 and keeps ads off. The flag is cleared
     * first, so a failure reading package info leaves ads off.
     */
    public final void setAdVisibilityAsPerNumberOfDaysToShowAds() {
        Log.d("MYAPP227", "START: setAdVisibilityAsPerNumberOfDaysToShowAds");
        showAdsEnabled = false;
        try {
            PackageManager mgr = context.getPackageManager();
            Date currentDate = new Date();
            Date installationDate = new Date(mgr.getPackageInfo(getPackageName(), 0).firstInstallTime);
            Calendar current = new GregorianCalendar();
            Calendar installation = new GregorianCalendar();
            current.setTime(currentDate);
            installation.setTime(installationDate);
            long diff = current.getTime().getTime() - installation.getTime().getTime(); //result in millis
            int days = (int) (diff / (24 * 60 * 60 * 1000L));
            if (days > daysToShowAds) {
                showAdsEnabled = true;
            }
        } catch (Exception ex) {
            logException("setAdVisibilityAsPerNumberOfDaysToShowAds_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: setAdVisibilityAsPerNumberOfDaysToShowAds");
    }

    /**
     * Saves the choice synchronously with commit, so updateLanguageButtons sees the new value when
     * it reads preferences right after.
     */
    public void setPrimaryLanguageSelected(boolean selectPrimary) {
        Log.d("MYAPP227", "START: setIsPrimaryLangSelectedInSharedPreference");
        try {
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("IsPrimaryLangSelected", selectPrimary);
            prefsEditor.commit();
            updateLanguageButtons();
        } catch (Exception ex) {
            logException("setIsPrimaryLangSelectedInSharedPreference_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: setIsPrimaryLangSelectedInSharedPreference");
    }

    /**
     * Reads the choice from preferences, marks the chosen button with a check mark and the primary
     * colour, shows that language's hint, and then rebuilds locale so later speech uses the same
     * language.
     */
    public final void updateLanguageButtons() {
        if (isPrimaryLangSelected()) {
            findViewById(R.id.btnLang1).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ((Button)findViewById(R.id.btnLang1)).setText("\u2714 " + getResources().getString(R.string.primaryLanguageLongName));
            findViewById(R.id.btnLang2).setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
            ((Button)findViewById(R.id.btnLang2)).setText(getResources().getString(R.string.secondaryLanguageLongName));
            inputText.setHint(getString(R.string.inputtexthintPrimaryLanguage));
        } else {
            findViewById(R.id.btnLang1).setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
            ((Button)findViewById(R.id.btnLang1)).setText(getResources().getString(R.string.primaryLanguageLongName));
            findViewById(R.id.btnLang2).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ((Button)findViewById(R.id.btnLang2)).setText("\u2714 " + getResources().getString(R.string.secondaryLanguageLongName));
            inputText.setHint(getString(R.string.inputtexthintSecondaryLanguage));
        }
        setLanguageAndLocale();
    }

    /**
     * Returns false, meaning the secondary language, when nothing is stored. Any failure, such as
     * prefs not yet being created, also gives false.
     */
    public final boolean isPrimaryLangSelected() {
        Log.d("MYAPP227", "START: getIsPrimaryLangSelected");
        boolean primaryLangIsSelected = false;
        try {
            primaryLangIsSelected = prefs.getBoolean("IsPrimaryLangSelected", false);
        } catch (Exception ex) {
            logException("getNumberOfOps_Ex", ex);
            return false;
        }
        Log.d("MYAPP227", "FINISH: getIsPrimaryLangSelected");
        return primaryLangIsSelected;
    }

    /**
     * Builds the locale used for reading aloud: the selected short code in lower case plus its
     * country code, so "EN" with "GB" gives en_GB. A null code throws, and the previous locale
     * stays in place.
     */
    public final void setLanguageAndLocale() {
        Log.d("MYAPP227", "START: setLanguageAndLocale");
        try {
            if (isPrimaryLangSelected()) {
                locale = new Locale(primaryLangShortCode.toLowerCase(), primaryLangCountryCode);
            } else {
                locale = new Locale(secondaryLangShortCode.toLowerCase(), secondaryLangCountryCode);
            }
        } catch (Exception ex) {
            logException("setLanguageAndLocale_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: setLanguageAndLocale");
    }

    /**
     * Appends a snapshot of the current text as the newest undo entry, then queues a history save,
     * so every caller also updates the stored file. Call it after the text changes, so the
     * snapshot holds the new text.
     */
    public final void pushUndoState() {
        undoStack.add(inputText.getText().toString());
        moveCursorToEnd();
        insertIntoFilesHistory();
    }

    /**
     * Focuses the field and puts the caret after the last character. A length is never negative,
     * so the guard always passes.
     */
    public final void moveCursorToEnd() {
        int position = inputText.getText().length();
        inputText.requestFocus();
        if (position >= 0) {
            ((EditText)inputText).setSelection(position);
        }
    }

    /**
     * A length filter from the current maxTextLength goes on before any config read, so the field
     * stays limited if the reads fail. If they succeed, the filter is rebuilt with the configured
     * length. setFilters replaces every existing filter each time. The long values are narrowed to
     * int.
     */
    public final void applyRemoteConfig() {
        inputText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxTextLength) });
        try {
            daysToShowAds = (int) remoteConfig.getLong("numberOfDaysToShowAds");
            opsToShowAd = (int) remoteConfig.getLong("totalOpsToShowAd");
            maxTextLength = (int) remoteConfig.getLong("textBoxMaxLength");
            showBannerAds = remoteConfig.getBoolean("showBannerAds");
            showInterstitialAds = remoteConfig.getBoolean("showInterstitialAds");
            showReadingTextAds = remoteConfig.getBoolean("showReadingTextAd");
            inputText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxTextLength) });
        } catch (Exception ex) {
            logException("setRemoteConfigValues_Ex", ex);
            showError(ex);
        }
    }

    /**
     * Sends the tag to Firebase Analytics with no parameters, then to the app events logger. A
     * failure in the first skips the second, and each failure is only shown as a toast.
     */
    public final void logEvent(String eventTag) {
        try {
            analytics.logEvent(eventTag, null);
            try {
                logger.logEvent(eventTag);
            } catch (Exception ex) {
                showError(ex);
            }
        } catch (Exception ex) {
            showError(ex);
        }
    }

    /**
     * The message goes through String.valueOf, so a null message logs as "null". An analytics
     * event named logTag then records the exception text. If analytics was never created, the
     * resulting exception is shown through showError instead.
     */
    public final void logException(String logTag, Exception ex) {
        try {
            Log.d("MYAPP227", String.valueOf(ex.getMessage()));
            Bundle bundle = new Bundle();
            bundle.putString("Exception String", ex.toString());
            analytics.logEvent(logTag, bundle);
        } catch (Exception ex2) {
            showError(ex2);
        }
    }

    /**
     * Returns true only if RECORD_AUDIO is already granted. Otherwise it asks for the permission
     * with request code 1 and returns false straight away, so the tap does nothing more and the
     * user must tap again after granting.
     */
    public final boolean checkMicPermission() {
        boolean micPermissionGranted = false;
        Log.d("MYAPP227", "START: checkPermission");
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                micPermissionGranted = true;
            }
        } catch (Exception ex) {
            logException("checkPermission_Ex", ex);
            showError(ex);
        }

        if (!micPermissionGranted) {
            Log.d("MYAPP227", "FINISH: checkPermission");
            Log.d("MYAPP227", "START: requestPermission");
            try {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            } catch (Exception ex) {
                logException("requestPermission_Ex", ex);
                showError(ex);
            }
            Log.d("MYAPP227", "FINISH: requestPermission");
            return false;
        }
        return true;
    }

    /**
     * Puts the mic button and layouts back in the idle state and marks the recogniser as not
     * listening, so the next tap starts recognition again.
     */
    public final void resetMicUi() {
        ((ImageView)findViewById(R.id.imgMic1)).setImageResource(R.drawable.mic_outline);
        findViewById(R.id.layOutMicOn).setVisibility(View.GONE);
        findViewById(R.id.layOutMicOff).setVisibility(View.VISIBLE);
        micListening = 0;
    }

    @Override
    public void onInit(int status) {
    }

    /**
     * Stops current speech but keeps the engine bound, so the next speakText can reuse it. In this
     * class only onDestroy shuts the engine down.
     */
    public void releaseTts() {
        Log.d("MYAPP227", "START: releaseTts");
        try {
            if (tts != null) {
                tts.stop();
            }
        } catch (Exception ex) {
            logException("releaseTts_Ex", ex);
        }
        Log.d("MYAPP227", "FINISH: releaseTts");
    }

    @Override
    public void onDestroy() {
        // Releases the recogniser and the engine. Setting the fields to null makes later null
        // checks skip them.
        super.onDestroy();
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        // The engine's service binding ends with the activity.
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }


    /**
     * Counts one operation and shows a loaded interstitial when the count is a multiple of
     * opsToShowAd and both ad flags allow it. With opsToShowAd 25, the call that brings the count
     * to 25 shows the ad and resets the count to 0. If no ad is loaded at that point, the count
     * keeps rising and the next chance is at 50. An opsToShowAd of zero makes the remainder throw
     * ArithmeticException, which the outer catch logs, and the reload is skipped.
     */
    public final void showInterstitialAd() {
        Log.d("MYAPP227", "START: showInterstitialAd");
        Log.d("MYAPP227", "START: incrementNumberOfOps");
        try {
            // getNumberOfOps returns -1 when the read throws, which makes this sum 0.
            numberOfOps = getNumberOfOps() + 1;
            setNumberOfOpsInSharedPreference(numberOfOps);
        } catch (Exception ex) {
            logException("incrementNumberOfOps_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: incrementNumberOfOps");

        try {
            if (showInterstitialAds && showAdsEnabled && (numberOfOps % opsToShowAd) == 0) {
                String adMessage = "Not Showing InterstitialAd. The interstitial wasn't loaded yet.";
                if (interstitialAd != null) {
                    Log.d("MYAPP227", "showInterstitialAd: Calling AdMob Interstitial");
                    interstitialAd.show(this);

                    Log.d("MYAPP227", "START: resetNumberOfOps");
                    try {
                        numberOfOps = 0;
                        setNumberOfOpsInSharedPreference(numberOfOps);
                    } catch (Exception ex) {
                        logException("resetNumberOfOps_Ex", ex);
                        showError(ex);
                    }
                    Log.d("MYAPP227", "FINISH: resetNumberOfOps");
                    adMessage = "Showing InterstitialAd";
                }
                Log.d("MYAPP227", adMessage);
            }
            // Called after every counted operation. loadInterstitialAd does nothing while an ad is
            // still held.
            loadInterstitialAd();
        } catch (Exception ex) {
            logException("showInterstitialAd_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: showInterstitialAd");
    }

    /**
     * Starts an asynchronous load only when no ad is held. On success the callback stores the ad
     * and attaches InterstitialContentCallback. On failure it clears the field, so a later call
     * tries again.
     */
    public final void loadInterstitialAd() {
        Log.d("MYAPP227", "START: loadInterstitialAd");
        try {
            if (interstitialAd == null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this,
                        getString(R.string.interstitial_ad_id), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d("MYAPP227","onAdFailedToLoad ::" + loadAdError.getMessage());
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd intAd) {
                                interstitialAd = intAd;
                                Log.d("MYAPP227","onAdLoaded");
                                interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(MainActivity.this));
                            }
                        });
            }
        } catch (Exception ex) {
            logException("loadInterstitialAd_Ex", ex);
            showError(ex);
        }
    }

    /**
     * Shows the banner only when remote config and the install-age flag both allow it, and
     * otherwise removes it from the layout. Before bannerAd is found, it does nothing.
     */
    public final void showBannerAd() {
        Log.d("MYAPP227", "START: showBannerAd");
        try {
            if (bannerAd != null) {
                String adMessage = "Not Showing BannerAd";
                if (showBannerAds && showAdsEnabled) {
                    bannerAd.setVisibility(View.VISIBLE);
                    adMessage = "Showing BannerAd";
                } else {
                    bannerAd.setVisibility(View.GONE);
                }
                Log.d("MYAPP227", adMessage);
            }
        } catch (Exception ex) {
            logException("showBannerAd_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: showBannerAd");
    }

    /**
     * Returns the stored counter, 0 when nothing is stored, and -1 when the read throws, for
     * example before prefs exists.
     */
    public final int getNumberOfOps() {
        Log.d("MYAPP227", "START: getNumberOfOps");
        int totalOpsInt = -1;
        try {
            totalOpsInt = prefs.getInt("TotalOpsVar", 0);
        } catch (Exception ex) {
            logException("getNumberOfOps_Ex", ex);
        }
        Log.d("MYAPP227", "FINISH: getNumberOfOps::" + totalOpsInt);
        return totalOpsInt;
    }

    /**
     * Saves the counter synchronously with commit, so the next getNumberOfOps reads the new value.
     */
    public final void setNumberOfOpsInSharedPreference(int numberOfOpsInt) {
        Log.d("MYAPP227", "START: setNumberOfOpsInSharedPreference");
        try {
            prefsEditor = prefs.edit();
            prefsEditor.putInt("TotalOpsVar", numberOfOpsInt);
            prefsEditor.commit();
        } catch (Exception ex) {
            logException("setNumberOfOpsInSharedPreference_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: setNumberOfOpsInSharedPreference");
    }

    /**
     * Offers to install the Google engine. Yes finishes this activity and opens the store page,
     * and No only dismisses the dialog. setCancelable(false) stops the back key from dismissing
     * it.
     */
    public final void showTtsInstallationDialog() {
        Log.d("MYAPP227", "START: showTTSInstallationDialog");
        try {
            alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setMessage(R.string.google_tts_install)
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id) {
                            MainActivity.this.finish();
                            openGoogleTTSAppStoreURL();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog ttsAlertDialog = alertBuilder.create();
            ttsAlertDialog.show();
        } catch (Exception ex) {
            logException("showTTSInstallationDialog_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: showTTSInstallationDialog");
    }

    /**
     * Adds punctuation after trimming surrounding whitespace. If the trimmed text ends in
     * something other than a letter or digit, that last character is replaced: "Hello," with "?"
     * becomes "Hello?", and "Hi " with "!" becomes "Hi!". Empty or blank text ends up empty with
     * nothing added, but the ad counter still advances.
     */
    public void appendText(String text) {
        Log.d("MYAPP227", "START: appendText **********");
        try {
            logEvent("appendText" + text);
            String existingText = inputText.getText().toString().trim();
            // Writing the trimmed text back means leading whitespace is lost as well, even when
            // only punctuation is added.
            inputText.setText(existingText);
            if (existingText.length() > 0) {
                if (!Character.isLetterOrDigit(existingText.charAt(existingText.length() - 1))) {
                    // Replacement keeps a run of punctuation from growing: "Wait." followed by ";"
                    // gives "Wait;".
                    inputText.setText(inputText.getText().toString().substring(0, (inputText.getText().toString().length() - 1)) + text);
                } else {
                    inputText.append(text);
                }
                pushUndoState();
                insertIntoFilesHistory();
                moveCursorToEnd();
            }
            // Runs even when nothing was appended, so tapping punctuation on an empty box still
            // counts an operation.
            showInterstitialAd();
        } catch (Exception ex) {
            logException("appendText_Ex" + text, ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: appendText **********");
    }

    /**
     * Acts as a toggle: a tap while the engine is speaking only stops it. Otherwise it sets the
     * locale and speaks with QUEUE_FLUSH, which replaces anything still queued. The spoken text
     * counts toward an interstitial only when showAdsEnabled and showReadingTextAds are both set.
     * Without the Google engine, the install dialog is shown instead.
     */
    public final void speakText(String speakText, Locale speakLocale) {
        Log.d("MYAPP227", "START: speakText");
        try {
            if (ttsReady) {
                if (tts != null && tts.isSpeaking()) {
                    releaseTts();
                } else {
                    tts.setLanguage(speakLocale);
                    tts.speak(speakText, TextToSpeech.QUEUE_FLUSH, null, null);
                    if (speakText != "" && showAdsEnabled && showReadingTextAds) {
                        showInterstitialAd();
                    }
                }
            } else {
                showTtsInstallationDialog();
            }
        } catch (Exception ex) {
            logException("speakText_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: speakText");
    }

    /**
     * Opens the engine's store page through a market: link. When no app handles that link, it
     * falls back to the web store URL from resources with the package id appended.
     */
    private void openGoogleTTSAppStoreURL() {
        Log.d("MYAPP227", "START: openGoogleTTSAppStoreURL");
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + googleTtsPackage)));
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playStoreUrl) + googleTtsPackage)));
        } catch (Exception ex) {
            logException("openGoogleTTSAppStoreURL_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: openGoogleTTSAppStoreURL");
    }

    /**
     * Shows the empty heart and allows the next favourite tap to insert again. Clear, undo, redo,
     * enter and backspace call this method; appendText and speech do not.
     */
    public final void resetFavoriteIcon() {
        favoriteButton.setImageResource(R.drawable.ic_heart_outline);
        favorited = false;
    }

    /**
     * Returns true when the mobile or Wi-Fi network reports CONNECTED. The result is also kept in
     * internetConnected. The field is cleared first, so an exception returns false.
     */
    public boolean isInternetConnected() {
        Log.d("MYAPP227", "START: isInternetConnected");
        try {
            internetConnected = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // A device online through any other transport reports false.
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                internetConnected = true;
            }
        } catch (Exception ex) {
            logException("isInternetConnected_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: isInternetConnected");
        return internetConnected;
    }


    /**
     * Caught failures end here: the user sees a short toast with the message and the exception
     * text, and the full stack trace goes to the debug log.
     */
    public void showError(Exception ex) {
        showToast(ex.getMessage() + " :: " + ex.toString());
        String message = "********** EXCEPTION ********** :: " + ex.toString();
        Log.d("MYAPP227", message + "::" + Log.getStackTraceString(ex));
    }

    /**
     * Saves the current text under currentFileName on the serial background executor. A name that
     * already has a row is updated with the new content and time; otherwise a new row is inserted
     * with the parsed name as its id. Saves run in the order they were queued.
     */
    public final void insertIntoFilesHistory() {
        Log.d("MYAPP227", "START: insertIntoFilesHistory");
        try {
            // The text is read here, on the main thread, so a later edit or clear cannot change
            // what this save writes.
            final String content = inputText.getText().toString();
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    FileHistoryDao historyDao = historyDatabase.historyDao();

                    // currentFileName is read when the task runs, not when it is queued, so a name
                    // change queued earlier on the same executor already applies.
                    boolean exists = historyDao.getFileCount(String.valueOf(currentFileName)) > 0;

                    if (exists) {
                        //Update
                        // This updates the row whose id is the parsed file name, storing the new
                        // content and the current time.
                        historyDao.updateContentAndDate(currentFileName, content,System.currentTimeMillis(), Long.parseLong(currentFileName));
                    } else {
                        //Insert
                        FileHistory fileHistory = new FileHistory(Long.parseLong(currentFileName), currentFileName, content);
                        historyDao.insertOnlySingleHistory(fileHistory);
                    }
                }
            });
        } catch (Exception ex) {
            logException("insertIntoFilesHistory_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: insertIntoFilesHistory");
    }

    /**
     * Shares the untrimmed text through the system chooser with no target package, so any app that
     * accepts plain text can appear.
     */
    private void clickShareContentToOtherApps() {
        String outputText = inputText.getText().toString();
        Log.d("MYAPP227", "START: clickShareContentToOtherApps **********");
        try {
            logEvent("ShareContentToOtherApps");
            Log.d("MYAPP227", "START: shareContentToOtherApps");
            try {
                shareToApp(outputText, "");
            } catch (Exception ex) {
                logException("shareContentToOtherApps_Ex", ex);
                showError(ex);
            }
            Log.d("MYAPP227", "FINISH: shareContentToOtherApps");
        } catch (Exception ex) {
            logException("clickShareContentToOtherApps_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: clickShareToOtherApps **********");
    }

    /**
     * Same flow as the general share, but the intent is limited to the package given to
     * shareToApp.
     */
    private void clickShareContentToWhatsApp() {
        String outputText = inputText.getText().toString();
        Log.d("MYAPP227", "START: clickShareContentToWhatsApp **********");
        try {
            logEvent("ShareContentToWhatsApp");
            Log.d("MYAPP227", "START: shareContentToWhatsApp");
            try {
                shareToApp(outputText, "com.whatsapp");
            } catch (Exception ex) {
                logException("shareContentToWhatsApp_Ex", ex);
                showError(ex);
            }
            Log.d("MYAPP227", "FINISH: shareContentToWhatsApp");
        } catch (Exception ex) {
            logException("clickWhatsApp_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: clickShareContentToWhatsApp **********");

    }

    /**
     * Same flow as the general share, limited to the package given to shareToApp. If the share
     * cannot start, the failure is shown through showError.
     */
    private void clickShareContentToMessenger() {
        String outputText = inputText.getText().toString();
        Log.d("MYAPP227", "START: clickShareContentToMessenger **********");
        try {
            logEvent("ShareContentToMessenger");
            Log.d("MYAPP227", "START: shareContentToMessenger");
            try {
                shareToApp(outputText, "com.facebook.orca");
            } catch (Exception ex) {
                logException("shareContentToMessenger_Ex", ex);
                showError(ex);
            }
            Log.d("MYAPP227", "FINISH: shareContentToMessenger");
        } catch (Exception ex) {
            logException("clickFacebook_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: clickShareContentToMessenger **********");
    }

    /**
     * Copies the trimmed text as plain text. The confirmation toast appears before the copy is
     * attempted, and a failure is recorded as a plain analytics event instead of going through
     * logException.
     */
    private void clickCopy() {
        String copyText = inputText.getText().toString().trim();
        Log.d("MYAPP227", "START: clickCopy **********");
        logEvent("CopyInput");
        Log.d("MYAPP227", "START: copyToClipBoard");
        try {
            showToast(getString(R.string.copytoclipboardmessage));
            ClipData clip = ClipData.newPlainText("text", copyText);
            clipboardManager.setPrimaryClip(clip);
            showInterstitialAd();
        } catch (Exception ex) {
            logEvent("copyToClipBoard_ExInput");
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: copyToClipBoard");
        Log.d("MYAPP227", "FINISH: clickCopy **********");
    }

    /**
     * Only non-blank text can be favourited. The first tap queues InsertFavoriteTask and fills the
     * heart. Later taps, until the icon is reset, insert nothing but still show the success toast
     * and count an operation.
     */
    private void clickFavorite() {
        Log.d("MYAPP227", "START: clickFavorite **********");
        logEvent("Favorite");
        if (inputText.getText().toString().trim().length() > 0) {
            if (!favorited) {
                Log.d("MYAPP227", "START: insertIntoFavorites");
                try {
                    AsyncTask.execute(new InsertFavoriteTask(this));
                    favoriteButton.setImageResource(R.drawable.ic_heart);
                    favorited = true;
                } catch (Exception ex) {
                    logException("insertIntoFavorites_Ex", ex);
                    showError(ex);
                }
                Log.d("MYAPP227", "FINISH: insertIntoFavorites");
            }
            showToast(getString(R.string.add_fav_success));
            showInterstitialAd();
        }
        Log.d("MYAPP227", "FINISH: clickFavorite **********");
    }

    /**
     * Stops speech and snapshots the text so that one undo brings it back, then empties the box
     * and starts a new history file.
     */
    private void clickClear() {
        Log.d("MYAPP227", "START: clickClearText **********");
        try {
            logEvent("ClearTextOutput");
            releaseTts();
            pushUndoState();
            // No snapshot is taken after emptying the box, so the empty state is not an undo entry
            // of its own.
            inputText.setText("");
            // The new name is the current time in milliseconds, which later becomes the history
            // row id. It is set on the history thread, behind the save queued above, which still
            // writes the old file.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    currentFileName = String.valueOf(System.currentTimeMillis());
                }
            });
            resetFavoriteIcon();
            showInterstitialAd();
        } catch (Exception ex) {
            logException("clickClearText_ExOutput", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: clickClearText **********");
    }

    /**
     * Moves the newest snapshot to the redo list and shows the one before it, or an empty box when
     * none is left. With undo [A, AB] and AB shown, undo shows A and redo becomes [AB]. A second
     * undo empties the box and redo becomes [AB, A]. This path saves nothing to history.
     */
    private void clickUndo() {
        Log.d("MYAPP227", "START: clickUndoButton **********");
        try {
            logEvent("clickUndoButton");
            releaseTts();
            if (!undoStack.isEmpty()) {
                redoStack.add(undoStack.getLast());
                moveCursorToEnd();
                undoStack.removeLast();
                if (undoStack.isEmpty()) {
                    inputText.setText("");
                } else {
                    inputText.setText(undoStack.getLast());
                }
                moveCursorToEnd();
            }
            resetFavoriteIcon();
            showInterstitialAd();
        } catch (Exception ex) {
            logException("clickUndoButton_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: clickUndoButton **********");
    }

    /**
     * Takes the newest redo entry, shows it and records it as a new undo snapshot, which also
     * saves it. Continuing the undo example, redo shows A and the undo list becomes [A].
     */
    private void clickRedo() {
        Log.d("MYAPP227", "START: clickRedoButton **********");
        try {
            logEvent("clickRedoButton");
            releaseTts();
            if (!redoStack.isEmpty()) {
                inputText.setText(redoStack.removeLast());
                pushUndoState();
                moveCursorToEnd();
            }
            resetFavoriteIcon();
            showInterstitialAd();
        } catch (Exception ex) {
            logException("clickRedoButton_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: clickRedoButton **********");
    }

    /**
     * Appends a newline without trimming, then snapshots and saves. pushUndoState queues one save
     * and the next call queues another.
     */
    private void clickEnterButton() {
        Log.d("MYAPP227", "START: clickEnterButton **********");
        try {
            logEvent("clickEnterButton");
            releaseTts();
            inputText.append("\n");
            pushUndoState();
            insertIntoFilesHistory();
            resetFavoriteIcon();
            showInterstitialAd();
        } catch (Exception ex) {
            logException("clickEnterButton_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: clickEnterButton **********");
    }

    /**
     * Drops the last UTF-16 character, then snapshots and saves. An empty box is left alone.
     * Unlike most actions, backspace counts no ad operation.
     */
    private void clickBackSpace() {
        Log.d("MYAPP227", "START: clickBackSpaceButton **********");
        try {
            logEvent("clickBackSpaceButton");
            releaseTts();
            if (inputText.getText().toString().length() > 0) {
                inputText.setText(inputText.getText().toString().substring(0, (inputText.getText().toString().length() - 1)));
                moveCursorToEnd();
                pushUndoState();
                insertIntoFilesHistory();
            }
            resetFavoriteIcon();
        } catch (Exception ex) {
            logException("clickBackSpaceButton_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: clickBackSpaceButton **********");
    }

    /**
     * Reads the text aloud in the selected language's locale. The reading toast appears even when
     * the tap only stops speech that is already playing.
     */
    private void clickSpeakerOutputText() {
        String outputText = inputText.getText().toString();
        Log.d("MYAPP227", "START: clickSpeakerOutputText **********");
        try {
            logEvent("SpeakerOutput");
            showToast(getString(R.string.readingmessage));
            speakText(outputText, locale);
        } catch (Exception ex) {
            logException("clickSpeakerOutputText_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: clickSpeakerOutputText **********");
    }

    /**
     * Starts or stops recognition on a single shared recogniser. It needs a mobile or Wi-Fi
     * connection and the mic permission, and each refusal resets the mic UI. The language goes in
     * as short code, hyphen, country code, so "en" and "GB" give "en-GB".
     */
    public void clickMic(String langShortCode, String langCountryCode, String endChar) {
        Log.d("MYAPP227", "START: clickMic **********");
        try {
            if (isInternetConnected()) {
                if(checkMicPermission()) {
                    logEvent("Mic_" + langShortCode);
                    String langFullCode = langShortCode + "-" + langCountryCode;
                    // One recogniser serves both taps, so the second tap stops the one listening.
                    if (speechRecognizer == null) {
                        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
                    }
                    Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, langFullCode);
                    speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, langFullCode);
                    speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, langFullCode);
                    speechIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, langFullCode);
                    try {
                        // micListening flips between 0 and 1 on each tap that reaches the
                        // recogniser. A stop goes through resetMicUi, which sets it to 0 again.
                        if (micListening == 0) {
                            speechRecognizer.startListening(speechIntent);
                            micListening = 1;
                        } else {
                            speechRecognizer.stopListening();
                            micListening = 0;
                            resetMicUi();
                        }
                        // A new SpeechRecognitionListener carrying the current end character is
                        // attached on every tap, after the start or stop call.
                        speechRecognizer.setRecognitionListener(new SpeechRecognitionListener(this, endChar));
                    } catch (ActivityNotFoundException ex) {
                        resetMicUi();
                    }
                } else {
                    resetMicUi();
                }
            } else {
                showToast(getString(R.string.nointernet));
                resetMicUi();
            }
        } catch (Exception ex) {
            resetMicUi();
            logException("clickMic_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: clickMic **********");
    }

    /**
     * Sends the text as a plain-text share through the chooser, limited to shareTo when it is not
     * empty. Blank text shows a toast instead. The interstitial counter advances before the
     * chooser opens.
     */
    public final void shareToApp(String url, String shareTo) {
        try {
            if (isContentExistsForSharing()) {
                showInterstitialAd();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                if (shareTo.length() > 0) {
                    intent.setPackage(shareTo);
                }
                startActivity(Intent.createChooser(intent, null));
            }
        } catch (Exception ex) {
            logException("shareToApp_Ex", ex);
            showError(ex);
        }
    }

    /**
     * True when the trimmed text is not empty. Otherwise it tells the user there is nothing to
     * share.
     */
    private boolean isContentExistsForSharing() {
        Log.d("MYAPP227", "START: isContentExistsForSharing");
        boolean exists = false;
        try {
            String outputText = inputText.getText().toString().trim();
            if (outputText.length() > 0) {
                exists = true;
            } else {
                showToast(getString(R.string.nodatatoshare));
            }
        } catch (Exception ex) {
            logException("isContentExistsForSharing_Ex", ex);
            showError(ex);
        }
        Log.d("MYAPP227", "FINISH: isContentExistsForSharing");
        return exists;
    }

    /**
     * Builds the store link for this app with a URL-encoded referrer parameter,
     * utm_source=InAppShare.
     */
    public final String getShareUrl() {
        return getString(R.string.playStoreUrl) + getPackageName() + "&referrer=utm_source%3DInAppShare";
    }

    /**
     * Every user message and every error report in this class comes through here as a short toast
     * on the application context.
     */
    public final void showToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

}
