/*
 * Wraps a shared JSON HTTP exchanger and an SQLite helper. Screens use it to log in, to send
 * requests that log in again by themselves after an unauthorized reply, to read device identity
 * and hardware details, and to hand out primary keys from locally stored ranges for each host.
 * Requests go through the private sendGetorPost, which on UNAUTHORIZED calls sendSecLogin with
 * stored credentials and retries until the attempt counter reaches three, then opens the login
 * screen. The login URL, token, cookie and user id live in SharedConfiger and in the singleton
 * JsonHttpExchange, so every instance sees the same token and connect URL. getUseKey consumes
 * AsynKeyTable ranges and calls AsyPrimaryKey to download a new range when none is left.
 */
package com.quavemex.miip.exchange;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.quavemex.miip.app.QXTApp;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.datamanager.SqliteHelper;
import com.quavemex.miip.exchange.factory.HttpConstants;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.exchange.factory.JsonHttpExchange;
import com.quavemex.miip.table.AsynKeyTable;
import com.quavemex.miip.table.Resp;
import com.quavemex.miip.table.T_User_Mobile;
import com.quavemex.miip.table.TableVersion;
import com.quavemex.util.AnnotationColumns;
import com.quavemex.util.BroadCastUtil;
import com.quavemex.util.DateUtils;
import com.quavemex.util.PackageManagerInfo;
import com.quavemex.util.PropertyParse;
import com.quavemex.util.constants.ComConstants;
import com.quavemex.util.constants.DirsUtil;
import com.quavemex.util.exception.ApplicationException;
import com.quavemex.util.gatewaybase.submitservice.NativeOperatorParam;
import com.quavemex.util.log.FileLog;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络交换类， 指功能的类
 * 
 * 
 */
public class ComExchange {
    public static Boolean trafficIsUploadBoolean = false;
    /**
     * Read from the "loginShared" preference at construction and pushed into the shared exchanger
     * as its login address.
     */
    private String loginUrl;

    /**
     * Milliseconds; applied only to the request built in getBaiscData.
     */
    public int timeout = 30000;

    /**
     * The singleton from JsonHttpExchange.getInstance(), so token and connect URL changes made
     * here affect every other instance.
     */
    public JsonHttpExchange gsonHttpExchange = null;

    /**
     * Stays null when the one-argument constructor is used, along with sqliteDatabase.
     */
    public SqliteHelper sqliteHelper = null;
    public Context context;

    public SQLiteDatabase sqliteDatabase;

    public Activity activity;

    /**
     * Loaded from the "userId" preference, 0 when it was never saved.
     */
    public long userId;

    /**
     * Cached key range for getUseKey; replaced when a request names a different hostUrl or the
     * range runs out.
     */
    public AsynKeyTable currentKeyTable;

    // 在主线程中以 Toast 显示消息内容
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows whatever sendGetorPost or sendloginUrl put in msg.obj. The handler is bound to
            // the Looper of the constructing thread, so instances must be created on a Looper
            // thread, normally the main one.
            Toast.makeText(context, "" + msg.obj, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Network-only constructor: getUseKey, getBaiscData and the native table methods dereference
     * sqliteHelper and need the two-argument constructor.
     */
    public ComExchange(Context context) {
        super();
        gsonHttpExchange = JsonHttpExchange.getInstance();
        this.context = context;

        this.userId = SharedConfiger.getLongValue(context, "userId", 0L);
        loginUrl = SharedConfiger.getString(context, "loginShared");
        gsonHttpExchange.setLOGINIPADDRESS(loginUrl);
    }

    public ComExchange(SqliteHelper sqliteHelper, Context context) {
        super();
        this.sqliteHelper = sqliteHelper;
        gsonHttpExchange = JsonHttpExchange.getInstance();
        this.context = context;
        this.userId = SharedConfiger.getLongValue(context, "userId", 0L);
        // sqliteHelper must not be null here, or construction fails.
        sqliteDatabase = sqliteHelper.getSqliteDataBase();
        loginUrl = SharedConfiger.getString(context, "loginShared");
        gsonHttpExchange.setLOGINIPADDRESS(loginUrl);
    }

    public <T> Resp<T> sendGetorPost(HttpSendRequest send, Class<T> clazz) {
        // Public entry that starts the re-login retry counter at zero.
        return sendGetorPost(send, clazz, 0);
    }

    // 商城 原生 发送数据所使用的方法
    public <T> Resp<T> sendNativeParam(NativeOperatorParam send, Class<T> clazz) {
        if (send != null) {
            // Empty action, host URL taken from the operator parameter, and the current shared
            // token attached.
            HttpSendRequest parameter = new HttpSendRequest("",
                    send.getData(), send.getHttpType(), getToken());
            parameter.setHostUrl(send.getUrl());
            return sendGetorPost(parameter, clazz, 0);
        } else {
            // A missing parameter gets the same failure shape as a failed exchange: state false,
            // code -100.
            Resp<T> data = new Resp<T>();
            data.setState(false);
            data.setErrorCode(-100);
            data.setErrorMessage("没有发送数据");
            return data;
        }
    }

    /**
     * 方法功能呢故意: 用户登陆
     * 
     * @param userName
     * @param password
     * @param context
     * @return
     */
    public Boolean LoginUser(String userName, String password, Context context) {
        // Both values are form-encoded, e.g. "a&b" becomes "a%26b", so they cannot split into
        // extra parameters. The request uses the password grant.
        String sendParam = "username=" + formEncode(userName) + "&password="
                + formEncode(password) + "&grant_type=password";
        HttpSendRequest send = new HttpSendRequest("token", sendParam,
                HttpSendRequest.HTTP_POST);
        // The login URL is read again on every call, so a changed "loginShared" preference takes
        // effect without a new instance.
        String loginUrl = SharedConfiger.getString(context, "loginShared");
        send.setHostUrl(loginUrl);
        return sendloginUrl(send, context);
    }

    private static String formEncode(String value) {
        // String.valueOf turns null into "null", so a missing stored credential is sent as that
        // literal text.
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 must be supported by every Java runtime, so this fallback returns the raw text
            // only in theory.
            return text;
        }
    }

    /**
     * 方法功能呢故意: 用户登录 使用传过来的参数字符串
     * 
     * @param sendParam
     * @param context
     * @return
     */
    public Boolean LoginUser(String sendParam, Context context) {
        // sendParam is sent unchanged, so the caller must encode it as form data.
        HttpSendRequest send = new HttpSendRequest("token", sendParam,
                HttpSendRequest.HTTP_POST);
        String loginUrl = SharedConfiger.getString(context, "loginShared");
        send.setHostUrl(loginUrl);
        return sendloginUrl(send, context);
    }

    /**
     * 方法功能呢故意: 获取手机唯一的imsi
     * 
     * @return
     */
    public String getImsi() {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        // getSubscriberId returns null when no subscriber identity can be read, so a fixed
        // placeholder is returned instead.
        if (imsi == null) {
            imsi = "notGetIMSI";
        }
        return imsi;
    }

    /**
     * 方法功能呢故意: 获取手机唯一的 imei
     * 
     * @return imei，获取不到时为 notGetIMEI + mac 地址
     */
    public String getImei() {
        // The value cached in the "imei" preference avoids asking the telephony service again.
        String IMEI = SharedConfiger.getString(context, "imei");
        if (IMEI == null || "".equals(IMEI)) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = tm.getDeviceId();
            // Saves what the device returned before the fallback is chosen, so a null result
            // leaves nothing cached and the next call queries again.
            SharedConfiger.saveString(context, "imei", IMEI);
            if (IMEI == null) {
                // The fallback combines the placeholder with whatever text
                // getLocalMacAddressFromWifiInfo returns.
                IMEI = "notGetIMEI" + getLocalMacAddressFromWifiInfo(context);
                System.out.println(IMEI + "dkhdjhdsjhdsj");
            }
        }
        return IMEI;
    }

    /**
     * 方法功能呢故意: 获取MAC地址方法
     * 
     * @param context
     * @return 返回mac地址
     */
    public String getLocalMacAddressFromWifiInfo(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        String mac = null;
        // Separate placeholders tell which lookup failed; getMacAddress itself may still return
        // null.
        if (wifi == null) {
            mac = "noWifiManager";
        } else {
            WifiInfo info = wifi.getConnectionInfo();

            if (info == null) {
                mac = "noWifiInfo";
            } else {
                mac = info.getMacAddress();
            }
        }
        return mac;
    }

    /**
     * 方法功能呢故意: 检测是否联网
     * 
     * @return
     */
    public boolean isConnectInternet() {
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, hence the check before
        // isAvailable.
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null) { // 注意，这个判断一定要的哦，要不然会出错
            return networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * Adds a TableVersion row with version 0 only when the count for that name is 0, so repeated
     * calls do not duplicate rows.
     */
    public void CheckTableversion(QXTApp qxtApp, String tableName) {
        if (qxtApp == null || tableName == null) {
            return;
        }
        // Single quotes are doubled, e.g. a'b becomes a''b, so the name stays one SQL string
        // literal in both the count query and the insert.
        String safeTableName = tableName.replace("'", "''");
        String whereArgs = "where tableName='" + safeTableName + "'";
        long count = qxtApp.dbHelper.getCount("TableVersion", whereArgs);
        if (count == 0) {
            Log.d("CheckTableversion", "需要insert" + tableName);
            String s = "'" + safeTableName + "'";
            qxtApp.dbHelper
                    .execSql("insert into TableVersion(tableName,tableVersion) values( "
                            + s + ",0)");
        }
    }

    /**
     * 比较当前可用的存储空间大小
     * 
     * @param fileSize
     *            需要的空间大小
     * @return 如果可用空间不小于所需大小，返回ture，否则返回FALSE;
     */
    public static boolean isHasMoreAvaliableSpace(int fileSize) {
        // blockSize and availableBlocks are long, so the byte product is computed in long
        // arithmetic. The requested size is limited to int range.
        long defSize = fileSize;
        boolean muchSpace = true;
        File path;
        long blockSize;
        long availableBlocks;
        // Uses external storage when DirsUtil.hasSd is set, otherwise the data directory; the
        // later comparison is the same for both.
        if (DirsUtil.hasSd) {
            path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        } else {
            path = Environment.getDataDirectory(); // 取得数据目录路径
        }
        StatFs stat = new StatFs(path.getPath());
        // 获取每个区块所占的字节数
        blockSize = stat.getBlockSize();
        // 获取可用区块的个数
        availableBlocks = stat.getAvailableBlocks();
        // True when free bytes are at least fileSize, e.g. 1000 blocks of 4096 bytes is 4,096,000
        // bytes, so a fileSize of 5,000,000 returns false.
        if (DirsUtil.hasSd) {
            long bignumber = availableBlocks * blockSize;
            if (bignumber < defSize) {
                muchSpace = false;
            }
        } else {
            if (availableBlocks * blockSize < defSize) {
                muchSpace = false;
            }
        }
        return muchSpace;
    }

    /**
     * 获取大数据 的 主键key
     * 
     * @throws ApplicationException
     */
    public long getUseKey(String hostUrl) throws ApplicationException {
        // Each AsynKeyTable row is a range from startLongKey to endLongKey; usedkey holds the last
        // key handed out, with 0 meaning none yet.
        String asynKeyTablename = "AsynKeyTable";
        // Quotes are doubled so the host stays one SQL literal; a null host becomes the text null
        // inside the quotes.
        String safeHostUrl = hostUrl == null ? null : hostUrl.replace("'", "''");
        StringBuilder btemp = new StringBuilder();
        btemp.append("select * from ").append(asynKeyTablename);
        btemp.append(" where hostUrl= ").append("'").append(safeHostUrl).append("'");
        btemp.append(" order by _id");
        String sqlStr = btemp.toString();
        List<AsynKeyTable> synKeyTables;
        // The database is queried only when nothing is cached or the cache belongs to another
        // host; otherwise the cached row is advanced in memory and written back.
        if (currentKeyTable == null || !TextUtils.equals(hostUrl, currentKeyTable.getHostUrl())) {// 如果 currentKeyTable ==null 或属于别的地址
            // 去数据库中查询 所有的
            synKeyTables = sqliteHelper.queryFirtBySql(sqlStr,
                    AsynKeyTable.class);
            if (synKeyTables == null || synKeyTables.size() == 0) {// 如果数据库中没有主键
                // An ApplicationException from the range download propagates to the caller on this
                // path.
                AsyPrimaryKey(hostUrl);
                // 重新获取新的 主键 key
                synKeyTables = sqliteHelper.queryFirtBySql(sqlStr,
                        AsynKeyTable.class);

                if (synKeyTables == null) {
                    return -1;
                }
            }
            // Rows are ordered by _id, so the oldest stored range is used first.
            currentKeyTable = synKeyTables.get(0);
        }
        long currentKey;
        // 取出 currentKey
        long currentEndLongKey = currentKeyTable.getEndLongKey();
        long currentStartLongKey = currentKeyTable.getStartLongKey();
        long currentUsedKey = currentKeyTable.getUsedkey();
        // Trace: start 1000, end 1299, used 0 gives 1000; on the next call used 1000 gives 1001.
        if (currentUsedKey == 0) {
            currentKey = currentStartLongKey;
        } else {
            currentKey = currentUsedKey + 1;
        }
        long _id = currentKeyTable.get_id();
        // The new used key is written to the row before returning, so a reload from the database
        // does not hand it out again.
        if (currentKey <= currentEndLongKey) {
            currentKeyTable.setUsedkey(currentKey);
            sqliteHelper.update(asynKeyTablename, currentKeyTable, "_id", _id);
        } else {
            // Exhausted range: with used 1299 and end 1299 the candidate is 1300, so the row is
            // deleted and the next range is loaded.
            sqliteHelper.delete(asynKeyTablename, "_id", "=", _id);
            // 重新获取新的 主键 key;
            synKeyTables = sqliteHelper.queryFirtBySql(sqlStr,
                    AsynKeyTable.class);
            if (synKeyTables == null || synKeyTables.size() == 0) {// 如果数据库中没有主键
                try {
                    // Here a download failure returns -1 instead of throwing, so callers must
                    // treat -1 as no key available.
                    AsyPrimaryKey(hostUrl);
                } catch (Exception e) {
                    new ApplicationException(HttpConstants.SOCKET_EXCEPTION);
                    return -1L;
                }
                // 重新获取新的 主键 key
                synKeyTables = sqliteHelper.queryFirtBySql(sqlStr,
                        AsynKeyTable.class);

            }
            // The first key of the new range is both returned and stored as its used key.
            currentKeyTable = synKeyTables.get(0);
            currentKey = currentKeyTable.getStartLongKey();
            // currentkeytable 的usedkey 设置为当前下次使用 的key;
            currentKeyTable.setUsedkey(currentKey);
            sqliteHelper.update(asynKeyTablename, currentKeyTable, "_id",
                    currentKeyTable.get_id());
        }
        return currentKey;
    }

    /**
     * 获取基础数据 参数 配置文件中所获取的同步表的信息 异步访问服务器返回数据
     * 
     * @throws ApplicationException
     */
    public void getBaiscData(String hostUrl, String action)
            throws ApplicationException {
        // The "AsyncTables" setting is a JSON array of objects with key and tableName, parsed by
        // Gson into AsyncTable.
        String tableString = PropertyParse.parse(context, "AsyncTables");
        AsyncTable[] data = null;
        if (tableString != null && tableString.length() != 0) {
            Gson gson = new Gson();
            data = gson.fromJson(tableString, AsyncTable[].class);
        }
        if (data == null || data.length == 0) {
            // Returns without sending anything when no tables are configured; the Toast needs a
            // Looper thread.
            Toast.makeText(context, "没有需要同步的表", Toast.LENGTH_LONG).show();
            return;
        }
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < data.length; i++) {
                AsyncTable asyncTable = data[i];
                String synTableName = asyncTable.tableName;
                String synKeyName = asyncTable.key;
                TableVersion tableVersion = sqliteHelper.queryByPrimary(
                        "TableVersion", null, "tableName", synTableName,
                        TableVersion.class);
                JSONObject jsObject = new JSONObject();
                jsObject.put("SystemKey", synKeyName);
                int version;
                // Tables without a TableVersion row report version 0.
                if (tableVersion == null) {
                    version = 0;
                } else {
                    version = tableVersion.getTableVersion();
                }
                jsObject.put("TableVersion", version);
                JSONObject _jsonObject = new JSONObject();
                _jsonObject.put("QueryContext", jsObject);
                _jsonObject.put("TableName", synTableName);
                // Each element looks like
                // {"QueryContext":{"SystemKey":key,"TableVersion":v},"TableName":name}, kept in
                // config order.
                jsonArray.put(i, _jsonObject);
            }
        } catch (JSONException e) {
        }
        // The request carries the action and sqliteHelper to asyExchange; this method gets no
        // response value back.
        HttpSendRequest send = new HttpSendRequest(context);
        send.setPostData(jsonArray.toString());
        send.setTimeOut(timeout);
        send.setHttpType(HttpSendRequest.HTTP_POST);
        send.setAction(action);
        send.setSqliteHelper(sqliteHelper);
        send.setHostUrl(hostUrl);
        gsonHttpExchange.asyExchange(send);

    }

    /**
     * Gson fills these fields by name from the configuration JSON.
     */
    class AsyncTable {
        String key;
        String tableName;
    }

    public <T> List<T> getNativeList(String sql, String[] whereArgs,
            Class<T> clazz) {
        return sqliteHelper.queryForListBySql(sql, null,
                clazz);
    }

    public <T> List<T> getNativeList(String sql, Class<T> clazz) {
        return sqliteHelper.toList(sql, clazz);
    }

    public Cursor getCursor(String sql) {
        return sqliteHelper.toCursor(sql);
    }

    /**
     * Table names follow the class simple name, the same convention insertNative, getNative and
     * deleteTable use.
     */
    public <T> List<T> getNativeList(Class<T> clazz) {
        return sqliteHelper.queryForList(
                clazz.getSimpleName(), clazz);
    }

    public long insertNative(Object tempObject, Class<?> clazz) {
        return sqliteHelper.insert(clazz.getSimpleName(), tempObject);
    }

    public void batchInsert() {

    }

    /**
     * Returns the first declared field whose AnnotationColumns marks it primary, or null when no
     * field is marked.
     */
    private String getPreFieldName(Class<?> clazz) {
        String preKeyName = null;
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (field.isAnnotationPresent(AnnotationColumns.class)) {
                AnnotationColumns column = field
                        .getAnnotation(AnnotationColumns.class);
                if (column.isPrimary()) {
                    preKeyName = field.getName();
                    break;
                }
            }
        }
        return preKeyName;
    }

    /**
     * The primary column name comes from the class annotations, so a class without a primary field
     * passes a null column name.
     */
    public <T> T getNative(Long preKey, Class<T> clazz) {
        String preKeyName = getPreFieldName(clazz);
        return sqliteHelper.queryByPrimary(clazz.getSimpleName(), null,
                preKeyName, preKey, clazz);
    }

    public int deleteTable(Long defaultKeyValue, Class<?> clazz) {
        String preKeyName = getPreFieldName(clazz);
        return sqliteHelper.delete(clazz.getSimpleName(), preKeyName, "=",
                defaultKeyValue);
    }

    /**
     * Reopens the database only when it is closed.
     */
    public void openSqlite() {
        if (!sqliteHelper.getSqliteDataBase().isOpen()) {
            sqliteHelper.open();
        }

    }

    /**
     * Changes the singleton exchanger, so every instance uses the new URL.
     */
    public void setApiUrl(String connectUrl) {
        System.out.println("setApiUrl===" + connectUrl);
        gsonHttpExchange.setConnectUrl(connectUrl);
    }

    public String getConnectUrl() {
        return gsonHttpExchange.getConnectUrl();
    }

    public String getToken() {
        return gsonHttpExchange.getToken();
    }

    public void setToken(String token) {
        gsonHttpExchange.setToken(token);
    }

    /**
     * The first call only records today's value. Later calls compute the day that lies days away
     * at midnight as a yyyyMMdd number and compare it with the stored one; with days = -7 the
     * cleanup broadcast fires once the stored value is at least seven days old, then the value is
     * reset.
     */
    public void deleteDaysDate(Context context, int days) {
        String lastTimeString = SharedConfiger.getString(context, "lastloginname");
        String timeString = DateUtils.getDateforint();
        if ((lastTimeString == null) || ("".equals(lastTimeString))) {
            SharedConfiger.saveString(context, "lastloginname", timeString);
        } else {
            // days 天的情况：
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, days);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            Date nowdate = c.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String s = sdf.format(nowdate);
            // Integer.valueOf throws NumberFormatException when the stored text is not numeric.
            int saveLastTime = Integer.valueOf(lastTimeString.trim());
            int rollSixDayTime = Integer.valueOf(s);
            if (rollSixDayTime >= saveLastTime) {
                // 如果 days 天后的时间不早于最后一次保存登录的时间，则需要清除
                BroadCastUtil.send(context, BroadCastUtil.CLEANLIMITED);
                SharedConfiger.saveString(context, "lastloginname", timeString);
            }
        }
    }

    /**
     * 方法功能呢故意: 收集用户信息
     * 
     * @param userName_et
     * @return
     */
    public T_User_Mobile createLoginUser(String userName_et, String password,
            Context activity) {
        T_User_Mobile t_User = new T_User_Mobile();
        // User code and login name both take the same input.
        t_User.setUser_code(userName_et);
        t_User.setLoginname(userName_et);
        t_User.setUser_password(password);
        // getImei and getImsi use the context field, not the activity parameter.
        t_User.setImei(getImei());
        t_User.setImsi(getImsi());
        String versionName = PackageManagerInfo.getVersionName(activity);
        t_User.setVersioncode(versionName);
        int nowVersion = PackageManagerInfo.getPackageVersion(activity);
        t_User.setApplicationversion(nowVersion);
        String packageName = PackageManagerInfo.getPackagename(activity);
        t_User.setPackagename(packageName);
        return t_User;
    }

    /**
     * 方法功能呢故意: 收集每部手机的硬件信息等
     */
    public T_User_Mobile setTerminalInfo(T_User_Mobile tUser, Activity activity) {
        // // 获取 用户运行的设备信息。
        tUser.setBuild_board(Build.BOARD);
        tUser.setBuild_brand(Build.BRAND);
        tUser.setBuild_display(Build.DISPLAY);
        tUser.setBuild_id(Build.ID);
        tUser.setBuild_manufacturer(Build.MANUFACTURER);
        tUser.setBuild_model(Build.MODEL);
        tUser.setBuild_product(Build.PRODUCT);
        tUser.setVersion_incremental(Build.VERSION.INCREMENTAL);
        tUser.setVersion_release(Build.VERSION.RELEASE);
        tUser.setVersion_sdk(Build.VERSION.SDK);
        tUser.setVersion_sdk_int(Build.VERSION.SDK_INT + "");
        // The MAC lookup also uses the context field.
        tUser.setMac(getLocalMacAddressFromWifiInfo(context));
        // 手机分辨率与尺寸
        if (activity != null) {
            DisplayMetrics metric = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels; // 宽度（PX）
            int height = metric.heightPixels; // 高度（PX）
            int densityDpi = metric.densityDpi; // 屏幕密度dpi（120 / 160 / 240）
            tUser.setTerminal_resolution(width + " * " + height);
            // terminal_size holds the density in dpi.
            tUser.setTerminal_size(densityDpi + "");
        }
        return tUser;
    }

    /**
     * 发送网络请求
     * 
     * 
     * @param errorNum
     * 
     * @return
     */
    private <T> Resp<T> sendGetorPost(HttpSendRequest send, Class<T> clazz,
            int errorNum) {
        // This default is returned whenever the exchange throws and the retry path does not
        // replace it.
        Resp<T> data = new Resp<T>();
        data.setState(false);
        data.setErrorCode(-100);
        data.setErrorMessage("错误码:100");
        try {
            data = gsonHttpExchange.exchangeGetorPost(send, clazz);
        } catch (ApplicationException e) {
            e.printStackTrace();
            // errorNum counts re-logins. Calls with 0, 1 and 2 log in and retry; at 3 the message
            // is shown and the login screen is started, so there are at most four attempts in
            // total.
            if (e.getStatusCode() == HttpConstants.UNAUTHORIZED) {
                if (errorNum < 3) {// 重试次数用完之后还不行的话，就不再发送
                    data = sendSecLogin(send, clazz, errorNum);
                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = e.getMessage();
                    handler.sendMessage(msg);
                    Intent intent = new Intent(ComConstants.LOGINSKIPACTION);
                    // NEW_TASK is needed because the context need not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("clear", true);
                    context.startActivity(intent);
                    FileLog.fLogException(e);
                }
            } else {
                // Any other error is shown and logged, and the default failure response is
                // returned.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = e.getExceptionErrorMsg();
                handler.sendMessage(msg);
                FileLog.fLogException(e);
            }
        }
        return data;
    }

    /**
     * 二次登录的方法
     * 
     * @param ErrorNum
     */
    private <T> Resp<T> sendSecLogin(HttpSendRequest send, Class<T> clazz,
            int ErrorNum) {
        // Credentials come from the "loginName" and "passWord" preferences. The login result is
        // ignored and the retry happens anyway; the errorNum limit is what ends the recursion.
        String loginName = SharedConfiger.getString(context, "loginName");
        String loginPassWord = SharedConfiger.getString(context, "passWord");
        LoginUser(loginName, loginPassWord, context);
        return sendGetorPost(send, clazz, ErrorNum + 1);
    }

    /**
     * 请求用户登录的地址
     * 
     * @param send
     * @param context
     * @return 是否登录成功
     */
    private Boolean sendloginUrl(HttpSendRequest send, Context context) {
        try {
            gsonHttpExchange.sendUserGetCookie(send);
            // The token read back from the exchanger after the call is saved under "cookie" and
            // set again on the exchanger.
            SharedConfiger.saveString(context, "cookie", getToken());
            gsonHttpExchange.setToken(getToken());
        } catch (ApplicationException e) {
            e.printStackTrace();
            // Status 400 is reported as bad credentials; any other status shows the exception's
            // own message.
            if (e.getStatusCode() == 400) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = "登录失败，请确认用户名和密码";
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = e.getExceptionErrorMsg();
                handler.sendMessage(msg);
            }
            return false;
        }
        return true;
    }

    /**
     * 获取主键 的 方法
     * 
     * @throws ApplicationException
     */
    private void AsyPrimaryKey(String hostUrl) throws ApplicationException {
        // Opens the database before querying, so it works after the database was closed.
        sqliteHelper.open();
        String safeHostUrl = hostUrl == null ? null : hostUrl.replace("'", "''");
        StringBuilder btemp = new StringBuilder();
        btemp.append("select * from ").append("AsynKeyTable");
        btemp.append(" where hostUrl= ").append("'").append(safeHostUrl).append("'");
        btemp.append(" order by _id");
        String sqlStr = btemp.toString();
        List<AsynKeyTable> asynKeyTableList = sqliteHelper.queryForListBySql(
                sqlStr, null, AsynKeyTable.class);
        int restNum = 0;

        // restNum sums the unused keys across ranges, e.g. a fresh 1000–1299 range adds 300 and
        // one with used 1250 adds 49.
        if (asynKeyTableList != null) {
            for (int i = 0; i < asynKeyTableList.size(); i++) {
                AsynKeyTable asynkeyTemp = asynKeyTableList.get(i);
                long startKeyId = asynkeyTemp.getStartLongKey();
                long endKeyId = asynkeyTemp.getEndLongKey();
                long usedKey = asynkeyTemp.getUsedkey();
                if (usedKey == 0) {
                    restNum += endKeyId - startKeyId + 1;
                } else {
                    restNum += endKeyId - usedKey;
                }
            }
        }
        // A new range is requested only when fewer than 100 keys remain. The request goes through
        // sendGetorPost, so it also gets the re-login retries.
        if (restNum < 100) {
            String tableString = PropertyParse.parse(context, "ASYPRIMARYKEYURL");
            HttpSendRequest send = new HttpSendRequest(context);
            send.setAction(tableString);
            send.setHttpType(HttpSendRequest.HTTP_GET);
            send.setPostData(300);
            send.setHostUrl(hostUrl);
            Resp<AsynKeyTable> asynKeyTable = sendGetorPost(send,
                    AsynKeyTable.class);
            // A missing response or data throws, which the exhausted branch of getUseKey turns
            // into -1.
            if (asynKeyTable == null) {
                throw new ApplicationException("获取主键为null", 1);
            }
            if (asynKeyTable.getData() == null) {
                throw new ApplicationException("获取主键为null", 1);
            }
            AsynKeyTable item = asynKeyTable.getData();
            // The host is stamped on the row so that the host-filtered query in getUseKey finds
            // it.
            item.setHostUrl(hostUrl);
            sqliteHelper.insert("AsynKeyTable", item);
        }
    }

}
