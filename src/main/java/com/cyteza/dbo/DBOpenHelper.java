/*
 * Defines the SQLite schema for the app's data.db file through SQLiteOpenHelper. A new install
 * runs onCreate, which builds fourteen tables one execSQL at a time and then the four course
 * tables. An install at an older version runs onUpgrade, which only adds the comment and course
 * tables where they are absent and then calls UpdateTimeService.CleanDate. Both paths share
 * createCourseTables, so the course tables come out identical in new and upgraded databases.
 * Raising VERSION is what routes existing installs through onUpgrade.
 */
package com.cyteza.dbo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyteza.service.UpdateTimeService;

public class DBOpenHelper extends SQLiteOpenHelper {
	 private static final String DBNAME="data.db";//数据库名
	 private static final int VERSION=7; //数据库版本 
	 /**
	  * Kept from the constructor only so onUpgrade can pass it to UpdateTimeService.CleanDate.
	  */
	 private Context context;
	 public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
		this.context=context;
	}	

	 
	/**
	 * A plain create table without if not exists works here because SQLiteOpenHelper calls
	 * onCreate only when the database has just been created; a table name that already existed
	 * would make execSQL throw.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement is built by appending column definitions to ct. Every fragment except the
		// last ends with a comma, so the closing ")" completes valid SQL.
		String ct ="create table article_list (";
		       ct=ct+"aid int primary key,";
		       ct=ct+"pcid int,";
		       ct=ct+"cid int,";
		       ct=ct+"asimpletitle varchar(50),";
		       ct=ct+"alead varchar(1000),";
		       ct=ct+"asource varchar(100),";
		       ct=ct+"areleasetime datetime,";
		       ct=ct+"aistop bit,";
		       ct=ct+"akeys varchar(200),";
		       ct=ct+"updatetime datetime";
		       ct=ct+")";
		 db.execSQL(ct);
		 
		       ct ="create table article (";
		       // Columns declared int primary key are not rowid aliases in SQLite, so their values
		       // must come from each insert. By contrast, SQLite assigns the Integer primary key
		       // autoincrement ids used further down.
		       ct=ct+"aid int primary key,";
		       ct=ct+"atitle varchar(200),";
		       ct=ct+"acontent text,";
		       ct=ct+"aannex varchar(1000),";
		       ct=ct+"aisouturl bit,";
		       ct=ct+"aouturl varchar(200),";
		       ct=ct+"isread bit,";
		       ct=ct+"addtime datetime";
		       ct=ct+")";
		 db.execSQL(ct);
		 
		       ct ="create table subject (";
		       ct=ct+"sid int primary key,";
		       ct=ct+"sname varchar(50),";
		       ct=ct+"cid int,";
		       ct=ct+"sindex int";
		       ct=ct+")";       
		 db.execSQL(ct);
		       
		       ct ="create table chapter (";
		       ct=ct+"cpid int primary key,";
		       ct=ct+"cpname varchar(200),";
		       ct=ct+"sid int,";
		       ct=ct+"cptime datetime,";
		       ct=ct+"total int";
		       ct=ct+")";
		 db.execSQL(ct);
		       
		       ct ="create table knowledge (";
		       ct=ct+"kid int primary key,";
		       ct=ct+"ktitle varchar(1000),";
		       ct=ct+"kaudio varchar(100),";
		       ct=ct+"cpid int,";
		       ct=ct+"kindex int,";
		       ct=ct+"kcontent text,";
		       ct=ct+"imgpath varchar(1000),";
		       ct=ct+"isread bit,";
		       ct=ct+"addtime datetime";
		       ct=ct+")";
		 db.execSQL(ct);
		       
		       ct ="create table topic (";
		       ct=ct+"tid int primary key,";
		       ct=ct+"cpid int,";
		       ct=ct+"skcode varchar(10),";
		       ct=ct+"tname text,";
		       ct=ct+"toption text,";
		       ct=ct+"tanalytical text,";
		       ct=ct+"terange varchar(20),";
		       ct=ct+"tanswer varchar(20),";
		       ct=ct+"imgpath varchar(1000),";
		       ct=ct+"tindex int,";
		       ct=ct+"addtime datetime";
		       ct=ct+")";
		 db.execSQL(ct);

		       ct ="create table recently (";
		       ct=ct+"id Integer primary key autoincrement,";
		       ct=ct+"cid int,";
		       ct=ct+"sid int,";
		       ct=ct+"cpid int,";
		       ct=ct+"wid int,";
		       ct=ct+"vtype int";
		       ct=ct+")";
		 db.execSQL(ct);
		 
		       // dotopic has no primary key, so the same tid can be stored more than once.
		       ct ="create table dotopic (";
		       ct=ct+"tid int,";
		       ct=ct+"cid int,";
		       ct=ct+"sid int,";
		       ct=ct+"cpid int,";
		       ct=ct+"manswer varchar(20),";
		       ct=ct+"isright bit";//1,0
		       ct=ct+")";
		 db.execSQL(ct);
		 
		       ct ="create table collection (";
		       ct=ct+"id Integer primary key autoincrement,";
		       ct=ct+"cid int,";
		       ct=ct+"wid int,";
		       ct=ct+"vtype int,";
		       ct=ct+"ctime datetime";
		       ct=ct+")";
		 db.execSQL(ct);
		 
		       ct ="create table note (";
		       ct=ct+"nid Integer primary key autoincrement,";
		       ct=ct+"wid int,";
		       ct=ct+"ncontent text,";
		       ct=ct+"vtype int";
		       ct=ct+")";
		 db.execSQL(ct);
		 
		       ct ="create table downrecord (";
		       ct=ct+"drid Integer primary key autoincrement,";
		       ct=ct+"wid int,";
		       ct=ct+"vtype int";
		       ct=ct+")";
		 db.execSQL(ct);
		 
		       ct ="create table audition (";
		       ct=ct+"aid int primary key,";
		       ct=ct+"cid int,";
		       ct=ct+"sid int,";
		       ct=ct+"aname varchar(500),";
		       ct=ct+"aurl varchar(500),";
		       ct=ct+"aindex int";
		       ct=ct+")";
	     db.execSQL(ct);
		       
		       ct ="create table member (";
		       ct=ct+"uid int primary key,";
		       ct=ct+"username varchar(50),";
		       ct=ct+"upassword varchar(50),";
		       ct=ct+"oldpwd varchar(50),";
		       ct=ct+"uaccount varchar(50),";
		       ct=ct+"logintime datetime,";
		       ct=ct+"Isdisable bit,";
		       ct=ct+"drmenddate varchar(50),";
		       ct=ct+"Issave bit";
		       ct=ct+")";
		 db.execSQL(ct);
		 
		       ct ="create table comment (";
		       ct=ct+"cmid int primary key,";
		       ct=ct+"cmtype int,";
		       ct=ct+"wid int,";
		       ct=ct+"uid int,";
		       ct=ct+"cmcontent varchar(1000),";		
		       ct=ct+"cmIP varchar(50),";
		       ct=ct+"cmtime datetime,";
		       ct=ct+"cmhits int";
		       ct=ct+")";
	
		db.execSQL(ct);
		// The course tables come last, through the method shared with onUpgrade.
		createCourseTables(db);
	}
	
	
	/**
	 * Runs for any older version below VERSION, whatever that version was. It adds the comment
	 * table and the course tables where the old database lacks them. Other tables are left as they
	 * were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The if not exists clause lets this run without error on a database that already has a
		// comment table.
		String ct ="create table if not exists comment (";
		       ct=ct+"cmid int primary key,";
		       ct=ct+"cmtype int,";
		       ct=ct+"wid int,";
		       ct=ct+"uid int,";
		       ct=ct+"cmcontent varchar(1000),";		
		       ct=ct+"cmIP varchar(50),";
		       ct=ct+"cmtime datetime,";
		       ct=ct+"cmhits int";
		       ct=ct+")";
	
		db.execSQL(ct);
		
		createCourseTables(db);
		
		// This runs after the tables exist, on every upgrade regardless of oldVersion, and it
		// receives the context stored by the constructor.
		UpdateTimeService UpdateService =new UpdateTimeService();
		UpdateService.CleanDate(context);
	}	 


	/**
	 * Creates the course tables where the database lacks them; onCreate and onUpgrade both call it.
	 */
	private void createCourseTables(SQLiteDatabase db) {
		       // Because if not exists skips an existing table entirely, changing a column list
		       // here does not alter a table that an older database already has.
		       String ct ="create table if not exists curriculumcategory (";
		       ct=ct+"ccid int primary key,";
		       ct=ct+"sid int,";
		       ct=ct+"ccname varchar(200),";
		       ct=ct+"ccindex int,";
		       ct=ct+"Isshow bit";
		       ct=ct+")";
		 db.execSQL(ct);
		       ct ="create table if not exists curriculum (";
		       ct=ct+"cid int primary key,";
		       ct=ct+"sid int,";
		       ct=ct+"ccid int,";
		       ct=ct+"cname varchar(200),";
		       ct=ct+"effectivetime datetime,";
		       ct=ct+"uptime datetime,";
		       ct=ct+"Islink bit,";
		       ct=ct+"cids varchar(200),";
		       ct=ct+"cyear int";
		       ct=ct+")";
		 db.execSQL(ct);
		       ct ="create table if not exists curriculumchapter (";
		       ct=ct+"ctid int primary key,";
		       ct=ct+"cid int,";
		       ct=ct+"sid int,";
		       ct=ct+"ctname varchar(200),";
		       ct=ct+"ctindex int,";
		       ct=ct+"ctyear int";
		       ct=ct+")";
		 db.execSQL(ct);
		       // The ten columns and their order match the property indices 0 to 9 that
		       // CurriculumdetailHelper reads and writes by column name.
		       ct ="create table if not exists curriculumdetail (";
		       ct=ct+"cdid int primary key,";
		       ct=ct+"sid int,";
		       ct=ct+"ccid int,";
		       ct=ct+"cid int,";
		       ct=ct+"ctid int,";
		       ct=ct+"ctype int,";
		       ct=ct+"cdname varchar(200),";
		       ct=ct+"mobilefile varchar(500),";
		       ct=ct+"udata varchar(50),";
		       ct=ct+"effectivetime datetime";
		       ct=ct+")";
		 db.execSQL(ct);
	}

}
