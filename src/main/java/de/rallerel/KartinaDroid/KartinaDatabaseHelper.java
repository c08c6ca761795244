/*
 * SQLite open helper that takes its database name, every SQL statement and its log text from the
 * strings table, which is unmasked when the class loads. The platform calls onCreate for a new
 * database and onUpgrade when the stored schema version is below 2. onUpgrade runs three
 * statements and then reruns onCreate.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class KartinaDatabaseHelper extends SQLiteOpenHelper {
	private static final int ConstMaskSize = 5;
	/**
	 * This must stay above strings, since static initializers run in textual order and decoding
	 * reads this key.
	 */
	private static final int consts[] = new int[] { 0x15, 0x08, 0x79, 0x46,
			0x46, };

	private static final String strings[] = {
		decodeChars(toCharArray(
				"" // 0
		)),
		decodeChars(toCharArray(
				"" // 1
		)),
		decodeChars(toCharArray(
				"" // 2
		)),
		decodeChars(toCharArray(
				"" // 3
		)),
		decodeChars(toCharArray(
				"" // 4
		)),
		decodeChars(toCharArray(
				"" // 5
		)),
		decodeChars(toCharArray(
				"" // 6
		)),
		decodeChars(toCharArray(
				"" // 7
		)),
		decodeChars(toCharArray(
				"" // 8
		)),
		decodeChars(toCharArray(
				"" // 9
		)),
		decodeChars(toCharArray(
				"" // 10
		)),
		};

	// XOR-decodes the buffer with the repeating key above
	private static String decodeChars(char buffer[]) {
		for (int i = 0, max = buffer.length; i < max; ++i) {
			buffer[i] ^= (char) (consts[i % ConstMaskSize]);
		}
		return new String(buffer).intern();
	}

	private static char[] toCharArray(String value) {
		char[] res = value.toCharArray();
		if (res.length == 1) {
			// very short values get their first char masked once more
			res[0] ^= 0x46;
		}
		return res;
	}

	public KartinaDatabaseHelper(Context context) {
		// strings[10] is the database name, and 2 is the schema version; raising it makes existing
		// databases go through onUpgrade.
		super(context, strings[10], null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(strings[0]);
		db.execSQL(strings[1]);
		db.execSQL(strings[2]);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v(strings[7], strings[3] + oldVersion + strings[6] + newVersion
				+ strings[9]);
		db.execSQL(strings[5]);
		db.execSQL(strings[4]);
		db.execSQL(strings[8]);
		onCreate(db);
	}
}
