/*
 * Stores bookmarks in one SQLite table with a required title, optional content and an integer
 * BOOKMARK_INDEX that is the primary key. insertConfig, deleteConfig and loadConfigs work on the
 * database of the helper at Application.mainActivity.__bookdb, while configCount and the
 * setString/setInt updates use this instance. Each operation opens a database and closes it after
 * its query. setBookId must run before setString or setInt, because it builds the selection those
 * updates use to match rows by title.
 */
package com.cyrinix.magazine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cyrinix.magazine.util.Application;

/**
 * 书签数据库
 * 
 * 记录以下信息：
 * 1.书签标题：varchar
 * 2.书签的内容：varchar
 * 3.书签位置：integer
 */

public class BookDB extends SQLiteOpenHelper
{
	private static final String __dbName = "BookMark.db";
	private static final int __dbVersion = 1;
	private static final String __tableName = "BookMark";
	/**
	 * Positions in __columns, so setString(BOOKMARK_CONTENT, v) writes the BOOKMARK_CONTENT
	 * column.
	 */
	public static final int BOOKMARK_TITLE = 0;
	public static final int BOOKMARK_CONTENT = 1;
	public static final int BOOKMARK_INDEX = 2;
	private String __columns[] = { "BOOKMARK_TITLE",
					"BOOKMARK_CONTENT",
					"BOOKMARK_INDEX" };
	private String __bookId = "";
	/**
	 * Filled by setBookId and passed unchanged to update() in setValue.
	 */
	private String __selection = "";
	private String[] __selectionArgs = null;

	public BookDB(Context context)
	{
		super(context, __dbName, null, __dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String bDDL;
		// Because BOOKMARK_INDEX is the primary key, a second insert with the same index fails and
		// insertConfig returns false.
		bDDL = "create table " + __tableName;
		bDDL = bDDL + "(";
		bDDL = bDDL + "BOOKMARK_TITLE"
				+ "              varchar                        not null,";
		bDDL = bDDL + "BOOKMARK_CONTENT"
				+ "            varchar                        null,";
		bDDL = bDDL + "BOOKMARK_INDEX"
				+ "              integer                        null,";
		bDDL = bDDL + "constraint PK_BOOKCONFIG primary key("
				+ "BOOKMARK_INDEX" + ")";
		bDDL = bDDL + ");";
		db.execSQL(bDDL);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);
	}

	public void setBookId(String bookId)
	{
		__bookId = bookId;
		// The book id is bound as an argument and compared against the title column.
		__selection = __columns[BookDB.BOOKMARK_TITLE] + " = ?";
		__selectionArgs = new String[] { __bookId };
	}

	public String getBookId()
	{
		return __bookId;
	}

	/**
	 * 获取书签数量
	 */
	public int configCount()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// Counts every row in the table and ignores the book id selection.
		Cursor cur = db.query(__tableName, __columns, null, null, null, null,
				__columns[BookDB.BOOKMARK_INDEX]);
		int iCount = cur.getCount();
		cur.close();
		db.close();
		return iCount;
	}

	/**
	 * 插入书签
	 * 
	 * @return 插入成功返回true
	 */
	public boolean insertConfig(String bookTitle, String bookContent,
			int imageIndex)
	{
		boolean result = true;
		long iSuccess;
		try
		{
			ContentValues cv = new ContentValues();
			cv.put(__columns[BookDB.BOOKMARK_TITLE], bookTitle);
			cv.put(__columns[BookDB.BOOKMARK_CONTENT], bookContent);
			cv.put(__columns[BookDB.BOOKMARK_INDEX], imageIndex);
			SQLiteDatabase db = Application.mainActivity.__bookdb
					.getWritableDatabase();
			iSuccess = db
					.insert(__tableName, null,
							cv);
			Log.i(null, "insertDB");
			db.close();
			// insert() returns -1 on failure and the row id otherwise; a thrown exception also
			// yields false.
			result = (iSuccess > -1) ? true : false;
		} catch (Exception e)
		{
			result = false;
		}
		return result;
	}

	/**
	 * 根据index删除相应的书签
	 * 
	 * @param imageIndex
	 * @return 删除成功返回true
	 */
	public boolean deleteConfig(int imageIndex)
	{
		boolean result = true;
		long iSuccess;
		try
		{
			SQLiteDatabase db = Application.mainActivity.__bookdb
					.getWritableDatabase();
			String[] indexStr = { String.valueOf(imageIndex) };
			iSuccess = db.delete(
					__tableName,
					"BOOKMARK_INDEX=?", indexStr);
			db.close();
			// delete() returns the number of rows removed, so an index with no matching row still
			// gives true; only an exception gives false.
			result = (iSuccess > -1) ? true : false;
		} catch (Exception e)
		{
			result = false;
		}
		return result;
	}

	/**
	 * 查询所有书签，没有书签时返回null
	 */
	public Cursor loadConfigs()
	{
		Cursor cur = null;
		SQLiteDatabase db = Application.mainActivity.__bookdb
				.getReadableDatabase();
		cur = db.query(__tableName,
				__columns, null, null, null, null,
				__columns[BookDB.BOOKMARK_INDEX]);
		// An empty table gives null rather than an empty cursor, so callers must check for null
		// before reading.
		if (cur.getCount() == 0)
		{
			cur.close();
			db.close();
			cur = null;
		} else
			db.close();
		return cur;
	}

	private boolean setValue(ContentValues cv)
	{
		boolean result = false;
		int iSuccess;
		try
		{
			SQLiteDatabase db = getWritableDatabase();
			iSuccess = db
					.update(__tableName, cv, __selection, __selectionArgs);
			db.close();
			// Succeeds only if at least one row matched __selection; exceptions are swallowed and
			// give false.
			result = (iSuccess > 0) ? true : false;
		} catch (Exception e)
		{
		}
		return result;
	}

	public boolean setString(int columnIndex, String value)
	{
		ContentValues cv = new ContentValues();
		// columnIndex must be 0 to 2 or this throws outside setValue's try block.
		String columnName = __columns[columnIndex];
		cv.put(columnName, value);
		return setValue(cv);
	}

	public boolean setInt(int columnIndex, int value)
	{
		ContentValues cv = new ContentValues();
		String columnName = __columns[columnIndex];
		cv.put(columnName, value);
		return setValue(cv);
	}
}
