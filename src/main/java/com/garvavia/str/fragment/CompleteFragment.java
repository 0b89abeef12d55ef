/*
 * Shows the level-complete screen for the exam in MainActivity.bcs_number and the level in
 * MainActivity.level. It shows the exam name from the database, a level label from the numbers
 * string array and a pulsing message. The next-level button shows an interstitial ad through
 * MainActivity and goes back to LevelFragment. playAgain resets a level's stored progress and last
 * question id, then opens QuestionFragment.
 */
package com.garvavia.str.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvavia.str.R;
import com.garvavia.str.activity.MainActivity;
import com.garvavia.str.helper.SQLiteHelper;

import java.text.NumberFormat;
import java.util.Locale;

public class CompleteFragment extends Fragment {

    SQLiteHelper sqLiteHelper;


    public CompleteFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_complete, container, false);
        sqLiteHelper=new SQLiteHelper(getContext());
        Button nextLevel=view.findViewById(R.id.nextLevel);
        TextView bcs_number=view.findViewById(R.id.bcs_number);
        TextView question_number=view.findViewById(R.id.question_number);
        TextView complitionTextView=view.findViewById(R.id.complitionText);


        String examName=sqLiteHelper.getExamName(MainActivity.bcs_number);
        bcs_number.setText(examName);
        String[] questionLimits=getResources().getStringArray(R.array.numbers);
        // Levels count from 1 and the array from 0, so level 1 shows questionLimits[0].
        question_number.setText(questionLimits[MainActivity.level-1]);

        Animation animation= AnimationUtils.loadAnimation(getContext(),R.anim.pulse);
        complitionTextView.startAnimation(animation);

        nextLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.showInterstitialAd();
                getActivity().getSupportFragmentManager().beginTransaction().replace(
                        R.id.fragment_container,new LevelFragment()).commit();
            }
        });

        return view;
    }

    /**
     * Sets the progress of exam and level to zero and the count to 1. It then resets the last id
     * of level lastLevel+1 under MainActivity.bcs_number, not under the exam argument. The order
     * matters: the id is set to 0 before the check below reads it.
     */
    public void playAgain(String exam, int level, int lastLevel){

        sqLiteHelper.makeProgressZero(exam,level);
        sqLiteHelper.updateCount(exam,level,1);
        sqLiteHelper.setLastID(MainActivity.bcs_number,lastLevel+1,0);
        int lastID = sqLiteHelper.getLastID(MainActivity.bcs_number, lastLevel+1);
        // Raises the last id to the first question of the next block of 20; with lastLevel 2 and a
        // stored 0 it becomes 40, and with lastLevel 0 it stays 0.
        if (lastLevel*20>lastID){
            sqLiteHelper.setLastID(MainActivity.bcs_number,lastLevel+1,lastLevel*20);
        }

        getActivity().getSupportFragmentManager().beginTransaction().replace(
                R.id.fragment_container,new QuestionFragment()).commit();
    }

    /**
     * Formats i with the bn-BD number format, giving Bengali digits.
     */
    private String showNumberinBangla(int i) {
        return NumberFormat.getNumberInstance(new Locale("bn","BD")).format(i);
    }
}
