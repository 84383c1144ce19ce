/*
 * Wraps a second SQLite database with three tables: sent-message history, an inbox keyed by a text
 * id, and quick-reply texts. As with the contacts adapter, open() must run before any other call,
 * and close() ends use of the shared handle. The read methods turn rows into Expressions or
 * SmsItem objects and close their own cursors, so callers get plain lists. Each Init method
 * empties one table and inserts a given list positionally, while DeleteAll empties all three
 * tables.
 */
package cn.valnotia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.valnotia.R;
import cn.valnotia.model.Expressions;
import cn.valnotia.model.SmsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The database adapter of the SMS data.
 */
public class SmsDBAdater {	
	public static final String TAG = "SmsDBAdater";

	public static final String DATABASE_NAME = "smsdb.db";
	/**
	 * This version is separate from the contacts database's version; raising it drops all three
	 * tables in onUpgrade.
	 */
	public static final int DATABASE_VERSON = 3;
	
	/**
	 * The history table has no id column, so a single row cannot be addressed and duplicate rows
	 * are kept; it is read whole or by a condition, and changed only by a full refill.
	 */
	public static final String TABLE_HISTORYSMS = "historysms";
	public static final String TABLE_REVICESMS ="revicesms";
	public static final String TABLE_Expressions = "expressions";
	
	
	//历史短信管理
	private static final String historysms_telPhone = "telPhone";
	/**
	 * Both message tables name their body column context; it holds text and has nothing to do with
	 * Android's Context.
	 */
	private static final String historysms_context = "context";
	private static final String historysms_sendtime = "sendtime";
	//快捷消息
	private static final String Expressions_id = "_id";
	private static final String Expressions_context = "context";
	//收件箱
	private static final String revicesms_id = "_id";
	private static final String revicesms_telPhone = "telPhone";
	private static final String revicesms_context = "context";
	private static final String revicesms_sendtime = "sendtime";
	
	/**
	 * Create the table SQL uses.
	 */
	public static final String HISTORYSMS =  "create table " + TABLE_HISTORYSMS
		
		+ "(" + historysms_telPhone + " TEXT  NOT NULL"
		+ "," + historysms_context + " TEXT NOT NULL"
		+ "," + historysms_sendtime + " TEXT"
		+ ");";

	/**
	 * The inbox _id is TEXT NOT NULL with no PRIMARY KEY or UNIQUE, so an id can repeat, and
	 * deleteDataFromREVICESMS then removes every row with it.
	 */
	public static final String REVICESMS =  "create table " + TABLE_REVICESMS 
		+ "(" + revicesms_id + "  TEXT  NOT NULL"
		+ "," + revicesms_telPhone + " TEXT  NOT NULL"
		+ "," + revicesms_context + " TEXT NOT NULL"
		+ "," + revicesms_sendtime + " TEXT"
		+ ");";
	/**
	 * Quick replies are unique by text; queryExpressionsByContext can check for an existing text
	 * before an insert.
	 */
	public static final String Expressions =  "create table " + TABLE_Expressions
	+ "(" + Expressions_id + " INTEGER PRIMARY KEY"
	+ "," + Expressions_context + " TEXT UNIQUE NOT NULL"
	+ ");";
	
	private DatabaseHelper dbHelper;
	
	private Context context = null;
	
	public SmsDBAdater(Context ctx){
		this.context = ctx;
	}
	
        /**
         * 取出历史短信
         */
        String historysmsProjection[] = new String[] {
                        historysms_telPhone,
                        historysms_context,
                        historysms_sendtime
        };
        /**
         * 收件箱
         */
        String REVICESMSProjection[] = new String[] {
                        revicesms_id,
                        revicesms_telPhone,
                        revicesms_context,
                        revicesms_sendtime
        };
        /**
         * 快捷回复
         */
        String ExpressionsProjection[] = new String[] {
				Expressions_id,
				Expressions_context
        };
	
	/**
	 * Set only by open(), and used by every method below.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	
	private static class DatabaseHelper extends SQLiteOpenHelper{

		public DatabaseHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSON);
		}
		
		/**
		 * Create the database when the application first run
		 * */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// The three tables do not reference each other, so their creation order does not
			// matter.
			db.execSQL(HISTORYSMS);
			db.execSQL(Expressions);
			db.execSQL(REVICESMS);
			
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops all three tables whatever oldVersion is, losing stored messages, then rebuilds
			// them.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORYSMS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_Expressions);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_REVICESMS);
			onCreate(db);
		}
	}
	
	public void open(){
		// Creates smsdb.db, or upgrades it, when needed.
		dbHelper = new DatabaseHelper(context);
		mSQLiteDatabase = dbHelper.getWritableDatabase();
	}
	
	public void close(){
		dbHelper.close();
	}

	/**
	 * 快捷消息入库
	 * 
	 * @param context
	 *            快捷消息内容
	 * @param id
	 *            快捷消息的id
	 * @return long 插入数据表的行号,return -1表示异常
	 */
	public long inserDataToExpressions(String context, String id) {
		// Here the parameter named context is the message text, and it shadows the Context field.
		ContentValues values = new ContentValues();
		values.put(Expressions_context, context);
		values.put(Expressions_id, id);
		// Returns -1 when the id or the text already exists.
		return mSQLiteDatabase.insert(TABLE_Expressions, null, values);
	}

	/**
	 * 更新快捷消息内容
	 * 
	 * @param context
	 *            新内容
	 * @param id
	 *            快捷消息的id
	 * @return //返回值，因为update可以更新多个。返回值表示更新了多少个
	 */
	public int updateDataToExpressions(String context, String id) {
		ContentValues values = new ContentValues();
		values.put(Expressions_context, context);

		// Unlike insert, update has no -1 result: a new text that equals another row's breaks
		// UNIQUE and throws.
		return mSQLiteDatabase.update(TABLE_Expressions, values, Expressions_id
				+ "=?", new String[] { String.valueOf(id) });
	}

	/**
	 * 查询库中与所给context 相同的条数
	 * 
	 * @param context
	 * @return 查询到的行数
	 */
	public int queryExpressionsByContext(String context) {
		String sql = "select * from expressions where context=?";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { String.valueOf(context) });
		// Because context is UNIQUE, the count is 0 or 1.
		int num = cursor.getCount();
		cursor.close();
		return num;
	}

	/**
	 * 删除快捷消息
	 * 
	 * @param id
	 *            快捷消息的id
	 * @return 删除的个数
	 */
	public int deleteDataFromExpressions(String id) {
		// Returns 0 for an unknown id.
		return mSQLiteDatabase.delete(TABLE_Expressions, Expressions_id + "=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * 删除所有数据
	 */
	public void DeleteAll() {
		// Empties all three tables, quick replies included, and keeps the schemas.
		mSQLiteDatabase.delete(TABLE_HISTORYSMS, null, null);
		mSQLiteDatabase.delete(TABLE_REVICESMS, null, null);
		mSQLiteDatabase.delete(TABLE_Expressions, null, null);
	}

	/**
	 * 取出数据表中全部Expressions
	 */
	public List<Expressions> getAllExpressions() {
		Cursor cursor= mSQLiteDatabase.query(TABLE_Expressions, ExpressionsProjection, null, null, null, null, null);
		List<Expressions> lists = new ArrayList<Expressions>();
		// moveToNext starts before the first row and visits every row, so an empty table yields an
		// empty list, never null.
		while(cursor.moveToNext()){
			// The INTEGER id is read back as text to fit the String id of Expressions.
			String ID=cursor.getString(cursor.getColumnIndex(Expressions_id));
			String context=cursor.getString(cursor.getColumnIndex(Expressions_context));
			Expressions e = new Expressions(ID, context);
			lists.add(e);
		}
		cursor.close();
		return lists;
	}
	
	
	/**
	 * 初始化快捷消息
	 */
	public void InitExpressionsDB(List<Expressions> expressions) {
		// 清除工作
		mSQLiteDatabase.delete(TABLE_Expressions, null, null);
		if (expressions.size() > 0)
			;
		// The loop alone covers an empty list: zero iterations leave the table empty.
		for (int i = 0; i < expressions.size(); i++) {
			Expressions ex = expressions.get(i);
			// values(?,?) follows the create order _id, context, and a repeated id or text throws
			// and stops the loop.
			String sql = "insert into " + TABLE_Expressions + " values(?,?)";
			Object args[] = new Object[] { ex.getId(), ex.getContext() };
			Log.e("listzu", ex.getId() + ";" + ex.getContext());
			mSQLiteDatabase.execSQL(sql, args);
		}
	}
	
	/**
	 * 删除收件箱短信
	 * 
	 * @param id
	 *            短信的id
	 * @return 删除的个数
	 */
	public int deleteDataFromREVICESMS(String id) {
		return mSQLiteDatabase.delete(TABLE_REVICESMS, revicesms_id + "=?",
				new String[] { String.valueOf(id) });
	}

	
	/**
	 * 取出数据表中全部历史短信
	 */
	public List<SmsItem> getAllHistorySMS() {
		// No orderBy is given, so rows come back in an order SQLite does not guarantee.
		Cursor cursor= mSQLiteDatabase.query(TABLE_HISTORYSMS, historysmsProjection, null, null, null, null, null);
		List<SmsItem> lists = new ArrayList<SmsItem>();
		while(cursor.moveToNext()){
			String telPhone=cursor.getString(cursor.getColumnIndex(historysms_telPhone));
			String context=cursor.getString(cursor.getColumnIndex(historysms_context));
			String sendtime=cursor.getString(cursor.getColumnIndex(historysms_sendtime));
			// History rows have no id, so the four-argument SmsItem constructor is used, with
			// arguments in the order phone, sendtime, then body.
			SmsItem item = new SmsItem(R.drawable.sms_icon, telPhone, sendtime, context);
			lists.add(item);
		}
		cursor.close();
		return lists;
	}
	
	/**
	 * 取出数据表中全部收件箱短信
	 */
	public List<SmsItem> getAllREVICESMS() {
		Cursor cursor= mSQLiteDatabase.query(TABLE_REVICESMS, REVICESMSProjection, null, null, null, null, null);
		List<SmsItem> lists = new ArrayList<SmsItem>();
		while(cursor.moveToNext()){
			// The inbox id goes into the five-argument SmsItem; it is the key that
			// deleteDataFromREVICESMS matches on.
			String id=cursor.getString(cursor.getColumnIndex(revicesms_id));
			String telPhone=cursor.getString(cursor.getColumnIndex(revicesms_telPhone));
			String context=cursor.getString(cursor.getColumnIndex(revicesms_context));
			String sendtime=cursor.getString(cursor.getColumnIndex(revicesms_sendtime));
			SmsItem item = new SmsItem(com.cyrivik.vpad.R.drawable.sms_icon,id, telPhone, sendtime, context);
			lists.add(item);
		}
		cursor.close();
		return lists;
	}
	
	/**
	 * 初始化历史短信信息
	 */
	public void InitHistrySMSDB(List<SmsItem> smsitems) {
		// 清除工作
		mSQLiteDatabase.delete(TABLE_HISTORYSMS, null, null);
		if (smsitems.size() > 0)
			;
		// A null phone or body breaks NOT NULL and throws, leaving the earlier rows inserted.
		for (int i = 0; i < smsitems.size(); i++) {
			SmsItem httem = smsitems.get(i);
			// values(?,?,?) depends on the column order telPhone, context, sendtime.
			String sql = "insert into " + TABLE_HISTORYSMS + " values(?,?,?)";
			Object args[] = new Object[] { httem.getPhonenumber(), httem.getStrContext(), httem.getStrTime()};
			Log.e("listzu", httem.getPhonenumber() + ";" + httem.getStrContext() + ";" + httem.getStrTime());
			mSQLiteDatabase.execSQL(sql, args);
		}
	}
	
	/**
	 * 初始化收件箱短信
	 */
	public void InitREVICESMSDB(List<SmsItem> smsitems) {
		// 清除工作
		mSQLiteDatabase.delete(TABLE_REVICESMS, null, null);
		if (smsitems.size() > 0)
			;
		for (int i = 0; i < smsitems.size(); i++) {
			SmsItem httem = smsitems.get(i);
			// Four positional values in the order id, telPhone, context, sendtime; the table has
			// no key, so duplicate ids are accepted.
			String sql = "insert into " + TABLE_REVICESMS + " values(?,?,?,?)";
			Object args[] = new Object[] { httem.getStrid(),httem.getPhonenumber(), httem.getStrContext(), httem.getStrTime()};
			Log.e("listzu", httem.getStrid()+ ";" + httem.getPhonenumber() +  ";"+ httem.getStrContext() + ";" + httem.getStrTime());
			mSQLiteDatabase.execSQL(sql, args);
		}
	}
	
	/**
	 * 根据条件取得数据
	 * @param Condition 条件
	 * @return	List<SmsItem>
	 */
	public List<SmsItem> getHistorySMSByCondition(String Condition) {
		Log.e("111111", Condition);
		// Condition is used as the whole where clause with no selection args, so it must be
		// complete SQL text, and null returns every row.
		Cursor cursor= mSQLiteDatabase.query(TABLE_HISTORYSMS, historysmsProjection, Condition, null, null, null, null);
		List<SmsItem> lists = new ArrayList<SmsItem>();
		while(cursor.moveToNext()){
			String telPhone=cursor.getString(cursor.getColumnIndex(historysms_telPhone));
			String context=cursor.getString(cursor.getColumnIndex(historysms_context));
			String sendtime=cursor.getString(cursor.getColumnIndex(historysms_sendtime));
			SmsItem item = new SmsItem(R.drawable.sms_icon, telPhone, sendtime, context);
			lists.add(item);
		}
		cursor.close();
		return lists;
	}
	
	/**
	 * 根据条件取得数据
	 * @param Condition 条件
	 * @return	List<SmsItem>
	 */
	public List<SmsItem> getREVICESMSbyCondition(String Condition) {
		// Takes the same kind of raw where clause as the history read, but each row keeps its
		// inbox id.
		Cursor cursor= mSQLiteDatabase.query(TABLE_REVICESMS, REVICESMSProjection, Condition, null, null, null, null);
		List<SmsItem> lists = new ArrayList<SmsItem>();
		while(cursor.moveToNext()){
			String id=cursor.getString(cursor.getColumnIndex(revicesms_id));
			String telPhone=cursor.getString(cursor.getColumnIndex(revicesms_telPhone));
			String context=cursor.getString(cursor.getColumnIndex(revicesms_context));
			String sendtime=cursor.getString(cursor.getColumnIndex(revicesms_sendtime));
			SmsItem item = new SmsItem(R.drawable.sms_icon,id, telPhone, sendtime, context);
			lists.add(item);
		}
		cursor.close();
		return lists;
	}

}
