/*
 * Shows the levels of the selected exam as a list and, on a tap, opens the question screen for
 * that level. Each level spans 20 question IDs. The tap stores the level in MainActivity's static
 * fields, and checkProgress raises the saved last ID to the level's starting point when it is
 * lower, then swaps in QuestionFragment. A level whose progress equals 20 first asks for
 * confirmation and, if accepted, resets its progress, count and last ID. The list's scroll state
 * is kept in MainActivity's static fields across pauses.
 */
package com.garvavia.str.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.garvavia.str.R;
import com.garvavia.str.activity.MainActivity;
import com.garvavia.str.adapter.LevelAdapter;
import com.garvavia.str.helper.SQLiteHelper;

import java.text.NumberFormat;
import java.util.Locale;

public class LevelFragment extends Fragment {

    SQLiteHelper sqLiteHelper;
    ListView levelList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_level, container, false);

        //Mark the level list as the current page
        MainActivity.page = "level";

        // checkProgress uses this helper, so it needs onCreateView to have run first.
        sqLiteHelper = new SQLiteHelper(getContext());

        getActivity().setTitle(sqLiteHelper.getExamName(MainActivity.bcs_number));

        String[] numbers = getResources().getStringArray(R.array.numbers);

        // Finding listView for displaying levels
        levelList = view.findViewById(R.id.levelsList);

        //Creating LevelAdapter object for displaying levels
        LevelAdapter levelAdapter = new LevelAdapter(getContext(), numbers, MainActivity.total_questions / 20);
        // The level count passed to the adapter uses integer division, so a partial level is
        // dropped; for example, 95 questions give 4 levels.
        levelList.setAdapter(levelAdapter);

        // Restoring only after the adapter is set lets the saved scroll position apply to rows
        // that already exist.
        if(MainActivity.levelListInstanceState != null){
            levelList.onRestoreInstanceState(MainActivity.levelListInstanceState);
        }

        //Set onItemClickListener
        levelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {

                // List positions start at 0 and levels start at 1, so the first row is level 1.
                MainActivity.level = position + 1;

                checkProgress(MainActivity.bcs_number, MainActivity.level, position);

                // If adCount starts at 0, three taps raise it to 3 and the fourth tap shows an
                // interstitial and resets it, so an ad appears on every fourth tap.
                if(MainActivity.adCount >= 3){
                    MainActivity.showInterstitialAd();
                    MainActivity.adCount = 0;
                } else {
                    MainActivity.adCount++;
                }
            }
        });

        return view;
    }

    /**
     * Callers pass level as position + 1, and the method relies on that, because it keys the last
     * ID by position + 1 and derives the level's first ID from position.
     */
    public void checkProgress(final String chapter, final int level, final int position){

        int progress = sqLiteHelper.getLevelProgress(chapter, level);

        // A progress of 20 means every question in the level has been answered correctly, so the
        // player is asked whether to start the level over instead of going straight in.
        if(progress == 20){
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("পুনরা\u09df শুরু");
            builder.setMessage("লেভেলটি পুনরা\u09df শুরু করতে চান?");

            builder.setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The count is reset to 1 rather than 0, which puts QuestionFragment back into
                    // its normal sequential mode, used while the count is at most 20.
                    sqLiteHelper.makeProgressZero(chapter, level);
                    sqLiteHelper.updateCount(chapter, level, 1);
                    sqLiteHelper.setLastID(MainActivity.bcs_number, position+1, 0);

                    // After the last ID is reset to 0, this clamp moves it to the level's start.
                    // For position 2 (level 3) it becomes 40, so the first question loaded is ID
                    // 41; for position 0 it stays 0.
                    int lastId = sqLiteHelper.getLastID(MainActivity.bcs_number, position+1);
                    int defaultValue = position * 20;
                    if(defaultValue > lastId){
                        sqLiteHelper.setLastID(MainActivity.bcs_number, position+1, defaultValue);
                    }
                    MainActivity.page = "question";
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, new QuestionFragment()).commit();
                }
            });

            builder.setNegativeButton("না", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining keeps the current screen marked as the level list.
                    MainActivity.page = "level";
                }
            });

            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button btn = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setTextSize(18);
                    Button btn1 = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                    btn1.setTextSize(18);
                }
            });
            dialog.show();
        } else {
            // Raises the last ID to the level's start when it is lower: position 1 (level 2) gives
            // 20, so QuestionFragment loads ID 21. A saved value that is already higher is kept,
            // so the level resumes where it stopped.
            int lastId = sqLiteHelper.getLastID(MainActivity.bcs_number, position+1);
            int defaultValue = position * 20;
            if(defaultValue > lastId){
                sqLiteHelper.setLastID(MainActivity.bcs_number, position+1, defaultValue);
            }
            MainActivity.page = "question";
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new QuestionFragment()).commit();
        }

    }

    private String showNumberinBangla(int num) {

        return NumberFormat.getNumberInstance(new Locale("bn", "BD")).format(num);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved into a static field because this fragment is rebuilt on each return, and
        // onCreateView restores the state from there.
        MainActivity.levelListInstanceState = levelList.onSaveInstanceState();
    }
}
