/*
 * Base for table-backed models: a subclass describes its columns in a TableProperties, and this
 * class turns that into a create statement for MySqlLite and runs inserts, deletes and full or
 * filtered reads. Each database method opens its own helper and connection and closes both before
 * returning. Rows come back through the subclass's cursorToT, which can read columns by name with
 * getString, getLong and getDouble.
 */
package com.brivavik.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class SQLClass <T> {
	protected abstract TableProperties getProperties();
	protected abstract ContentValues getContentValues();
	/**
	 * Builds one model from the cursor's current row; callers position the cursor first.
	 */
	protected abstract SQLClass cursorToT(Cursor cursor);
	protected abstract String getTablename();
	
	/**
	 * getAll and create pass false and close the cursor themselves: getAll advances one cursor
	 * over every row, and create may find no row to read.
	 */
	SQLClass cursorToT(Cursor cursor, boolean closeCursor){
		SQLClass result = cursorToT(cursor);
		
		if(closeCursor){
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Columns appear in the order they were added; with a text primary key id and an integer time
	 * with formula "not null", the result is "create table T ( id text primary key ,time integer
	 * not null ) ".
	 */
	public String getCreateQuery(){
		TableProperties columnsProperites = getProperties();

		String sql = "create table " + getTablename();
		sql += " ( ";

		boolean first = true;
		for (String column: columnsProperites.getColumnNames()) {

			if(first==false){
				sql += ",";
			}
			first = false;

			sql += column + " " + columnsProperites.getColumnSqlQuery(column);
		}

		sql += " ) ";

		return sql;
	}
	
	public String getDropQuery(){
		return "DROP TABLE IF EXISTS " + getTablename();
	}
	
	/**
	 * Inserts this object's content values, then reads the stored row back by matching the rowid
	 * from insert against the primary key column; returns null when that lookup finds no row.
	 */
	public SQLClass create(Context context){
        MySqlLite mySqlLite = new MySqlLite(context);
		SQLiteDatabase db = mySqlLite.getWritableDatabase();
		ContentValues values = getContentValues();
		long id = db.insert(getTablename(), null, values);
        Cursor cursor = db.query(this.getTablename(),
                null, this.getProperties().getPrimaryKey() + "=" + id, null, null, null, null);
        SQLClass newValue = null;
        if (cursor.moveToFirst()) {
            newValue = cursorToT(cursor, false);
        }
        cursor.close();
        db.close();
        mySqlLite.close();
        return newValue;
	}
	
	/**
	 * The where text goes straight to SQLiteDatabase.delete, so a null where removes every row.
	 */
	public void delete(Context context,String where){
        MySqlLite mySqlLite = new MySqlLite(context);
		SQLiteDatabase db = mySqlLite.getWritableDatabase();
		db.delete(getTablename(), where, null);

        mySqlLite.close();
        db.close();
	}
	
	public List<SQLClass> getAll(Context context){
        return getAll(context,null);
	}
	
	public List<SQLClass> getAll(Context context, String where){
        MySqlLite mySqlLite = new MySqlLite(context);
		SQLiteDatabase db = mySqlLite.getWritableDatabase();
		List<SQLClass> values = new ArrayList<SQLClass>();
		Cursor cursor = db.query(getTablename(),
				null, where, null, null, null, null);
		// On an empty result moveToFirst leaves isAfterLast true, so the loop never runs and an
		// empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			values.add(cursorToT(cursor, false));
		    cursor.moveToNext();
		}
		cursor.close();
        db.close();
        mySqlLite.close();
		return values;
	}
	
	/**
	 * columnName must be one added to TableProperties, since its declared type is looked up and
	 * compared; an empty string comes back when that type is not TEXT or the cursor lacks the
	 * column.
	 */
	public String getString(Cursor cursor, String columnName){
		TableProperties propertiesTable = getProperties();
		DataType thisDataType = propertiesTable.getColumnType(columnName);
		
		List<String> columns = Arrays.asList(cursor.getColumnNames());
		int columnIndex = columns.indexOf(columnName);
		
		if(thisDataType.equals(DataType.TEXT) == true && columnIndex > -1){
			return cursor.getString(columnIndex);
		}else{
			return "";
		}
	}
	
	/**
	 * Same checks as getString but for INTEGER, returning 0 otherwise, so a stored 0 and an absent
	 * column look the same.
	 */
	public long getLong(Cursor cursor, String columnName){
		TableProperties propertiesTable = getProperties();
		DataType thisDataType = propertiesTable.getColumnType(columnName);
		
		List<String> columns = Arrays.asList(cursor.getColumnNames());
		int columnIndex = columns.indexOf(columnName);
		
		if(thisDataType.equals(DataType.INTEGER) == true && columnIndex > -1){
			return cursor.getLong(columnIndex);
		}else{
			return 0;
		}
	}
	
	/**
	 * As getLong, for REAL columns.
	 */
	public double getDouble(Cursor cursor, String columnName){
		TableProperties propertiesTable = getProperties();
		DataType thisDataType = propertiesTable.getColumnType(columnName);
		
		List<String> columns = Arrays.asList(cursor.getColumnNames());
		int columnIndex = columns.indexOf(columnName);
		
		if(thisDataType.equals(DataType.REAL) == true && columnIndex > -1){
			return cursor.getDouble(columnIndex);
		}else{
			return 0;
		}
	}

	public enum DataType{
	    TEXT,
	    INTEGER,
	    REAL
	}
	
	public class TableProperties {
		private ArrayList<String> allColumns;
		private HashMap<String, DataType> columnsType;
		private HashMap<String, String> columnsSql;
		private String primaryKey;
		
		public TableProperties(){
			allColumns = new ArrayList<String>();
			columnsType = new HashMap<String, DataType>();
			columnsSql = new HashMap<String, String>();
			
			primaryKey = "";
		}
		
		public void add(String columnName, DataType dataType){
			add(columnName, dataType, "", false);
		}
		
		public void add(String columnName, DataType dataType, String sqlFomula){
			add(columnName, dataType, sqlFomula, false);
		}
		
		/**
		 * The stored fragment is the type keyword, then "primary key " if asked, then sqlFomula,
		 * so ("time", INTEGER, "not null") stores "integer not null".
		 */
		public void add(String columnName, DataType dataType, String sqlFomula, boolean isPrimaryKey){
			String sql = "";
						
			if(dataType.equals(DataType.TEXT)){
				sql += "text ";
			}else if(dataType.equals(DataType.INTEGER)){
				sql += "integer ";
			}else if(dataType.equals(DataType.REAL)){
				sql += "real ";
			}else{
				return;
			}
			
			if(isPrimaryKey == true){
				// Primary Key is used!
				if(primaryKey.equals("") == false){
					return;
				}
				
				primaryKey = columnName;
				sql += "primary key ";
			}
			
			// Adding a name twice lists it twice in allColumns while both maps keep the latest
			// entry.
			allColumns.add(columnName);
			columnsType.put(columnName, dataType);
			columnsSql.put(columnName, sql + sqlFomula);
		}
		
		/**
		 * Returns the internal list itself, so a caller's changes alter later create statements.
		 */
		public ArrayList<String> getColumnNames(){
			return allColumns;
		}
		
		public DataType getColumnType(String columnName){
			return columnsType.get(columnName);
		}
		
		public String getColumnSqlQuery(String columnName){
			if(columnsSql.containsKey(columnName)){
				return columnsSql.get(columnName);
			}else{
				return "";
			}
		}
		
		public String getPrimaryKey(){
			return primaryKey;
		}
	}
}
