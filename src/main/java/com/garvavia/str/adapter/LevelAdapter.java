/*
 * Lists the levels of the exam in MainActivity.bcs_number, one row per level, up to item_count
 * rows. Each row takes its label from levelLimits and its answered count from
 * SQLiteHelper.getLevelProgress. It treats every level as 20 questions, shows a percent bar and
 * the remaining count, and shows a tick once all 20 are answered.
 */
package com.garvavia.str.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavia.str.R;
import com.garvavia.str.activity.MainActivity;
import com.garvavia.str.helper.HorizontalProgressView;
import com.garvavia.str.helper.SQLiteHelper;

import java.text.NumberFormat;
import java.util.Locale;

public class LevelAdapter extends BaseAdapter {

    Context context;
    /**
     * Indexed by list position, so it needs at least item_count entries.
     */
    String[] levelLimits;
    int item_count;
    SQLiteHelper sqLiteHelper;

    public LevelAdapter(Context context, String[] levelLimits, int item_count){
        this.context=context;
        this.levelLimits=levelLimits;
        this.item_count=item_count;
        sqLiteHelper=new SQLiteHelper(context);
    }

    @Override
    public int getCount() {
        return item_count;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder=new Holder();
        LayoutInflater layoutInflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view=layoutInflater.inflate(R.layout.level_list_layout,null);
        holder.number=view.findViewById(R.id.chapter_number);
        holder.progressText=view.findViewById(R.id.progress);


        holder.progress=view.findViewById(R.id.progressBar);
        holder.tick=view.findViewById(R.id.tick);
        holder.progress.setMax(100.0F);
        // List positions start at 0 and database levels at 1, so row 0 reads level 1.
        int levelProgress = sqLiteHelper.getLevelProgress(MainActivity.bcs_number, (i+1));
        // The bar runs to 100 and a level holds 20 questions, so each answer counts 5 percent; 7
        // answered animates to 35.
        holder.progress.animateView(0, levelProgress*5);

        holder.number.setText(levelLimits[i]);

        // Both branches set the tick's visibility, so a finished level shows it and any other
        // level hides it.
        int remaining=20-levelProgress;
        if(remaining==0){
            holder.progressText.setText("সকল প্রশ্নের উত্তর দেয়া হয়েছে");
            holder.tick.setVisibility(View.VISIBLE);
        }else {
            holder.progressText.setText(showNumberinBangla(remaining)+" টি প্রশ্ন বাকি রয়েছে");
            holder.tick.setVisibility(View.INVISIBLE);
        }


        return view;
    }

    public class Holder{
        TextView number,progressText;
        HorizontalProgressView progress;
        ImageView tick;
    }

    /**
     * Same bn-BD number format as in the chapter adapter, giving Bengali digits.
     */
    private String showNumberinBangla(int i) {
        return NumberFormat.getNumberInstance(new Locale("bn","BD")).format(i);
    }
}
