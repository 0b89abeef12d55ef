/*
 * Keeps exam data in a local SQLite database with three tables: exam info, the questions of each
 * exam, and per-exam, per-level progress. Info rows are inserted and read back as Info objects.
 * Questions are stored with an exam id and a question id and fetched one at a time by that pair.
 * makeProgressTable builds the progress rows from each exam's question total, and the update and
 * get methods then change or read one row chosen by exam id and level id. Most public methods open
 * the database themselves and close it before returning.
 */
package com.garvavia.str.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garvavia.str.activity.MainActivity;
import com.garvavia.str.model.Info;
import com.garvavia.str.model.Questions;

import java.util.ArrayList;
import java.util.HashMap;

public class SQLiteHelper extends SQLiteOpenHelper{

    public static final String DATABASE_NAME = "entry.db";

    public static final String PROGRESS_TABLE = "progress_table";
    public static final String UID = "_id";
    public static final String EXAM_ID = "exam_id";
    public static final String LEVEL_ID = "level_id";
    public static final String PROGRESS = "progress";
    public static final String COUNT = "count";
    public static final String LASTID = "lastid";

    /**
     * Holds one row per exam and level. progress is a counter raised by updateProgress, count and
     * lastid are set by callers, and new rows start at 0, 1 and 0.
     */
    public static final String CREATE_TABLE_PROGRESS = "CREATE TABLE " + PROGRESS_TABLE +
            "(" + UID+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + EXAM_ID + " INTEGER, " + LEVEL_ID + " INTEGER, " + PROGRESS + " INTEGER, " + COUNT + " INTEGER, " + LASTID + " INTEGER);";

    public static final String DROP_TABLE_PROGRESS = "DROP TABLE IF EXISTS " + PROGRESS_TABLE;



    public static final String QUESTIONS_TABLE = "questions_table";
    public static final String QUESTION = "question";
    public static final String OPTION_1 = "option1";
    public static final String OPTION_2 = "option2";
    public static final String OPTION_3 = "option3";
    public static final String OPTION_4 = "option4";
    public static final String ANSWER = "answer";
    public static final String QUESTION_ID = "q_id";
    public static final String IMAGE = "image";


    /**
     * getNextQuestion and testAnswers read columns by position: _id is 0, question 1, the options
     * 2 to 5, answer 6, exam_id 7, q_id 8 and image 9. Every column but _id is TEXT, so ids are
     * kept as strings.
     */
    public static final String CREATE_QUESTIONS_TABLE = "CREATE TABLE " + QUESTIONS_TABLE +
            "(" + UID+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + QUESTION + " TEXT, " + OPTION_1 + " TEXT, " + OPTION_2 + " TEXT, " + OPTION_3 + " TEXT, " + OPTION_4 + " TEXT, " + ANSWER + " TEXT, " + EXAM_ID + " TEXT, " + QUESTION_ID + " TEXT, " + IMAGE +" TEXT);";
    public static final String DROP_QUESTIONS_TABLE = "DROP TABLE IF EXISTS " + QUESTIONS_TABLE;






    public static final String INFO_TABLE = "info_table";
    public static final String EXAM_NAME = "exam_name";
    public static final String BCS_LINK = "bcs_link";
    public static final String BCS_TOTAL_QUESTIONS = "bcs_total_questions";
    public static final String LOADED = "loaded";

    /**
     * There is no primary key, so two rows may share an exam_id. getInfo reads these five columns
     * by position in this order.
     */
    public static final String CREATE_INFO_TABLE = "CREATE TABLE " + INFO_TABLE + "(" + EXAM_ID + " TEXT, " + EXAM_NAME + " TEXT, " + BCS_LINK + " TEXT, " + BCS_TOTAL_QUESTIONS + " TEXT, " + LOADED + " TEXT);";
    public static final String DROP_INFO_TABLE = "DROP TABLE IF EXISTS " + INFO_TABLE;



    /**
     * The schema version is 1; raising it runs onUpgrade, which discards all stored data.
     */
    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }





    /**
     * Creates all three tables on first open. onUpgrade and deleteTable also reuse it to rebuild
     * after dropping.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase){

        sqLiteDatabase.execSQL(CREATE_INFO_TABLE);
        sqLiteDatabase.execSQL(CREATE_QUESTIONS_TABLE);
        sqLiteDatabase.execSQL(CREATE_TABLE_PROGRESS);
    }

    /**
     * No data survives an upgrade: all three tables are dropped and rebuilt empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion){
        sqLiteDatabase.execSQL(DROP_INFO_TABLE);
        sqLiteDatabase.execSQL(DROP_QUESTIONS_TABLE);
        sqLiteDatabase.execSQL(DROP_TABLE_PROGRESS);
        onCreate(sqLiteDatabase);
    }



    /**
     * Empties the whole database the same way onUpgrade does.
     */
    public void deleteTable(){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL(DROP_INFO_TABLE);
        sqLiteDatabase.execSQL(DROP_QUESTIONS_TABLE);
        sqLiteDatabase.execSQL(DROP_TABLE_PROGRESS);
        onCreate(sqLiteDatabase);
    }

    /**
     * Drops and recreates only the progress table, so no progress rows remain while info and
     * questions stay. resetProgress instead keeps the rows.
     */
    public void clearProgress(){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL(DROP_TABLE_PROGRESS);
        sqLiteDatabase.execSQL(CREATE_TABLE_PROGRESS);
    }


    /**
     * Adds a new info row on every call; calling again with the same exam adds a second row rather
     * than replacing the first.
     */
    public void makeInfoTable(Info info)
    {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(EXAM_ID, info.getExam_id());
        contentValues.put(EXAM_NAME, info.getName());
        contentValues.put(BCS_LINK, info.getLink());
        contentValues.put(BCS_TOTAL_QUESTIONS, info.getTotal_questions());
        contentValues.put(LOADED, info.getIsLoaded());
        sqLiteDatabase.insert(INFO_TABLE, null, contentValues);
        sqLiteDatabase.close();
    }

    /**
     * Returns every info row, or an empty list when the table has none. The five columns go to the
     * Info constructor by position.
     */
    public ArrayList<Info> getInfo() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + INFO_TABLE;
        Cursor cursor = null;
        ArrayList<Info> allEntry = new ArrayList<Info>();
        try {
            cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    allEntry.add(new Info(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
                } while (cursor.moveToNext());
            }
        } finally {
            // Each close is wrapped on its own, so a failure closing the cursor still lets the
            // database close.
            try { cursor.close(); } catch (Exception ignore) {}
            try { sqLiteDatabase.close(); } catch (Exception ignore) {}
        }
        return allEntry;
    }

    /**
     * Returns true when the info table has no rows or the count query yields no row.
     */
    public boolean isInfoEmpty()
    {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT COUNT(*) FROM " + INFO_TABLE, null);
        boolean value = true;
        if(cursor != null && cursor.moveToFirst() && cursor.getInt(0) != 0){
            value = false;
        }

        if(cursor != null){
            cursor.close();
        }
        return value;
    }

    /**
     * Returns the loaded text of the first row with this exam id, or null when none matches.
     * updateInfo writes this value.
     */
    public String isBcsLoaded(String examid) {

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String loaded = null;
        Cursor cursor =  sqLiteDatabase.rawQuery("SELECT loaded FROM " + INFO_TABLE + " WHERE exam_id = ?", new String[]{examid});

        if(cursor.moveToFirst()){
            loaded = cursor.getString(0);
        }
        sqLiteDatabase.close();
        cursor.close();
        return loaded;
    }


    /**
     * Stores one question with its options, answer and image, tagged with the exam id and question
     * id that getNextQuestion uses to find it again.
     */
    public void insertEntryQuestions(Questions questions, String exam_id, String question_id) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(QUESTION, questions.getQuestion());
        contentValues.put(OPTION_1,questions.getOptions().getOption1());
        contentValues.put(OPTION_2, questions.getOptions().getOption2());
        contentValues.put(OPTION_3, questions.getOptions().getOption3());
        contentValues.put(OPTION_4, questions.getOptions().getOption4());
        contentValues.put(ANSWER, questions.getAnswer());
        contentValues.put(IMAGE, questions.getImage());
        contentValues.put(EXAM_ID, exam_id);
        contentValues.put(QUESTION_ID, question_id);

        sqLiteDatabase.insert(QUESTIONS_TABLE, null, contentValues);
        sqLiteDatabase.close();
    }

    /**
     * clearProgress runs first, so building the table again does not duplicate rows.
     */
    public void makeProgressTable(ArrayList<Info> info) {
        clearProgress();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // one level per 20 questions of each exam
        for(int i = 1; i <= info.size(); i++) {
            // The same ContentValues is reused: each exam's id overwrites the previous one, and
            // the level fields are rewritten before every insert.
            contentValues.put(EXAM_ID, info.get(i-1).getExam_id());
            // Levels come from integer division of the total by 20. A total of 45 gives levels 1
            // and 2 and leaves 5 questions outside any level, and a total under 20 gives none. A
            // non-numeric total makes parseInt throw NumberFormatException.
            for(int j = 1; j <= Integer.parseInt(info.get(i - 1).getTotal_questions())/20; j++) {
                contentValues.put(LEVEL_ID, j);
                contentValues.put(PROGRESS, 0);
                contentValues.put(COUNT, 1);
                contentValues.put(LASTID, 0);
                sqLiteDatabase.insert(PROGRESS_TABLE, null, contentValues);
            }
        }
        sqLiteDatabase.close();
        // Records through MainActivity's editor that the progress table was built, even when no
        // rows were inserted.
        MainActivity.editor.putBoolean("progressTable", true);
        MainActivity.editor.apply();
    }

    /**
     * Adds one to a single level's progress. The exam id is bound as a parameter while the level
     * id is written into the SQL as a number; with no matching row nothing changes.
     */
    public void updateProgress(String exam_id, int level_id) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.execSQL("UPDATE " + PROGRESS_TABLE + " SET  " + PROGRESS + " = " + PROGRESS + "+1 WHERE " + EXAM_ID + " = ? AND " + LEVEL_ID + " = " + level_id, new Object[]{exam_id});
        sqLiteDatabase.close();
    }

    /**
     * Sets one level's progress to zero, leaving count and lastid as they are.
     */
    public void makeProgressZero(String exam_id, int level_id) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.execSQL("UPDATE " + PROGRESS_TABLE + " SET  " + PROGRESS + " = 0 WHERE " + EXAM_ID + " = ? AND " + LEVEL_ID + " = " + level_id, new Object[]{exam_id});
        sqLiteDatabase.close();
    }

    /**
     * Removes all stored questions of one exam; info and progress rows stay.
     */
    public void deleteQuestions(String exam_id) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.execSQL("DELETE FROM " + QUESTIONS_TABLE +  " WHERE  " + EXAM_ID + " = ?", new Object[]{exam_id});
        sqLiteDatabase.close();
    }

    /**
     * Returns the name from the first info row with this exam id, or null if there is none.
     */
    public String getExamName(String exam_id) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String examName = null;
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT " + EXAM_NAME + " FROM " + " " + INFO_TABLE +" WHERE " + EXAM_ID +" = ?", new String[]{exam_id});
        if(cursor.moveToFirst()){
            examName = cursor.getString(0);
        }
        sqLiteDatabase.close();
        cursor.close();
        return examName;
    }

    /**
     * Puts every progress row back to its starting values 0, 1 and 0 without removing rows.
     */
    public void resetProgress() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.execSQL("UPDATE " + PROGRESS_TABLE + " SET  " + PROGRESS + " = 0, " + COUNT + " = 1, " + LASTID + " = 0");
        sqLiteDatabase.close();
    }

    /**
     * Overwrites one level's count with the given value.
     */
    public void updateCount(String exam_id, int level_id, int count) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.execSQL("UPDATE " + PROGRESS_TABLE + " SET  " + COUNT + " = " + count + " WHERE " + EXAM_ID + " = ? AND " + LEVEL_ID + " = " + level_id, new Object[]{exam_id});
        sqLiteDatabase.close();
    }


    /**
     * Returns 0 when no row matches, the same as a level with no progress yet.
     */
    public int getLevelProgress(String exam_id, int level_id) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        int progress = 0;
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT " + PROGRESS +" FROM " + " " + PROGRESS_TABLE +" WHERE " + EXAM_ID + " = ? AND " + LEVEL_ID + " = " + level_id , new String[]{exam_id});
        if(cursor.moveToFirst()){
            progress = cursor.getInt(0);
        }
        sqLiteDatabase.close();
        cursor.close();
        return progress;
    }

    /**
     * Returns 0 when no row matches, the same value a freshly built row holds.
     */
    public int getLastID(String exam_id, int level_id) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        int last_id = 0;
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT " + LASTID +" FROM " + " " + PROGRESS_TABLE +" WHERE " + EXAM_ID +" = ? AND " + LEVEL_ID + " = " + level_id , new String[]{exam_id});
        if(cursor.moveToFirst()){
            last_id = cursor.getInt(0);
        }
        sqLiteDatabase.close();
        cursor.close();
        return last_id;
    }

    /**
     * Stores the id as the level's lastid, which getLastID reads back.
     */
    public void setLastID(String exam_id, int level_id, int id) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.execSQL("UPDATE " + PROGRESS_TABLE + " SET  " + LASTID + " = " + id + " WHERE " + EXAM_ID + " = ? AND " + LEVEL_ID + " = " + level_id, new Object[]{exam_id});
        sqLiteDatabase.close();
    }

    /**
     * Returns 0 when no row matches, while a freshly built row holds 1, so a missing level can be
     * told apart from a new one.
     */
    public int getCount(String exam_id, int level_id) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        int count = 0;
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT " + COUNT +" FROM " + " " + PROGRESS_TABLE +" WHERE " + EXAM_ID +" = ? AND " + LEVEL_ID + " = " + level_id , new String[]{exam_id});
        if(cursor.moveToFirst()){
            count = cursor.getInt(0);
        }
        sqLiteDatabase.close();
        cursor.close();
        return count;
    }


    /**
     * Adds up progress over all levels of one exam; levels holding 3 and 5 give 8. SUM always
     * yields one row, holding NULL when no level matches.
     */
    public int getChapterProgress(String exam_id) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        int total_progress = 0;

        Cursor cursor =  sqLiteDatabase.rawQuery("SELECT SUM(" + PROGRESS + ") AS total FROM  " + PROGRESS_TABLE + " WHERE " + EXAM_ID + " = ?" , new String[]{exam_id});
        if(cursor.moveToFirst()){
            total_progress =  cursor.getInt(0);
        }
        sqLiteDatabase.close();
        cursor.close();

        return total_progress;
    }

    /**
     * Returns the matching question's fields by key, or an empty map when none matches. Because
     * q_id is a TEXT column, SQLite compares last_id as text, so 7 matches a stored "7" but not
     * "07".
     */
    public HashMap<String,String> getNextQuestion(String exam_id, int last_id) {

        HashMap<String, String> question = new HashMap<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + QUESTIONS_TABLE + " WHERE " + EXAM_ID + " = ?" + " AND " + QUESTION_ID +" = " + last_id , new String[]{exam_id});

        if(cursor.moveToFirst()){
            question.put("question", cursor.getString(1));
            question.put("option1", cursor.getString(2));
            question.put("option2", cursor.getString(3));
            question.put("option3", cursor.getString(4));
            question.put("option4", cursor.getString(5));
            question.put("answer", cursor.getString(6));
            // Position 9 is the image column; positions 7 and 8, the exam and question ids, are
            // not copied.
            question.put("image", cursor.getString(9));
           }

        sqLiteDatabase.close();
        cursor.close();
        return question;
    }

    /**
     * Replaces the loaded value of every info row with this exam id, which isBcsLoaded later
     * returns.
     */
    public void updateInfo(String exam_id, String value) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.execSQL("UPDATE " + INFO_TABLE + " SET  " + LOADED + " = ? WHERE " + EXAM_ID + " = ?", new Object[]{value, exam_id});
        sqLiteDatabase.close();

    }

    /**
     * Logs each question's exam id, question id and answer parsed as an int. An answer that is not
     * an integer string makes parseInt throw NumberFormatException.
     */
    public void testAnswers() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + QUESTIONS_TABLE, null);

        if(cursor.moveToFirst()) {
            do {
                Log.d("loggg", cursor.getString(7) + " " + cursor.getString(8) + " " + Integer.parseInt(cursor.getString(6)));

            } while (cursor.moveToNext());
        }
        sqLiteDatabase.close();
        cursor.close();
    }
}
