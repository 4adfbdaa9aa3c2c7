/*
 * Keeps three SQLite tables behind one shared helper: book holds one open time per book, lesson
 * holds one row per lesson and topic pair, and evaluation holds one word score list per homework
 * and question. Every access method is synchronized on the single instance. Each table's key makes
 * a repeated insert replace the earlier row rather than add a second one.
 */
package com.zalbevia.student.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalbevia.student.db.BookEntity;
import com.zalbevia.student.db.Evaluation;
import com.zalbevia.student.db.LessonEntity;

import java.util.Date;

/**
 * The local database: opened books, downloaded lessons (status 2 = downloaded, with the checksum
 * of the downloaded version) and the speech evaluations of unsubmitted homework.
 */
public class DbManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "student.db";
    /**
     * Raising this version calls onUpgrade on an existing database, and onUpgrade as it stands
     * leaves the tables unchanged; onCreate runs only when no database exists yet.
     */
    private static final int DB_VERSION = 1;

    private static DbManager instance;

    /**
     * The application context is kept rather than the caller's, and only the first call's context
     * is used.
     */
    public static synchronized DbManager getInstance(Context context) {
        if (instance == null) {
            instance = new DbManager(context.getApplicationContext());
        }
        return instance;
    }

    private DbManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book (book_id INTEGER PRIMARY KEY, open_time INTEGER)");
        // REPLACE on (lesson_id, topic_id) makes a second insert of the same pair delete the old
        // row and add a new one, so the AUTOINCREMENT id changes while the pair stays unique.
        db.execSQL("CREATE TABLE lesson (id INTEGER PRIMARY KEY AUTOINCREMENT, lesson_id INTEGER NOT NULL,"
                + " book_id INTEGER, topic_id INTEGER NOT NULL, status INTEGER, check_sum TEXT, update_time INTEGER,"
                + " UNIQUE (lesson_id, topic_id) ON CONFLICT REPLACE)");
        // The composite key with REPLACE keeps at most one evaluation per homework and question.
        db.execSQL("CREATE TABLE evaluation (homework_id INTEGER NOT NULL, question_id INTEGER NOT NULL,"
                + " word_score_list TEXT, PRIMARY KEY (homework_id, question_id) ON CONFLICT REPLACE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The stored status of a lesson's topic, 0 when none is stored.
     */
    public synchronized int getLessonStatus(int lessonId, int topicId) {
        // Boxing lessonId lets it pass getLesson's null check; a row whose status column is NULL
        // also counts as 0.
        LessonEntity lesson = getLesson(Integer.valueOf(lessonId), topicId);
        return lesson != null && lesson.getStatus() != null ? lesson.getStatus().intValue() : 0;
    }

    /**
     * Replaces any row of the same lesson and topic.
     */
    public synchronized void insertLesson(LessonEntity lesson) {
        ContentValues values = new ContentValues();
        values.put("lesson_id", lesson.getLessonId());
        values.put("book_id", lesson.getBookId());
        // topic_id is NOT NULL, so a null topic id is stored as 0, and getLesson with topicId 0
        // finds such rows.
        values.put("topic_id", lesson.getTopicId() != null ? lesson.getTopicId() : Integer.valueOf(0));
        values.put("status", lesson.getStatus());
        values.put("check_sum", lesson.getCheckSum());
        // update_time is in epoch milliseconds; when the entity has no date, the time of the
        // insert is used.
        values.put("update_time", lesson.getDate() != null ? lesson.getDate().getTime() : System.currentTimeMillis());
        // The lesson table's own REPLACE clause makes this plain insert replace a duplicate; the
        // book table has no such clause, which is why insertBook uses insertWithOnConflict.
        getWritableDatabase().insert("lesson", null, values);
    }

    /**
     * null when no row is stored for this lesson and topic.
     */
    public synchronized LessonEntity getLesson(Integer lessonId, int topicId) {
        if (lessonId == null) return null;
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, lesson_id, book_id, topic_id, status, check_sum, update_time FROM lesson WHERE lesson_id = ? AND topic_id = ?",
                new String[]{String.valueOf(lessonId), String.valueOf(topicId)});
        try {
            if (!cursor.moveToFirst()) return null;
            // Column indexes follow the SELECT order, and book_id and status become null for a
            // NULL column rather than 0.
            return new LessonEntity(cursor.getLong(0), cursor.getInt(1),
                    cursor.isNull(2) ? null : Integer.valueOf(cursor.getInt(2)), cursor.getInt(3),
                    cursor.isNull(4) ? null : Integer.valueOf(cursor.getInt(4)), cursor.getString(5),
                    new Date(cursor.getLong(6)));
        } finally {
            // Closing in finally means neither the early return nor a failing read leaves the
            // cursor open.
            cursor.close();
        }
    }

    /**
     * Forgets every downloaded lesson, for when the downloads are deleted.
     */
    synchronized void clearLessons() {
        // A null where clause removes every row, so getLessonStatus returns 0 for each lesson
        // afterwards.
        getWritableDatabase().delete("lesson", null, null);
    }

    /**
     * Records that a book was opened; reopening replaces the time.
     */
    public synchronized void insertBook(BookEntity book) {
        ContentValues values = new ContentValues();
        values.put("book_id", book.getBookId());
        values.put("open_time", book.getDate() != null ? book.getDate().getTime() : System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("book", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * null when no evaluation is stored for this question.
     */
    public synchronized Evaluation findEvaluation(int homeworkId, int questionId) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT word_score_list FROM evaluation WHERE homework_id = ? AND question_id = ?",
                new String[]{String.valueOf(homeworkId), String.valueOf(questionId)});
        try {
            // No row means no evaluation was saved, or markSubmitted or deleteEvaluation removed
            // it.
            if (!cursor.moveToFirst()) return null;
            Evaluation evaluation = new Evaluation();
            evaluation.setHomeworkId(homeworkId);
            evaluation.setQuestionId(questionId);
            evaluation.setWordScoreList(cursor.getString(0));
            return evaluation;
        } finally {
            cursor.close();
        }
    }

    public synchronized void deleteEvaluation(int homeworkId, int questionId) {
        getWritableDatabase().delete("evaluation", "homework_id = ? AND question_id = ?",
                new String[]{String.valueOf(homeworkId), String.valueOf(questionId)});
    }

    /**
     * Replaces any evaluation of the same question.
     */
    public synchronized void saveEvaluation(Evaluation evaluation) {
        ContentValues values = new ContentValues();
        values.put("homework_id", evaluation.getHomeworkId());
        values.put("question_id", evaluation.getQuestionId());
        values.put("word_score_list", evaluation.getWordScoreList());
        // The (homework_id, question_id) key with REPLACE makes this overwrite the question's
        // earlier word score list.
        getWritableDatabase().insert("evaluation", null, values);
    }

    /**
     * A submitted homework keeps no local evaluations: the server holds its answers now.
     */
    public synchronized void markSubmitted(int homeworkId) {
        // One delete removes every question's row for this homework, while evaluations of other
        // homework stay.
        getWritableDatabase().delete("evaluation", "homework_id = ?", new String[]{String.valueOf(homeworkId)});
    }
}
