/*
 * Acts as a content provider that sends inserts either to a SQLite table named after a table class
 * or, for the submitData path, on to one of two operator-queue URIs chosen by the SubmitType
 * value. A static block reads the authority from configuration and registers the three fixed
 * paths. onCreate then saves the configured URLs, loads the table classes, opens the database and
 * registers two more paths for each class. The helper, the class list and a ComExchange are also
 * set on the QXTApp application object for other code to share. A delete through submitData trims
 * both queue tables up to ids saved in SharedConfiger, while update and query change and return
 * nothing.
 */
package com.quavemex.miip.privider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.Toast;

import com.quavemex.miip.app.QXTApp;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.datamanager.SqliteHelper;
import com.quavemex.miip.exchange.ComExchange;
import com.quavemex.util.AnnotationColumns;
import com.quavemex.util.PropertyParse;
import com.quavemex.util.constants.ComConstants;
import com.quavemex.util.log.FileLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppPerProvider extends ContentProvider
{
	private static final int SUBMITDATA = 0;
	private static final int BUSINESSSTATE = 1;/*提交对应的Id跟NativeOperatorTable对应*/
	private static final int VIEWCONTROL = 2;/*
											 * 提交对应的Id
											 * ,跟NativeOperatorMedia对应
											 */
	
	private static final int SUBMITINDEX = 3;
	/**
	 * Shares the value 2 with VIEWCONTROL.
	 */
	private static final int ATTACHMENTSTATE = 2;

	/* 插入计数 */
	int insertCount = 0;
	
	public static String AUTH_URI = "";/*从配置中读取,对应AndroidManifest.xml中provider元素authorities="---"*/
	public static Uri FRAMEWORK_PROVIDER_URI;
	public static Uri NATIVEOPERATORMEDIA_URI;
	
	/**
	 * Maps each table class to the name of its first field whose AnnotationColumns has isPrimary()
	 * true. It is filled by initRemoteTables.
	 */
	public static HashMap<Class, String> sRemoteTablePrimaryMap = new HashMap<Class, String>() ;
	/**
	 * Static, so the paths initDb adds stay registered for the life of the process and are shared
	 * by every instance.
	 */
	private static final UriMatcher MATCHER;
	/**
	 * Maps SubmitType values to forward targets; only keys 1 and 2 exist, so insert logs and drops
	 * any other value.
	 */
	private static final HashMap<Integer, Uri> uriHashMap;
	static{
		
		// The authority has to be read before createUrl runs, because every path and both forward
		// URIs are built from it.
		AUTH_URI = PropertyParse.parse("submitAction");
		MATCHER = new UriMatcher(UriMatcher.NO_MATCH);	
		uriHashMap  = new HashMap<Integer, Uri>();		
		createUrl();
	}
	public static void createUrl(){
		
		MATCHER.addURI(AUTH_URI, "submitData", SUBMITDATA);/* match 0 */
		
		MATCHER.addURI(AUTH_URI, "application", BUSINESSSTATE);/* match 1 */
		MATCHER.addURI(AUTH_URI, "viewControl", VIEWCONTROL);/* match 2 */
		FRAMEWORK_PROVIDER_URI = Uri.parse("content://" + AUTH_URI + "/NativeOperatorTable");
		NATIVEOPERATORMEDIA_URI = Uri.parse("content://" + AUTH_URI + "/NativeOperatorMedia");
		uriHashMap.put(BUSINESSSTATE, FRAMEWORK_PROVIDER_URI);/* match 1 */
		uriHashMap.put(VIEWCONTROL, NATIVEOPERATORMEDIA_URI);/* match 2 */
	}
	private SQLiteDatabase sqliteDatabase;

	/**
	 * Copies the configured URLs into SharedConfiger before initDb, which reads apiShared back to
	 * set up ComExchange. The toast shows only when apiUrl or webUrl is empty and a showErrorMsg
	 * text is set, and start-up goes on either way.
	 */
	@Override
	public boolean onCreate()
	{
		String apiUrl = PropertyParse.parse("apiUrl");
		String webUrl = PropertyParse.parse("webUrl");
		String logUrl = PropertyParse.parse("logUrl");
		String showErrorMsg = PropertyParse.parse("showErrorMsg");
		System.out.println("showErrorMsg==="+showErrorMsg);
		if(apiUrl==null||apiUrl.length()==0||webUrl==null||webUrl.length()==0){
			if(showErrorMsg!=null&&showErrorMsg.length()!=0){
				Toast.makeText(this.getContext(), showErrorMsg, Toast.LENGTH_LONG).show();
			}
		}
		SharedConfiger.saveString(getContext(), "apiShared",apiUrl);
		SharedConfiger.saveString(getContext(), "webShared",webUrl);
		SharedConfiger.saveString(getContext(), "loginShared",logUrl);
		SharedConfiger.saveString(getContext(), "submitUrlAction",AUTH_URI);
		SharedConfiger.saveString(getContext(), "submitLogShared",PropertyParse.parse("submitLogUrl"));
		initDb();
		return false;
	}
	/**
	 * Wraps every insert in one transaction begun on helper.getSqliteDataBase().
	 * setTransactionSuccessful runs only after the whole loop, so an exception from any insert
	 * leaves endTransaction to roll back. The result is values.length, not a count of rows
	 * written.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		helper.getSqliteDataBase().beginTransaction();
		try {
	    int numValues = values.length;
	    for (int i = 0; i < numValues; i++) {
	    	insert(uri, values[i]);
	    }
		helper.getSqliteDataBase().setTransactionSuccessful();
	    return numValues;
		}finally{
			helper.getSqliteDataBase().endTransaction();
		}
	}
    private SqliteHelper helper;
	QXTApp qxtApp;
	private ArrayList<Class<?>> tableClassNameList = new ArrayList<Class<?>>();
	private void initDb(){
		String table ="";
		// The trailing comma lets configured names be appended directly, and split drops the
		// trailing empty entry, so the built-in list alone gives eight names that always come
		// first.
		String builtInTables = "T_Attachment,TableVersion,AsynKeyTable,NativeOperatorTable,NativeOperatorMedia,IndexTable,ErrorTable,T_SoftResolve,";
		table = PropertyParse.parse(getContext(),"tableClassNameList");
		if (table!=null&&table.length()!=0) {
			table = builtInTables +table;
		}else{
			table  =   builtInTables ;
		}		
			if (table != null){
			String tableNames[] = table.split(",");
			if (tableNames != null && tableNames.length != 0){
				int length = tableNames.length;
				for (int i = 0; i < length; i++){
					// Names are looked up in the table package. A class that fails to load is
					// skipped with a toast, which moves every later class down one index and so
					// changes its URI codes.
					String name = "com.quavemex.miip.table." + tableNames[i];
					try
					{
						tableClassNameList.add(Class.forName(name));
					}
					catch (ClassNotFoundException e)
					{
						e.printStackTrace();
						Toast.makeText(getContext(),tableNames[i]+"不在com.quavemex.miip.entity包中", Toast.LENGTH_LONG).show();
					}

				}
			}
		}
			
			// Fills the static sRemoteTablePrimaryMap; a later call adds to or overwrites its
			// entries rather than starting from empty.
			initRemoteTables(tableClassNameList);
			helper = new SqliteHelper(getContext()
					.getApplicationContext(), ComConstants.DBNAME, ComConstants.DataBaseVersion, tableClassNameList);
			helper.open();
			sqliteDatabase = helper.getSqliteDataBase();
			// Other code reaches the same helper and class list through the application object.
			qxtApp = (QXTApp) getContext().getApplicationContext();
			qxtApp.dbHelper = helper;
			qxtApp.tableClassNameList = tableClassNameList;
			qxtApp.qxtExchange = new ComExchange(helper, getContext());
			System.out.println("QXTNewApplication---initDb");
			qxtApp.qxtExchange.setApiUrl(SharedConfiger.getString(getContext(), "apiShared"));
			// 每张表注册两个URI: 表名(偶数偏移)和 表名/#(奇数偏移)
			for (int i = 0; i < tableClassNameList.size(); i++){
				// Codes start at SUBMITINDEX (3). With all eight built-in classes loaded,
				// T_Attachment gets 3 and 4, TableVersion 5 and 6, and T_SoftResolve 17 and 18;
				// insert reverses this with (code - 3) >> 1.
				MATCHER.addURI(AUTH_URI, tableClassNameList.get(i).getSimpleName(), SUBMITINDEX + i * 2);
				MATCHER.addURI(AUTH_URI, tableClassNameList.get(i).getSimpleName()+ "/#", SUBMITINDEX + i * 2 + 1);
			}
			System.out.println("MATCHER" + MATCHER);
	}
	/**
	 * Class.getDeclaredFields returns fields in no set order, so if one class has several
	 * isPrimary fields, the one recorded is whichever reflection lists first.
	 */
	private static void initRemoteTables(List<Class<?>> clazzList){
		for (Class<?> clazz : clazzList)
		{
			Field[] fields = clazz.getDeclaredFields();
			for (int i = 0; i < fields.length; i++)
			{
				Field field = fields[i];
				if (field.isAnnotationPresent(AnnotationColumns.class))
				{
					AnnotationColumns annotation = field.getAnnotation(AnnotationColumns.class);
					boolean isPrimary = annotation.isPrimary();
					if (isPrimary)
					{
						// Only the first isPrimary field is kept. A class with none gets no entry.
						sRemoteTablePrimaryMap.put(clazz, field.getName());
						break;
					}
				}
			}
		}
			
	}
	
	/**
	 * Tests the low bit of a match code. With SUBMITINDEX 3, a bare table path has an odd code (3,
	 * 5, ...) and a table/# path an even one (4, 6, ...); code 1, the application path, also tests
	 * true.
	 */
	private boolean  matchId(int id){
		return (id & 1) == 1;
	}
	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	/**
	 * Every call raises insertCount, whether the values are forwarded, rejected or stored. A
	 * submitData insert returns null even when forwarded; a table insert returns the given URI
	 * with the new row id appended.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// 对插入的数据进行计数
		insertCount++;
		if (values==null){
			FileLog.fLogException("values===null");
		}
		Uri insertUri = null;
		if (MATCHER.match(uri) == SUBMITDATA)/* 提交原生接口通知 */
		{	
			Integer SubmitType = values == null ? null : values.getAsInteger("SubmitType");
			if (SubmitType==null){
				FileLog.fLogException("SubmitType-----为空");
			}else{
				// Forwards the whole values, the SubmitType key included, through the
				// ContentResolver. Any value other than 1 or 2 is only logged.
				Uri submitUri = uriHashMap.get(SubmitType);
				if (submitUri == null){
					FileLog.fLogException("SubmitType-----" + SubmitType);
				}else{
					getContext().getContentResolver().insert(submitUri, values);
				}
			}
		}
		else 
		{	System.out.println("table2222,"+uri);
			int match = MATCHER.match(uri);
			System.out.println("match"+match);
			System.out.println("SUBMITINDEX"+SUBMITINDEX);
			System.out.println("(match - SUBMITINDEX) >> 1==="+((match - SUBMITINDEX) >> 1));
			// Example: code 4 (T_Attachment/#) gives (4 - 3) >> 1 = 0 and code 7 gives 2, so a
			// name path and its /# path reach the same class.
			int tableIndex = (match - SUBMITINDEX) >> 1;
			// UriMatcher.NO_MATCH (-1) and the fixed codes 1 and 2 fall below SUBMITINDEX and are
			// turned away here, as is any code past the loaded classes.
			if (match < SUBMITINDEX || tableIndex >= tableClassNameList.size()){
				FileLog.fLogException("uri-----" + uri);
				return null;
			}
			Class table = tableClassNameList.get(tableIndex);
			System.out.println("table==="+table.getSimpleName());
			// The row goes into the table named by the class's simple name. SQLiteDatabase.insert
			// returns -1 on failure, and that value is appended to the URI unchanged.
			long id = sqliteDatabase.insert(table.getSimpleName(), null, values);
			insertUri = ContentUris.withAppendedId(uri, id);
			

		}
		return insertUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		// Only the submitData path deletes anything, and the result is 0 either way. The loop
		// visits 0 to 3 but the switch acts only on 1 and 2. Each case removes queue rows whose
		// _id is at most the id saved under its SharedConfiger key, then resets that key to 0, so
		// another delete before a new id is saved removes only rows with _id <= 0.
		if (MATCHER.match(uri) == SUBMITDATA)/* 提交原生接口通知 */
		{
			for(int i = 0;i < 4;i ++){
				switch (i) {
				case BUSINESSSTATE:
					long BUSINESSSTATEId = SharedConfiger.getLongValue(qxtApp, "NativeOperatorId", 0);
					sqliteDatabase.execSQL("delete from NativeOperatorTable where _id <="+BUSINESSSTATEId);
					SharedConfiger.saveLongValue(qxtApp, "NativeOperatorId", 0);
					break;
				case  VIEWCONTROL:
					
					long VIEWCONTROLId = SharedConfiger.getLongValue(qxtApp, "NativeOperatorMediaId", 0);
					sqliteDatabase.execSQL("delete from NativeOperatorMedia where _id <="+VIEWCONTROLId);
					SharedConfiger.saveLongValue(qxtApp, "NativeOperatorMediaId", 0);
					break;
				default:

					break;
				}
			}

		}
		return 0;
	}
	/**
	 * Changes nothing for any URI and reports 0 rows.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

	/**
	 * Returns null for every URI, so a caller's ContentResolver.query gets no cursor.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}

}
