/*
 * Shows the list of chapters and downloads their content on demand. When the info table is empty,
 * it gets the Firebase Storage URL of school_list.json and MyTask fetches it with OkHttp. MyTask
 * saves each entry as an Info row marked "no" and builds the progress table if the preference says
 * it is not built yet. Tapping an unloaded chapter runs FetchData, which stores the questions,
 * marks the chapter "yes" and opens LevelFragment. Tapping a loaded chapter opens LevelFragment
 * directly after setting MainActivity.bcs_number and total_questions. infoArrayList is shared by
 * the click handler and both tasks, and its positions match the list rows.
 */
package com.garvavia.str.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.garvavia.str.R;
import com.garvavia.str.activity.MainActivity;
import com.garvavia.str.adapter.ChapterListAdapter;
import com.garvavia.str.helper.SQLiteHelper;
import com.garvavia.str.model.Info;
import com.garvavia.str.model.Questions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterFragment extends Fragment {

    ListView chapterListView;
    SQLiteHelper sqLiteHelper;
    ProgressDialog progressDialog;
    /**
     * Filled either from the database or by MyTask on its background thread, and read by position
     * in the click handler and in FetchData.onPostExecute.
     */
    ArrayList<Info> infoArrayList=new ArrayList<>();
    OkHttpClient client;
    /**
     * Set by the click handler just before FetchData starts, so onPreExecute can size its dialog
     * to the chapter's question count.
     */
    int maxProgress;


    public ChapterFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View rootView= inflater.inflate(R.layout.fragment_chapter, container, false);
        // Records in a static field of MainActivity that the chapter page is showing.
        MainActivity.page="chapter";

        getActivity().setTitle(getResources().getString(R.string.app_name));

        sqLiteHelper=new SQLiteHelper(getContext());
        client=new OkHttpClient();
        chapterListView=rootView.findViewById(R.id.chaptersList);

        // Blocks the screen while the first chapter list is being fetched; it is dismissed on
        // failure or in MyTask.onPostExecute.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("অপেক্ষা করুন...");
        progressDialog.setCancelable(false);


        // An empty info table means no list has been stored yet, so it must be downloaded before
        // anything can be shown.
        if(sqLiteHelper.isInfoEmpty()){
            progressDialog.show();
            StorageReference storageRef = FirebaseStorage.getInstance().getReference();
            StorageReference schoolList = storageRef.child("school_list.json");
            // getDownloadUrl runs asynchronously; on success the URL goes to MyTask, which does
            // the blocking HTTP fetch off the main thread.
            schoolList.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    MyTask myTask = new MyTask();
                    myTask.execute(uri.toString());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "ইন্টারনেট সংযোগ চালু করে আবার চেষ্টা করুন...", Toast.LENGTH_LONG).show();
                }
            });

        }
        else{
            // The list is replaced by the one getInfo returns, so clearing first only empties the
            // old object.
            infoArrayList.clear();
            infoArrayList=sqLiteHelper.getInfo();
            ChapterListAdapter chapterListAdapter=new ChapterListAdapter(getContext(),infoArrayList);
            chapterListView.setAdapter(chapterListAdapter);
        }

        // Restores the scroll position that onPause saved in MainActivity.
        if (MainActivity.chapterListInstanceState!=null){
            chapterListView.onRestoreInstanceState(MainActivity.chapterListInstanceState);
        }


        chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int i, long l) {

                // The loaded flag is read from the database rather than from the Info object, so a
                // chapter loaded after the list was built counts as loaded.
                String loaded=sqLiteHelper.isBcsLoaded(infoArrayList.get(i).getExam_id());
                if (loaded.equals("no")) {

                    if (isNetworkAvailable()) {
                        // Becomes the download dialog's maximum; for 200 questions FetchData
                        // reports progress 0 to 199.
                        int total_questions=Integer.parseInt(infoArrayList.get(i).getTotal_questions());
                        maxProgress = total_questions ;
                        // Passes the question URL, the exam id and the row position as a string;
                        // the position comes back to onPostExecute so it can find the same Info.
                        new FetchData().execute(infoArrayList.get(i).getLink(),
                                infoArrayList.get(i).getExam_id(),String.valueOf(i));
                    }
                    else { /*show disconnect message */
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                        alertDialogBuilder.setTitle("ইন্টারনেট সংযোগ প্রয়োজন");
                        alertDialogBuilder.setMessage("ইন্টারনেট সংযোগ চালু করে আবার চেষ্টা করুন...");

                        // The empty handler only gives the button a label; tapping a dialog button
                        // closes the dialog by default.
                        alertDialogBuilder.setPositiveButton("ওকে", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // Dialog buttons exist only once the dialog is shown, so the text size is
                        // set in the show listener.
                        alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                button.setTextSize(18.0F);
                            }
                        });
                        alertDialog.show();
                    }
                }

                else {

                    // Clearing the saved level list state makes LevelFragment open at the top for
                    // the newly chosen exam.
                    MainActivity.bcs_number = infoArrayList.get(i).getExam_id();
                    MainActivity.total_questions = Integer.parseInt(infoArrayList.get(i).getTotal_questions());
                    MainActivity.levelListInstanceState = null;
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new LevelFragment()).commit();
                }

            }
        });

        return rootView;
    }

    /**
     * Performs a blocking GET with the shared OkHttpClient and returns the whole body as a string,
     * so it must run off the main thread. A network failure throws IOException to the caller.
     */
    String run(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = client.newCall(request).execute();
        return response.body().string();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Saves the scroll position into a static field so onCreateView can restore it when the
        // fragment is shown again.
        MainActivity.chapterListInstanceState=chapterListView.onSaveInstanceState();
    }


    /**
     * Downloads the chapter list in the background, saves it, then fills the list view and handles
     * the first-run steps on the main thread.
     */
    private class MyTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // On IOException the response stays null, and onPostExecute treats that as a
                // failed download.
                response = run(params[0]);
            } catch (IOException e){
                e.printStackTrace();
            }
            if (response != null) {
                try {
                    JSONArray jsonArray=new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each entry starts with the loaded flag "no" and is added to both the
                        // list and the info table in the same order. A JSONException stops the
                        // loop, but entries already saved stay saved.
                        Info info=new Info(jsonObject.getString("id"),jsonObject.getString("name"),
                                jsonObject.getString("url"),jsonObject.getString("total"),"no");
                        infoArrayList.add(info);
                        sqLiteHelper.makeInfoTable(info);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The raw response is returned only to signal success: null means the fetch failed,
            // and anything else means the list has been filled.
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            // A failed download builds no progress table from the empty list. The info table stays
            // empty, so the next start fetches the list again.
            if (s == null) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "ইন্টারনেট সংযোগ চালু করে আবার চেষ্টা করুন...", Toast.LENGTH_LONG).show();
                return;
            }
            ChapterListAdapter chapterListAdapter=new ChapterListAdapter(getContext(),infoArrayList);
            chapterListView.setAdapter(chapterListAdapter);
            // The progress table is built only while the progressTable preference is false or
            // missing, and it is built on a plain thread so the main thread is not held up.
            if (!MainActivity.mPrefs.getBoolean("progressTable",false)){

                Runnable runnable=new Runnable() {
                    @Override
                    public void run() {
                        sqLiteHelper.makeProgressTable(infoArrayList);
                    }
                };
                Thread thread=new Thread(runnable);
                thread.start();
            }
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            // firstOpen defaults to true, so the welcome dialog appears until the cancel listener
            // below stores false.
            if (MainActivity.mPrefs.getBoolean("firstOpen",true)){

                View dialog=getActivity().getLayoutInflater().inflate(R.layout.message_dialouge,null);
                AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(getContext());
                alertDialogBuilder.setView(dialog);
                final AlertDialog alertDialog=alertDialogBuilder.create();

                alertDialog.show();

                TextView thanks=dialog.findViewById(R.id.thanks);
                thanks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        MainActivity.editor.putBoolean("firstOpen",false);
                        MainActivity.editor.apply();
                    }
                });

            }
        }
    }


    /**
     * Downloads one chapter's questions with a horizontal progress dialog, stores them, marks the
     * chapter loaded and then opens its levels.
     */
    private class FetchData extends AsyncTask<String,Integer,String> {


        /**
         * This field hides the fragment's own progressDialog, so this task shows and dismisses
         * only its own dialog.
         */
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getContext());

            progressDialog.setMessage("অপেক্ষা করুন...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMax(maxProgress);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            progressDialog.setProgress(values[0]);
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = null;
            try {
                response= run(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (response != null) {
                try {
                    JSONArray jsonArray=new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Progress is published before entry i is handled, so the bar shows how
                        // many entries are already stored.
                        publishProgress(i);
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Questions questions = new Questions();
                        questions.setQuestion(jsonObject.getString("question"));
                        questions.setAnswer(jsonObject.getString("answer"));
                        // Questions without an image key store "#" as their image value.
                        if (jsonObject.has("image")){
                            questions.setImage(jsonObject.getString("image"));
                        }
                        else
                            questions.setImage("#");
                        JSONObject options=jsonObject.getJSONObject("options");
                        Questions.OptionsBean optionsBean=new Questions.OptionsBean();
                        optionsBean.setOption1(options.getString("option1"));
                        optionsBean.setOption2(options.getString("option2"));
                        optionsBean.setOption3(options.getString("option3"));
                        optionsBean.setOption4(options.getString("option4"));
                        questions.setOptions(optionsBean);
                        // Questions are numbered from 1 in the array's order, under the exam id
                        // given in strings[1].
                        sqLiteHelper.insertEntryQuestions(questions,strings[1],String.valueOf(i+1));

                    }
                    // The chapter is marked "yes" only after every entry is stored; a JSON error
                    // skips this line, so the chapter stays "no" and can be tapped again.
                    sqLiteHelper.updateInfo(strings[1],"yes");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The position is returned whatever happened, and onPostExecute checks the database
            // flag to see whether the download worked.
            return strings[2];
        }

        @Override
        protected void onPostExecute(String position) {

            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            int i=Integer.parseInt(position);
            String loaded = sqLiteHelper.isBcsLoaded(infoArrayList.get(i).getExam_id());
            // LevelFragment opens only if the chapter is now marked loaded; otherwise the dialog
            // just closes and the list stays.
            if (loaded.equals("yes")) {

                MainActivity.bcs_number = infoArrayList.get(i).getExam_id();
                MainActivity.total_questions = Integer.parseInt(infoArrayList.get(i).getTotal_questions());
                MainActivity.levelListInstanceState = null;
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new LevelFragment()).commit();
            }

        }
    }

    /**
     * Returns true only when there is an active network and it reports that it is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
