/*
 * Stores and reads text values by a url string in the helper's table. insertData looks for an
 * existing row on the same open connection, then updates that row or inserts a new one. selectData
 * returns the data column of the first matching row, or an empty string when no row matches. Each
 * method opens a database from the shared helper and closes it before returning.
 */
package com.minefen.landlord.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minefen.landlord.database.SQLiteHelper;

public class AllDataDao {
	
	private SQLiteHelper helper;
	
	public AllDataDao(Context context){
		helper = new SQLiteHelper(context);
	}
    /** 
     * 添加一条数据，url已存在时更新该条数据
     * @param alldataBean
     */  
    public void insertData(AlldataBean alldataBean){  
        SQLiteDatabase db = helper.getWritableDatabase();  
        ContentValues values = new ContentValues();  
        // If several rows share the url, the update changes all of them.
        if (isExsit(alldataBean.getUrl(), db)) {
        	values.put("data", alldataBean.getData());  
        	db.update(SQLiteHelper.TABLE_NAME, values, "url=?", new String[]{alldataBean.getUrl()});
		}else {
			values.put("url", alldataBean.getUrl());  
			values.put("data", alldataBean.getData());  
			db.insert(SQLiteHelper.TABLE_NAME, null, values);  
		}
        db.close(); 
    }
    
    private boolean isExsit(String url,SQLiteDatabase db) {
    	boolean flag = false;
    	String sql = "select * from "+SQLiteHelper.TABLE_NAME + " where url=?";
    	Cursor cursor = db.rawQuery(sql, new String[]{url});
    	// moveToNext returns true when the query found at least one row.
    	flag = cursor.moveToNext();
    	cursor.close();
    	return flag;
	}
    
    public void updateData(AlldataBean alldataBean){  
        SQLiteDatabase db = helper.getWritableDatabase();  
        ContentValues values = new ContentValues();  
        values.put("data", alldataBean.getData());  
        // Changes only existing rows. When no row has this url, nothing is written.
        db.update(SQLiteHelper.TABLE_NAME, values, "url=?", new String[]{alldataBean.getUrl()});
        db.close(); 
    }
    
    public String selectData(String url) {
    	// Callers test for this empty string to mean "not found".
    	String str = "";
    	SQLiteDatabase db = helper.getReadableDatabase();
    	String sql = "select * from "+SQLiteHelper.TABLE_NAME + " where url=?";
    	Cursor cursor = db.rawQuery(sql, new String[]{url});
    	if (cursor.moveToNext()) {
    		// Index 2 is the data column (id 0, url 1, data 2).
    		str = cursor.getString(2);
		}
    	if (cursor != null) {
    		cursor.close();
		}
    	db.close(); 
    	return str;
	}
    
}
