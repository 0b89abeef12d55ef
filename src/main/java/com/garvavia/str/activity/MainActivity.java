package com.garvavia.str.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.garvavia.str.R;
import com.garvavia.str.fragment.ChapterFragment;
import com.garvavia.str.fragment.LevelFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * The launcher. It hosts the quiz screens in fragment_container and keeps the state they share:
 * the current exam, level and page, the wrong answers under review and the preferences.
 */
public class MainActivity extends AppCompatActivity {

    // "chapter", "level" or "question": where Back goes from here
    public static String page;
    public static String bcs_number;
    public static int total_questions;
    public static int level;
    public static int adCount;
    public static boolean learning;
    public static ArrayList<Integer> wrongAnswers = new ArrayList<>();
    public static Parcelable chapterListInstanceState;
    public static Parcelable levelListInstanceState;
    public static SharedPreferences mPrefs;
    public static SharedPreferences.Editor editor;

    private static InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may restore fragments that read them.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = mPrefs.edit();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new ChapterFragment()).commit();
        }
    }

    /**
     * Shows the interstitial when one is loaded, then loads the next one.
     */
    public static void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void onBackPressed() {
        if ("question".equals(page)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new LevelFragment()).commit();
        } else if ("level".equals(page)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new ChapterFragment()).commit();
        } else {
            super.onBackPressed();
        }
    }
}
