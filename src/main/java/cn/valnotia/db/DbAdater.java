/*
 * Wraps one SQLite database holding a contacts table and a groups table, linked only by the group
 * name text stored in each contact row. Callers must call open() before any other method, since
 * every query goes through the handle it sets, and call close() when done. Row reads return raw
 * Cursors the caller must close, while the count helpers close their own. InitDB wipes both tables
 * and refills them from model lists, keeping the given ids.
 */
package cn.valnotia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.valnotia.model.Contactlist;
import cn.valnotia.model.ContactsMan;
import cn.valnotia.model.ContactsZu;

import java.util.List;

/**
 * The database adapter of the Contacts Manager.
 */
public class DbAdater {	
	public static final String TAG = "ContactsManagerDbAdater";

	public static final String DATABASE_NAME = "contactsmanager.db";
	/**
	 * Raising this number makes onUpgrade drop and recreate both tables, so every stored row is
	 * lost on upgrade.
	 */
	public static final int DATABASE_VERSON = 3;
	
	public static final String TABLE_CONTACTS = "contacts";
	public static final String TABLE_GROUPS = "groups";
	
	/**
	 * _id is the column name that Android's CursorAdapter requires in a Cursor.
	 */
	public static final String contacts_id = "_id";
	public static final String contacts_name = "name";
	public static final String contacts_telPhone = "telPhone";
	/**
	 * A contact points at its group by name text, not by id, and the schema does not tie it to the
	 * groups table, so renaming a group through updateDataToGroups leaves its contacts on the old
	 * name.
	 */
	public static final String contacts_groupName = "groupName";
	
	public static final String groups_id = "_id";
	public static final String groups_groupName = "groupName";
	
	/**
	 * Create the table SQL uses.
	 */
	public static final String TABLECONTACTS =  "create table " + TABLE_CONTACTS
		+ "(" + contacts_id + " INTEGER PRIMARY KEY"
		+ "," + contacts_name + " TEXT  NOT NULL"
		+ "," + contacts_telPhone + " TEXT NOT NULL"
		+ "," + contacts_groupName + " TEXT"
		+ ");";

	/**
	 * UNIQUE on groupName makes a duplicate name fail: insert() returns -1, while execSQL in
	 * InitDB throws.
	 */
	public static final String TABLEGROUPS =  "create table " + TABLE_GROUPS 
		+ "(" + groups_id + " INTEGER PRIMARY KEY"
		+ "," + groups_groupName + " TEXT UNIQUE NOT NULL"
		+ ");";
	
	private DatabaseHelper dbHelper;
	
	private Context context = null;
	
	public DbAdater(Context ctx){
		this.context = ctx;
	}
	
	/**
	 * 取出Contacts 全部
	 */
	String contactProjection[] = new String[] {
			contacts_id,
			contacts_name,
			contacts_telPhone
	};
	/**
	 * 取出Groups 全部
	 */
	String groupsProjection[] = new String[] {
			groups_id,
			groups_groupName
	};
	
	/**
	 * Set only by open(); every query method dereferences it, so calling one before open() throws
	 * NullPointerException.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	
	private static class DatabaseHelper extends SQLiteOpenHelper{

		public DatabaseHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSON);
		}
		
		/**
		 * Create the database when Contacts Manager application first run
		 * */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet.
			db.execSQL(TABLECONTACTS);
			db.execSQL(TABLEGROUPS);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops rather than migrates, whatever oldVersion is, then rebuilds the empty schema
			// through onCreate.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUPS);
			onCreate(db);
		}
	}
	
	/**
	 * Each call builds a new helper, and getWritableDatabase creates the file or runs onUpgrade
	 * when needed, so the first open may do schema work.
	 */
	public void open(){
		dbHelper = new DatabaseHelper(context);
		mSQLiteDatabase = dbHelper.getWritableDatabase();
	}
	
	public void close(){
		// Closing the helper closes the shared handle as well, so further calls need another
		// open().
		dbHelper.close();
	}
	
	/**
	 * 查询组中有几个联系人。
	 * @param groupName 组名
	 * @return 有该组有几个联系人
	 */
	public int getCountContactByGroupName(String groupName){
		// count(*) always yields exactly one row, so moveToFirst succeeds even when no contact
		// matches, and num becomes 0.
		String sql = "select count(*) from contacts where groupName=?";
		// String.valueOf turns a null groupName into the text "null", so only contacts with that
		// literal group match, never rows whose group is SQL NULL.
		Cursor mCur = mSQLiteDatabase.rawQuery(sql, new String[] {String.valueOf(groupName)});
		int num = 0;
		if(mCur.moveToFirst()){
			//行返回查询数
			num = mCur.getInt(0);	
		}
		mCur.close();
		return num;
	}
	
	/**
	 * 插入特定某人的信息
	 * @param  contact	结构体人的数据
	 * @return	long 插入数据表的行号,return -1表示异常
	 */
	public long inserDataToContacts(Contactlist contact){
		ContentValues values = new ContentValues();
		values.put(contacts_name, contact.getName());
		values.put(contacts_telPhone, contact.getTelPhone());
		values.put(contacts_groupName, contact.getGroupName());
		// The platform's id is kept as _id, as the sync stores it. A null name or telPhone breaks
		// NOT NULL and gives -1.
		values.put(contacts_id, contact.getId());
		// insert reports failure as -1 instead of throwing, for example when an existing _id
		// clashes with the primary key.
		return mSQLiteDatabase.insert(TABLE_CONTACTS, null, values);
	}

	/**
	 * 更新某人信息
	 * @param contact 结构
	 * @param id 人的id
	 * @return  //返回值，因为update可以更新多个。返回值表示更新了多少个
	 */
	public int updateDataToContacts(Contactlist contact,String id){
		// No _id goes into values, so the row keeps its key; a null group name sets the column to
		// NULL.
		ContentValues values = new ContentValues();
		values.put(contacts_name, contact.getName());
		values.put(contacts_telPhone, contact.getTelPhone());
		values.put(contacts_groupName, contact.getGroupName());
		System.out.println("update success");
		System.out.println(id);
	  // Matches rows by comparing _id with the id string and returns 0 when no row has that id.
	  return 	mSQLiteDatabase.update(TABLE_CONTACTS, values, contacts_id + "=?" , new String[] {id});
	}
	
	/**
	 * 删除某人信息根据i id号
	 * @param id 人的id
	 * @return 删除的个数 
	 */
	public int deleteDataFromContactsByID(String id){
	  // Returns 0 for an unknown id.
	  return 	mSQLiteDatabase.delete(TABLE_CONTACTS,  contacts_id + "=?", new String[] {String.valueOf(id)});
	}
	/**
	 * 删除组信息根据 名字
	 * @param groupName 组名
	 * @return 删除的个数 
	 */
	public int deleteDataFromGroups(String groupName){
	  // Only the group row is removed; contacts that still carry this groupName keep it.
	  return 	mSQLiteDatabase.delete(TABLE_GROUPS,  groups_groupName + "=?", new String[] {String.valueOf(groupName)});
	}
	/**
	 * 取出联系人的信息
	 */
	public Cursor getAllContacts(){
		// The returned Cursor stays open for the caller; groupName is not part of
		// contactProjection.
		return mSQLiteDatabase.query(TABLE_CONTACTS, contactProjection, null, null, null, null, null);
	}

	/**
	 * 插入组
	 * @param groupName 组名
	 * @param id 组的id
	 * @return  long 插入数据表的行号,return -1表示异常
	 */
	public long inserDataToGroups(String groupName,String id){
		ContentValues values = new ContentValues();
		values.put(groups_groupName, groupName);
		// The caller supplies the id, and a duplicate id or name makes insert return -1.
		values.put(groups_id, id);
		return mSQLiteDatabase.insert(TABLE_GROUPS, null, values);
	}
	/**
	 * 更新组名
	 * @param groupName 新组名
	 * @param id 组的id 
	 * @return //返回值，因为update可以更新多个。返回值表示更新了多少个
	 */
	public int updateDataToGroups(String groupName,String id){
		ContentValues values = new ContentValues();
		values.put(groups_groupName, groupName);
		
	  return 	mSQLiteDatabase.update(TABLE_GROUPS, values, groups_id + "=?", new String[] {String.valueOf(id)});
	}
	/**
	 * 根据组名查询
	 * @param groupName 组名
	 * @return int 查询到的行数
	 */
	public int queryGroupsByName(String groupName){
		String sql = "select * from groups where groupName=?";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] {String.valueOf(groupName)});
		// getCount over the matching rows gives the number of groups with this name, and because
		// the name is UNIQUE that is 0 or 1.
		int num = cursor.getCount();
		cursor.close();
		return num;
	}
	/**
	 * 取出查询结果第一行第一列的字符串
	 * @param sql	//查询语句
	 * @param selectionArgs //查询条件
	 * @return 查询到的字符串，没有结果时返回空字符串
	 */
	public String checkContactGroup(String sql,String[] selectionArgs){
		// When the query finds no row, the result is empty text; a NULL first column gives null
		// from getString.
		String groupName = "";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql,selectionArgs);
		if(cursor.moveToFirst()){
			groupName = cursor.getString(0);
		}
		cursor.close();
		return groupName;
	}
	/**
	 * 直接数据库操作 ，能进行增删查改
	 * @param sql 语句
	 * @param args 参数值
	 */
	public void updateSyncData(String sql,Object[] args){
		// Runs a statement that returns no rows, binding args to its ? marks; errors surface as
		// SQLException, not as a return code.
		mSQLiteDatabase.execSQL(sql,args);
	}
	/**
	 * 删除所有数据
	 */
	public void DeleteAll(){
		 // A null where clause deletes every row, and the counts that delete returns are not used.
		 mSQLiteDatabase.delete(TABLE_GROUPS, null, null);
		 mSQLiteDatabase.delete(TABLE_CONTACTS, null, null);
	}
	/**
	 * 取出数据表中全部组的信息
	 */
	public Cursor getAllGroups(){
		return mSQLiteDatabase.query(TABLE_GROUPS, groupsProjection, null, null, null, null, null);
	}

	/**
	 * 根据条件查找，数据查询到的数据表
	 */
	public Cursor getCursorBySql(String sql,String[] selectionArgs){
		// The caller owns the returned Cursor and must close it.
		return mSQLiteDatabase.rawQuery(sql, selectionArgs);
	}
	
	/**
	 * 取出数据表中groupname 的全部数据
	 */
	public Cursor getContactsByGroupName(String groupName){
		
		// Uses equality on groupName, so contacts with a NULL group are never returned.
		return mSQLiteDatabase.query(TABLE_CONTACTS, contactProjection, contacts_groupName + "=?" , new String[] {String.valueOf(groupName)}, null, null, null);
	}

	/**
	 * 用所给的组和联系人重新填充数据表。
	 */
	public void InitDB(List<ContactsMan>listman,List<ContactsZu>listzu){
		//清除工作
		mSQLiteDatabase.delete(TABLE_GROUPS, null, null);
		// No transaction wraps these statements, so each one commits on its own and an exception
		// partway leaves the rows inserted so far.
		mSQLiteDatabase.delete(TABLE_CONTACTS, null, null);
		if(listzu.size()>0)
			for(int i=0;i<listzu.size();i++){
				ContactsZu cz = listzu.get(i);
				// The positional values(?,?) depends on the create order _id, groupName, and args
				// must follow it.
				String sql = "insert into "+TABLE_GROUPS+" values(?,?)";
				Object args[] = new Object[]{cz.getId(),cz.getGroupName()};
				Log.e("listzu", cz.getId()+";"+cz.getGroupName());
				// execSQL throws on a duplicate id or name, which ends the refill at that element.
				mSQLiteDatabase.execSQL(sql, args);
			}
		if(listman.size()>0)
			for(int i=0;i<listman.size();i++){
				ContactsMan tmen = listman.get(i);
				// Four positional values in create order: _id, name, telPhone, groupName; a null
				// name or telPhone breaks NOT NULL and throws here.
				String SQL = "insert into "+TABLE_CONTACTS+" values(?,?,?,?)";
				Object args[] = {tmen.getId(),tmen.getName(),tmen.getTelPhone(),tmen.getGroupName()};
				mSQLiteDatabase.execSQL(SQL, args);
			}
	}
}
