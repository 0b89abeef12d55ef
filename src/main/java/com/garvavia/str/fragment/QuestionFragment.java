/*
 * Runs one question of the current level per fragment instance. On creation it reads the level's
 * progress, answer count and saved wrong-answer list, then chooses a mode. With a count of 20 or
 * less it loads the question after the saved last ID. With a higher count it re-asks the first
 * saved wrong answer, or, if none are saved, offers a dialog that deletes the exam's questions and
 * returns to ChapterFragment. Picking an option saves the new count and last ID, records the
 * result, and reveals the correct answer. The Next button replaces this fragment with a fresh one,
 * which reads all of that state back from the database.
 */
package com.garvavia.str.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garvavia.str.R;
import com.garvavia.str.activity.MainActivity;
import com.garvavia.str.helper.FastHorizontalProgressView;
import com.garvavia.str.helper.SQLiteHelper;
import com.garvavia.str.helper.TinyDB;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

public class QuestionFragment extends Fragment {

    // declaring variables
    // Question
    private TextView questionText;
    // Answer
    private TextView answerText;
    // Question Left
    private TextView questionLeft;
    // Progress
    private int progress;
    // Question
    private String question;
    // RadioButtons
    private RadioButton radioButton1, radioButton2, radioButton3, radioButton4;
    // Answer
    private int answer;
    // ProgressBar
    private FastHorizontalProgressView progressBar;
    // Button
    private Button next;
    // RelativeLayout
    private RelativeLayout answerLayout, topPart;
    // Top part
    private TextView correctAnswer, title, info;
    // TinyDB object
    private TinyDB tinyDB;
    // SQLiteHelper object
    private SQLiteHelper sqLiteHelper;
    // Count
    private int count;
    // ID
    private int id;
    /**
     * Image data for the question. The value "#" or null means there is no image.
     */
    private String imageString;
    // RadioGroup
    private RadioGroup radioGroup;
    // ImageView
    private ImageView questionImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Set layout for this fragment
        View view = inflater.inflate(R.layout.fragment_question, container, false);

        //Creating database and sharedPreference objects
        sqLiteHelper = new SQLiteHelper(getContext());
        tinyDB = new TinyDB(getContext());

        // Every correct answer adds 1 to progress, and when it reaches 20 the level is complete.
        progress = sqLiteHelper.getLevelProgress(MainActivity.bcs_number, MainActivity.level);
        // Each pick stores count + 1, and a restarted level starts at 1. Picks at counts 1 to 20
        // run sequentially, so the fragment shown after the twentieth pick is in review mode.
        count = sqLiteHelper.getCount(MainActivity.bcs_number, MainActivity.level);

        // Wrong-answer IDs persist per level under the exam number and level joined as text, e.g.
        // "38" and 2 give "382". Each level starts from its own saved list, empty when none.
        MainActivity.wrongAnswers = tinyDB.getListInt(MainActivity.bcs_number + MainActivity.level);

        //Initialize views
        initializeViews(view);

        //Check it learning is necessary or not
        if(count <= 20){
            // The learning flag in MainActivity tells rightAnswer whether the "learn" preference
            // should be counted.
            MainActivity.learning = false;

            id = sqLiteHelper.getLastID(MainActivity.bcs_number, MainActivity.level);
            // The question loaded is id + 1, so id holds the ID of the last question already
            // passed.
            getNextQuestionFromSQLlite(id);

        } else if(MainActivity.wrongAnswers.size() == 0){
            //Show AlertDialog

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("ডাটাবেস অসম্পুর্ন");
            builder.setMessage("ডাটাবেস রিলোড করার জন্য পূর্বের পাতা থেকে প্রশ্ন সমূহ আবার ডাউনলোড করুন।");

            builder.setPositiveButton("ওকে", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sqLiteHelper.deleteQuestions(MainActivity.bcs_number);
                    sqLiteHelper.updateInfo(MainActivity.bcs_number, "no");
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, new ChapterFragment()).commit();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button btn = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setTextSize(18);
                }
            });
            dialog.show();

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    sqLiteHelper.deleteQuestions(MainActivity.bcs_number);
                    sqLiteHelper.updateInfo(MainActivity.bcs_number, "no");
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, new ChapterFragment()).commit();
                }
            });

        } else {
            MainActivity.learning = true;

            // A wrong-answer entry stores the id in effect when the question was shown. That id is
            // one less than the question's own ID, so loading id + 1 brings back the question that
            // was missed.
            id = MainActivity.wrongAnswers.get(0);
            getNextQuestionFromSQLlite(id);

            topPart.setBackgroundColor(getResources().getColor(R.color.reviewBG));
            title.setTextColor(getResources().getColor(R.color.reviewText));
            info.setTextColor(getResources().getColor(R.color.reviewText));

            title.setText("পুনরা\u09df পরীক্ষা");
            info.setText("উত্তরটি পূর্বে ভুল হ\u09dfেছিল");

        }

        questionText.setText(question);
        answerText.setText(String.valueOf(answer));
        radioButton1.setText(option1);
        radioButton2.setText(option2);
        radioButton3.setText(option3);
        radioButton4.setText(option4);

        // The text before the first comma is dropped as a prefix. With no comma, indexOf returns
        // -1, so the cut starts at 0 and the whole string is decoded.
        if(imageString != null && !imageString.equals("#")){
            questionImage.setVisibility(View.VISIBLE);
            String base64 = imageString.substring(imageString.indexOf(",") + 1);
            questionImage.setImageBitmap(decodeBase64(base64));
        }

        // The bar runs to 100 and each correct answer is worth 5, so 20 answers fill it.
        progressBar.setMax(100);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_right, R.anim.exit_left);
                fragmentTransaction.replace(R.id.fragment_container, new QuestionFragment());
                fragmentTransaction.commit();

                // An interstitial is shown when Next is pressed on the screen that loaded with
                // count 10.
                if(count == 10){
                    MainActivity.showInterstitialAd();
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Maps the checked button's ID to its position in the group. Adding 1 compares it
                // with the 1-based answer, which holds while the four buttons are the group's only
                // children, in order.
                int checkedIndex = radioGroup.indexOfChild(view.findViewById(i));

                // Both values are saved before right or wrong is judged, so a new fragment resumes
                // at the next question either way.
                sqLiteHelper.updateCount(MainActivity.bcs_number, MainActivity.level, count + 1);
                sqLiteHelper.setLastID(MainActivity.bcs_number, MainActivity.level, id + 1);

                // In review mode, the question just asked is taken off the front of the list. If
                // it is answered wrong again, wrongAnswer appends it to the end.
                if(count > 20 && MainActivity.wrongAnswers.size() != 0){
                    MainActivity.wrongAnswers.remove(0);
                    tinyDB.putListInt(MainActivity.bcs_number + MainActivity.level, MainActivity.wrongAnswers);
                }

                if(checkedIndex + 1 == answer){
                    //Right Answer
                    rightAnswer();
                }else {
                    //Wrong Answer
                    wrongAnswer();
                }
            }
        });

        return view;
    }

    /**
     * Base64.DEFAULT accepts line breaks in the input.
     */
    public Bitmap decodeBase64(String input) {
        // BitmapFactory returns null for bytes it cannot decode, which leaves the image empty.
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    private void rightAnswer(){

        // The database progress and the local copy are both raised, so the checks below see the
        // new value without another read.
        sqLiteHelper.updateProgress(MainActivity.bcs_number, MainActivity.level);
        progress += 1;

        if(MainActivity.learning){
            // The check runs before the increment, so the stored "learn" value stops at 11 (10
            // becomes 11, and 11 is no longer raised).
            if(MainActivity.mPrefs.getInt("learn", 0) <= 10){
                MainActivity.editor.putInt("learn", MainActivity.mPrefs.getInt("learn", 0) + 1);
                MainActivity.editor.apply();
            }
        }

        // The twentieth correct answer goes to CompleteFragment instead of showing feedback.
        if(progress == 20){
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new CompleteFragment()).commit();
        } else {
            //Update question left label
            questionLeft.setText("আরও " + showNumberinBangla(20 - progress) + " টি প্রশ্ন বাকি র\u09dfেছে");

            //Update progressBar
            progressBar.animateView((progress*5) - 5, progress*5);

            topPart.setBackgroundColor(getResources().getColor(R.color.correctBG));
            title.setTextColor(getResources().getColor(R.color.correctText));
            info.setTextColor(getResources().getColor(R.color.correctText));
            answerLayout.setVisibility(View.VISIBLE);
            title.setText("সঠিক উত্তর");
            info.setText("প্রশ্নটি আর করা হবেনা");

            // answer is 1-based, so the child at answer - 1 is the correct button. Its text is
            // read before the group is hidden.
            RadioButton rb = (RadioButton)radioGroup.getChildAt(answer-1);
            correctAnswer.setText(rb.getText());
            // Hiding the group prevents a second pick, which would count the same question again.
            radioGroup.setVisibility(View.GONE);
        }
    }

    private void wrongAnswer(){

        // This id is one less than the shown question's ID, the form review mode expects. The list
        // is saved immediately so it outlives this fragment.
        MainActivity.wrongAnswers.add(id);
        tinyDB.putListInt(MainActivity.bcs_number + MainActivity.level, MainActivity.wrongAnswers);
        questionLeft.setText("আরও " + showNumberinBangla(20 - progress) + " টি প্রশ্ন বাকি র\u09dfেছে");

        topPart.setBackgroundColor(getResources().getColor(R.color.wrongBG));
        title.setTextColor(getResources().getColor(R.color.wrongText));
        info.setTextColor(getResources().getColor(R.color.wrongText));
        answerLayout.setVisibility(View.VISIBLE);
        // Progress is unchanged, so the bar is set directly to its current value without
        // animating.
        progressBar.setProgress(progress*5);
        title.setText("ভুল উত্তর");
        info.setText("প্রশ্নটি আবার করা হবে");

        RadioButton rb = (RadioButton)radioGroup.getChildAt(answer-1);
        correctAnswer.setText("সঠিক উত্তর: " + rb.getText());
        radioGroup.setVisibility(View.GONE);

    }

    private void initializeViews(View view){

        questionText = view.findViewById(R.id.question);
        questionLeft = view.findViewById(R.id.questionLeft);
        answerText = view.findViewById(R.id.answerText);
        radioButton1 = view.findViewById(R.id.radio1);
        radioButton2 = view.findViewById(R.id.radio2);
        radioButton3 = view.findViewById(R.id.radio3);
        radioButton4 = view.findViewById(R.id.radio4);
        progressBar = view.findViewById(R.id.progress_1);
        answerLayout = view.findViewById(R.id.answer);
        topPart = view.findViewById(R.id.topPart);
        correctAnswer = view.findViewById(R.id.correctAnswer);
        title = view.findViewById(R.id.title);
        info = view.findViewById(R.id.info);
        next = view.findViewById(R.id.next);
        radioGroup = view.findViewById(R.id.radioGroup);
        questionImage = view.findViewById(R.id.image);

    }

    private String option1, option2, option3, option4;

    /**
     * Loads the question after currentID. If no such question is stored or "answer" does not
     * parse, the screen says the database is incomplete and offers no options to pick.
     */
    private void getNextQuestionFromSQLlite(int currentID){

        // Uses the exam number from MainActivity, so IDs run through the whole exam instead of
        // restarting at each level.
        HashMap<String, String> map = sqLiteHelper.getNextQuestion(MainActivity.bcs_number, currentID+1);
        try {
            question = map.get("question");
            answer = Integer.parseInt(map.get("answer"));
            option1 = map.get("option1");
            option2 = map.get("option2");
            option3 = map.get("option3");
            option4 = map.get("option4");
            imageString = map.get("image");
        } catch (Exception e){
            question = "ডাটাবেস অসম্পুর্ন";
            radioGroup.setVisibility(View.GONE);
        }
    }

    private String showNumberinBangla(int num) {

        // The Bangladesh Bengali locale formats digits in Bengali script for the
        // remaining-questions label.
        return NumberFormat.getNumberInstance(new Locale("bn", "BD")).format(num);
    }

}
