/*
 * Stores Contact records in one SQLite table named "fav", with an autoincrement id, the caller
 * name, a unique save-time text, the delay, and an optional number and message body. Each method
 * opens the database through the helper; addContact and deleteContact close it afterwards. Reads
 * map columns by position, so every reader depends on the column order declared in onCreate.
 */
package com.calmezo.smsprank;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper
{
	static String table="fav";
	static int db_version=1;
	String db_name=Environment.getExternalStorageDirectory()+"/test.db";
	String key_id="id";
	String key_name="name";
	String key_time="time";
	String key_call_time="call_time";
	String m_number="m_number";
	String m_body="m_body";
	public DatabaseHandler(Context context)
	{
		// The table name doubles as the database name, at version 1; raising db_version makes
		// onUpgrade drop the table with all its rows and create it again.
		super(context, table, null, db_version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// ON CONFLICT FAIL makes a second row with the same time text fail; call_time is declared
		// TEXT, but the int stored there is read back with getInt.
		String createtable="CREATE TABLE "+table+"("+
				key_id+" INTEGER PRIMARY KEY autoincrement,"+key_name+" TEXT NOT NULL,"
				+key_time+" TEXT NOT NULL UNIQUE ON CONFLICT FAIL,"+key_call_time+" TEXT NOT NULL,"+m_number+" TEXT,"+m_body+" TEXT)";
		db.execSQL(createtable);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		db.execSQL("DROP TABLE IF EXISTS "+table);
		onCreate(db);
		
	}
	
	public void addContact(Contact contact)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put(key_name, contact.getName());
		cv.put(key_time, contact.gettime());
		cv.put(key_call_time, contact.getcall_time());
		cv.put(m_number, contact.getm_number());
		cv.put(m_body, contact.getm_body());
		
		// The result of insert is not used, so a row rejected by the UNIQUE time column is dropped
		// without notice.
		db.insert(table, null, cv);
		db.close();
	}
	
	public Contact getContact(int id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// The columns are listed in the order that the Contact constructor takes them.
		Cursor cursor = db.query(table, new String[] { key_id,
				key_name,key_time,key_call_time,m_number,m_body }, key_id + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();
		
		
		Contact contact=new Contact(Integer.parseInt(cursor.getString(0)), cursor.getString(1),cursor.getString(2),cursor.getInt(3),cursor.getString(4),cursor.getString(5));
		cursor.close();
		return contact;
	}
	
	public List<Contact> getallContacts()
	{
		List<Contact> contactList=new ArrayList<Contact>();
		String selectQuery = "SELECT  * FROM " + table;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		if(cursor.moveToFirst())
		{
			do
			{
				Contact contact=new Contact();
				// Columns are read by index, which relies on SELECT * returning them in the order
				// defined in onCreate.
				contact.setId(Integer.parseInt(cursor.getString(0)));
				contact.setName(cursor.getString(1));
				contact.settime(cursor.getString(2));
				contact.setcall_time(cursor.getInt(3));
				contact.setm_number(cursor.getString(4));
				contact.setm_body(cursor.getString(5));
				contactList.add(contact);
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		return contactList;	
	}
	
	public int getContactsCount()
	{
		// Counts rows by loading them all into a cursor and taking its size.
		String countQuery = "SELECT  * FROM " + table;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;		
	}
	
	public int updateContact(Contact contact)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues content = new ContentValues();
		// Only the name is rewritten; the result is the number of rows changed, 0 when no row has
		// that id.
		content.put(key_name, contact.getName());
		

		return db.update(table, content, key_id + " = ?",
				new String[] { String.valueOf(contact.getId()) });

	}
	
	public void deleteContact(String time)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// The time is bound as a parameter, and because time is UNIQUE this deletes at most one
		// row.
		db.execSQL("delete  from "+ table +" where time=?", new Object[] { time });
		db.close();
		
		
	}
	
	public void deleteall()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from "+ table);
		
		
	}

	
}
