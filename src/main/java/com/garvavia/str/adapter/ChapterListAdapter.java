/*
 * Binds each chapter Info record to a list row that shows the chapter name, a progress bar and a
 * count of unanswered questions in Bengali digits. For each row it reads the answered count from
 * SQLiteHelper.getChapterProgress and animates the bar from zero up to that count. Rows whose
 * loaded flag is "no" are greyed out. The adapter keeps a reference to the caller's list, so it
 * reads whatever that list holds when a row is drawn.
 */
package com.garvavia.str.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvavia.str.R;
import com.garvavia.str.helper.HorizontalProgressView;
import com.garvavia.str.helper.SQLiteHelper;
import com.garvavia.str.model.Info;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ChapterListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Info> infoArrayList;

    private SQLiteHelper sqLiteHelper;

    public ChapterListAdapter(Context context,ArrayList<Info> infoArrayList) {
        this.context=context;
        this.infoArrayList=infoArrayList;
        sqLiteHelper=new SQLiteHelper(context);

    }

    @Override
    public int getCount() {
        return infoArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the Info, so callers index their own list by position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh row and ignores the recycled view, so no text or colour
        // carries over from another chapter.
        Holder holder=new Holder();
        LayoutInflater layoutInflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view=layoutInflater.inflate(R.layout.chapters_listview_layout,null);

        holder.number=view.findViewById(R.id.chapter_number);
        holder.name=view.findViewById(R.id.chapter_name);
        holder.progress=view.findViewById(R.id.progressBar);

        // The bar runs to the chapter's question count, so a fully answered chapter fills it.
        holder.progress.setMax(Integer.parseInt(infoArrayList.get(position).getTotal_questions()));
        // One database read per row, used both for the bar and for the remaining count below.
        int chapterProgress = sqLiteHelper.getChapterProgress(infoArrayList.get(position).getExam_id());
        holder.progress.animateView(0, chapterProgress);

        holder.number.setText(infoArrayList.get(position).getName());

        holder.name.setText(showNumberinBangla(Integer.parseInt(infoArrayList.get(position).getTotal_questions()))+" টি প্রশ্ন বাকি রয়েছে");
        // Remaining is total minus answered; with total "20" and 20 answered the all-answered text
        // shows, and with 5 answered it shows 15 in Bengali digits.
        if(Integer.parseInt(infoArrayList.get(position).getTotal_questions())-chapterProgress==0){
            holder.name.setText("সকল প্রশ্নের উত্তর দেয়া হয়েছে");
        }else {
            holder.name.setText(showNumberinBangla((Integer.parseInt(infoArrayList.get(position).getTotal_questions()))-chapterProgress)+" টি প্রশ্ন বাকি রয়েছে");

        }

        // Only unloaded chapters set grey, which is enough because every row starts from a freshly
        // inflated layout.
        if (infoArrayList.get(position).getIsLoaded().equals("no")){

            holder.number.setTextColor(Color.GRAY);
            holder.name.setTextColor(Color.GRAY);

        }




        return view;
    }
    public class Holder{
        TextView number,name;
        HorizontalProgressView progress;

    }

    /**
     * Formatting with the bn-BD locale turns the integer's digits into Bengali script.
     */
    private String showNumberinBangla(int i) {
        return NumberFormat.getNumberInstance(new Locale("bn","BD")).format(i);
    }
}
