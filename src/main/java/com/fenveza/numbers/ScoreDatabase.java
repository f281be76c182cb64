/*
 * Keeps finished-game scores in one SQLite table with an autoincrement id, a type and a score.
 * Callers open it, add or read the scores of one type, then close it.
 */
package com.fenveza.numbers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The scores of finished games, by type (GameActivity.TYPE_*), in the order they were played.
 */
public class ScoreDatabase extends SQLiteOpenHelper {

	private SQLiteDatabase mDb;

	public ScoreDatabase(Context context) {
		super(context, "scores.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE scores (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL, score INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Must run before addScore or getAllScores, because both use the handle it sets.
	 */
	public void open() {
		mDb = getWritableDatabase();
	}

	public void addScore(int type, int score) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("score", score);
		mDb.insert("scores", null, values);
	}

	public List<Integer> getAllScores(int type) {
		List<Integer> scores = new ArrayList<Integer>();
		// Ordering by the autoincrement _id returns scores in insertion order, and a type with no
		// rows yields an empty list.
		Cursor cursor = mDb.rawQuery("SELECT score FROM scores WHERE type = ? ORDER BY _id", new String[] { String.valueOf(type) });
		while (cursor.moveToNext()) {
			scores.add(cursor.getInt(0));
		}
		cursor.close();
		return scores;
	}
}
