/*
 * Keeps application tables in line with a JSON description in which each entry gives a table name,
 * a version, its columns and its indexes. updateTableDict walks the array, creating a table that
 * is absent or altering an existing one, then records the applied column JSON and version in the
 * bookkeeping table table_dict. Indexes follow the same versioned path through index_dict. A
 * description is applied only when no row exists for its name or its version is higher than the
 * stored one.
 */
package com.nd.smart.commons.util.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.nd.utilities.language.Json2Std;
import com.nd.utilities.language.MapHelper;
import com.nd.utilities.language.StringUtils;
import com.nd.utilities.logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class DbDict {
    private SQLiteDatabase mDb;

    /**
     * Single cached instance handed out by getInstance; callers may still build their own through
     * the public constructor.
     */
    private static DbDict mInstance;

    private DbDict() {
        chkTable();
    }

    public DbDict(SQLiteDatabase db) {
        mDb = db;
        chkTable();
    }

    /**
     * Returns the cached instance while the same database object is passed; a different database
     * replaces it, so only one database's instance is kept at a time.
     */
    public static synchronized DbDict getInstance(SQLiteDatabase db) {
        if (mInstance == null || mInstance.mDb != db) {
            mInstance = new DbDict(db);
        }
        return mInstance;
    }

    private SQLiteDatabase getDb() {
        return mDb;
    }

    /**
     * Runs on construction so that the version lookups in updateTable and updateIndexDict never
     * query a missing table.
     */
    private void chkTable() {
        if (!existTable("table_dict")) {
            createTableDict();
        }
        if (!existTable("index_dict")) {
            createIndexDict();
        }
    }

    private void createTableDict() {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE table_dict (")
                .append("tableName varchar not null default '',")
                .append("data text not null default '',")
                .append("version int not null default 0,")
                .append("primary key(tableName));");
        getDb().execSQL(sql.toString());

    }

    private void createIndexDict() {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE index_dict (")
                .append("indexName varchar not null default '',")
                .append("tableName varchar not null default '',")
                .append("columns varchar not null default '',")
                .append("version int not null default 0,")
                .append("primary key(indexName));");
        getDb().execSQL(sql.toString());

    }

    /**
     * Reads back the column JSON stored by updateTable and splits it into one list per column
     * entry; with no row, or on any query or parse failure, the result is empty, which makes
     * alterTable treat every column as new.
     */
    private List<List<Object>> dictForTable(String table) {
        List<List<Object>> list = new ArrayList<List<Object>>();
        StringBuffer sql = new StringBuffer();
        sql.append("select data from table_dict").append(" where tableName=?");

        try {
            Cursor cursor = getDb().rawQuery(sql.toString(), new String[]{String.valueOf(table)});
            if (cursor != null && cursor.moveToFirst()) {
                Json2Std jsonData = new Json2Std(cursor.getString(0));
                for (int i = 0; i < jsonData.getResultArray().size(); i++) {
                    list.add((List<Object>) jsonData.getResultArray().get(i));
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * Expects a JSON array whose elements are table descriptions; each element is re-serialised
     * and handled on its own, so a failure inside one table's update is caught there and the rest
     * still run. A string that is not a JSON array throws JSONException before any table is
     * touched.
     */
    public void updateTableDict(String dict) {

        try {
            if (!StringUtils.isEmpty(dict)) {

                Logger.i(getClass(), dict);
                JSONArray jsonArray = new JSONArray(dict);
                for (int i = 0; i < jsonArray.length(); i++) {
                    updateTable(jsonArray.get(i).toString());
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    private void updateTable(String dict) {
        try {
            // The 'columns' value is read from firstData as a string, the form stored in
            // table_dict.data and later read back by dictForTable, and from jsonData as nested
            // lists that drive the schema change.
            Json2Std firstData = new Json2Std(dict, true);
            Json2Std jsonData = new Json2Std(dict);
            String tablename = MapHelper.getStringValueByKey(
                    jsonData.getDataMap(), "table_name", null);
            String version = MapHelper.getStringValueByKey(
                    jsonData.getDataMap(), "version", null);
            List<Object> list = MapHelper.getListByKey(jsonData.getDataMap(),
                    "columns");

            String columns = MapHelper.getStringValueByKey(
                    firstData.getDataMap(), "columns", null);

            // Each column entry is a list of name, SQL type and default value; an entry whose
            // first element is 'primary key' carries the key column list as its second element
            // instead.
            List<List<Object>> columnslist = new ArrayList<List<Object>>();
            for (int i = 0; i < list.size(); i++) {
                columnslist.add((List<Object>) list.get(i));
            }
            StringBuffer sql = new StringBuffer();
            sql.append("select version from table_dict").append(
                    " where tableName=?");
            try {
                Cursor cursor = getDb().rawQuery(sql.toString(), new String[]{String.valueOf(tablename)});
                // No bookkeeping row yet: modifyTableSchema picks create or alter, and the row is
                // inserted only if that succeeded, so a failed schema change is tried again on the
                // next run.
                if (cursor != null && cursor.getCount() == 0) {
                    if (modifyTableSchema(tablename, columnslist)) {
                        sql.setLength(0);
                        sql.append(
                                "insert into table_dict(tableName,data,version) values(?,?,?)")
                                .toString();
                        Object[] paras = {
                                tablename,
                                columns,
                                version
                        };
                        Logger.i(getClass(), sql.toString());
                        getDb().execSQL(sql.toString(), paras);

                    }
                } else if (cursor != null && cursor.moveToFirst()) {
                    int oldVer = cursor.getInt(0);
                    // The stored version must be strictly lower: stored 2 with incoming '3'
                    // changes the schema and updates the row, while incoming '2' leaves both
                    // untouched. A version Integer.valueOf cannot parse throws into the catch
                    // below and skips this table's row update.
                    if (oldVer < Integer.valueOf(version)) {
                        if (modifyTableSchema(tablename, columnslist)) {
                            sql.setLength(0);
                            sql.append(
                                    "update table_dict set data=?,version=?")
                                    .append(" where tableName=?").toString();
                            Object[] args2 = {
                                    columns,
                                    version,
                                    tablename
                            };
                            Logger.i(getClass(), sql.toString());
                            getDb().execSQL(sql.toString(), args2);
                        }
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Indexes are processed after the table step whether or not it changed anything, since
            // each index carries its own version.
            List<Object> indexList = MapHelper.getListByKey(jsonData.getDataMap(), "index");
            Iterator<Object> it = indexList.iterator();
            while (it.hasNext()) {
                Map<String, Object> theIndex = (Map<String, Object>) it.next();
                updateIndexDict(theIndex, tablename);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses by whether the table exists in sqlite_master, not by table_dict, so a table present
     * without a bookkeeping row is altered rather than recreated.
     */
    private boolean modifyTableSchema(final String table, List<List<Object>> columnslist) {
        return !existTable(table) ? createTable(table, columnslist) : alterTable(table, columnslist);
    }

    private boolean createTable(String table, List<List<Object>> columnslist) {
        // An empty column list counts as success, so the caller still records the version.
        if (columnslist.size() == 0) {
            return true;
        }
        StringBuffer sql = new StringBuffer();
        // Example: [["name","varchar",""],["year","int","0"],["primary key","name"]] for table
        // movie gives CREATE TABLE movie (name varchar not null default '',year int not null
        // default 0, primary key(name));
        sql.append("CREATE TABLE " + table + " (");
        // SQLite takes the key clause only after all columns, so it is appended last.
        String key = "";
        for (int i = 0; i < columnslist.size(); i++) {
            if (columnslist.get(i).get(0).toString().trim().equals("primary key")) {
                key = ", primary key(" + columnslist.get(i).get(1).toString() + ")";
            } else {
                // A comma goes before every column except the first, which is detected by the
                // buffer still ending in the opening parenthesis.
                if (sql.charAt(sql.length() - 1) != '(') {
                    sql.append(",");
                }
                // A type of AUTOINCREMENT, in any case, becomes an integer primary key column,
                // SQLite's rowid alias; no default is read from such an entry.
                if (columnslist.get(i).get(1).toString().toUpperCase().equals("AUTOINCREMENT")) {
                    sql.append(columnslist.get(i).get(0).toString()).append(" ").append(" integer PRIMARY KEY ");
                } else {
                    sql.append(columnslist.get(i).get(0).toString())
                            .append(" ").append(columnslist.get(i).get(1).toString())
                            .append(" not null default ");
                    String def = columnslist.get(i).get(2).toString();
                    // An empty default becomes '' so the NOT NULL column still gets a valid
                    // default clause.
                    if (def.length() == 0) {
                        def = "''";
                    }
                    sql.append(def);
                }
            }
        }
        sql.append(key).append(");");
        Logger.i(getClass(), sql.toString());
        try {
            getDb().execSQL(sql.toString());
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            // Failure reaches the caller, so no bookkeeping row is written and
            // alterTablePrimaryKey can restore the renamed table.
            return false;
        }
    }

    /**
     * Diffs the new column entries against those last stored in table_dict rather than the live
     * schema. Names absent from the stored list are added with ALTER TABLE ADD, and a changed or
     * new 'primary key' entry forces a full rebuild through alterTablePrimaryKey. A type change on
     * an ordinary column produces no SQL here.
     */
    private boolean alterTable(String table, List<List<Object>> columnslist) {
        List<List<Object>> oldlist = dictForTable(table);
        List<List<Object>> newlist = new ArrayList<List<Object>>();
        List<List<Object>> alterlist = new ArrayList<List<Object>>();
        List<List<Object>> droplist = new ArrayList<List<Object>>();
        boolean isnew = true;
        boolean isdrop = true;
        for (int i = 0; i < columnslist.size(); i++) {
            for (int j = 0; j < oldlist.size(); j++) {
                // Entries match on their first element, the column name; a match whose second
                // element (type or key columns) differs counts as altered.
                if (columnslist.get(i).get(0).equals(oldlist.get(j).get(0))) {
                    isnew = false;
                    if (!columnslist.get(i).get(1).equals(oldlist.get(j).get(1))) {
                        alterlist.add(columnslist.get(i));
                    }
                    break;
                }
            }
            if (isnew) {
                newlist.add(columnslist.get(i));
            }
            isnew = true;
        }

        for (int i = 0; i < oldlist.size(); i++) {
            for (int j = 0; j < columnslist.size(); j++) {
                if (oldlist.get(i).get(0).equals(columnslist.get(j).get(0))) {
                    isdrop = false;
                    break;
                }
            }

            if (isdrop) {
                droplist.add(oldlist.get(i));
            }
            isdrop = true;
        }
        // The rebuild runs before the additions below and creates the table from the full new
        // list, so the later ADD statements for those columns fail with the duplicate-column error
        // that is tolerated there.
        if (alterlist.size() > 0) {
            for (int i = 0; i < alterlist.size(); i++) {
                if (alterlist.get(i).get(0).toString().trim().equals("primary key")) {
                    if (!alterTablePrimaryKey(table, columnslist)) {
                        return false;
                    }
                }
            }
        }

        if (newlist.size() > 0) {
            for (int i = 0; i < newlist.size(); i++) {
                StringBuffer sql = new StringBuffer();
                if (newlist.get(i).get(0).toString().trim().equals("primary key")) {
                    if (!alterTablePrimaryKey(table, columnslist)) {
                        return false;
                    }
                } else {
                    sql.append("alter table " + table + " add ").append(newlist.get(i).get(0) + " ")
                            .append(newlist.get(i).get(1) + " ")
                            .append(" not null default ");
                    String def = newlist.get(i).get(2).toString();
                    if (def.length() == 0) {
                        def = "''";
                    }
                    sql.append(def);
                    Logger.i(this.getClass(), sql.toString());
                    try {
                        getDb().execSQL(sql.toString());
                    } catch (SQLException e) {
                        // A duplicate column means it already exists, for example after a rebuild
                        // above or when table_dict held no stored entry, so it is logged and
                        // skipped; any other failure stops the remaining additions and returns
                        // false.
                        if (e.toString().contains("duplicate column name")) {
                            Logger.i(this.getClass(), e.toString());
                        } else {
                            e.printStackTrace();
                            return false;
                        }
                    }
                }

            }
        }

        return true;
    }

    /**
     * Rebuilds the table under the new key: rename it to a temp name, create the new table, copy
     * the listed columns, drop the temp. If creation or the copy fails the rename is undone and
     * false is returned.
     */
    private boolean alterTablePrimaryKey(String table, List<List<Object>> columnslist) {
        StringBuffer stringBuffer = new StringBuffer();
        List<String> oldColumns = columnsOf(table);
        // The copy list holds only columns found both in the new description and in the current
        // table, compared trimmed and lower-cased against columnsOf; each name is prefixed with a
        // comma.
        for (int i = 0; i < columnslist.size(); i++) {
            if (!columnslist.get(i).get(0).toString().equalsIgnoreCase("primary key")
                    && oldColumns.contains(columnslist.get(i).get(0).toString().trim().toLowerCase())) {
                stringBuffer.append(",").append(columnslist.get(i).get(0));
            }
        }
        // Removes the leading comma in front of the first name.
        stringBuffer.deleteCharAt(0);
        
        // A random suffix below 999999, for example DbDictTemp42, keeps the old data under a name
        // that does not clash with the table being recreated.
        int suffix = new Random().nextInt(999999);
        String tempTable = "DbDictTemp" + suffix;
        StringBuffer sql = new StringBuffer();
        sql.append("alter table " + table + " rename to " + tempTable);
        Logger.d(getClass(), sql.toString());                
        getDb().execSQL(sql.toString());
        
        if (createTable(table, columnslist)) {
            sql.setLength(0);
            // Example: with name and year shared, this runs insert into movie (name,year) select
            // name,year from DbDictTemp42; columns new to the table take their defaults.
            sql.append("insert into " + table + " (" + stringBuffer.toString() + ") select " + stringBuffer.toString() + " from " + tempTable);
            Logger.d(getClass(), sql.toString());
            try {
                getDb().execSQL(sql.toString());
            } catch (SQLException e) {
                // A copy failure, such as old rows breaking the new key's uniqueness, drops the
                // half-filled table and renames the original back.
                e.printStackTrace();
                getDb().execSQL("drop table " + table);
                getDb().execSQL("alter table " + tempTable + " rename to " + table);
                return false;
            }
            
            sql.setLength(0);
            sql.append("drop table " + tempTable);
            Logger.d(getClass(), sql.toString());
            getDb().execSQL(sql.toString());
            
            return true;
        } else {
            
            sql.setLength(0);
            sql.append("alter table " + tempTable + " rename to " + table);
            Logger.d(getClass(), sql.toString());
            getDb().execSQL(sql.toString());
            return false;
        }
    }

    private List<String> columnsOf(String table) {
        List<String> names = new ArrayList<String>();
        Cursor cursor = getDb().rawQuery("PRAGMA table_info(" + table + ")", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(1).trim().toLowerCase());
            }
            cursor.close();
        }
        return names;
    }

    /**
     * The index map supplies name, version and columns, where columns is the text placed inside
     * the parentheses of CREATE INDEX. Versioning mirrors updateTable: insert when absent, update
     * only when the stored version is lower, and each only after the index was rebuilt. A missing
     * value is written as the text 'null' by String.valueOf.
     */
    private void updateIndexDict(Map<String, Object> index, String tableName) {
        String indexName = MapHelper.getStringValueByKey(index, "name", null);
        
        String version = MapHelper.getStringValueByKey(index, "version", null);
        String columns = MapHelper.getStringValueByKey(index, "columns", null);
        StringBuffer sql = new StringBuffer();
        sql.append("select version from index_dict").append(" where indexName=?");
        try {
            Cursor cursor = getDb().rawQuery(sql.toString(), new String[]{String.valueOf(indexName)});
            if (cursor != null && cursor.getCount() == 0) {
                if (modifyIndex(indexName, tableName, columns)) {
                    sql.setLength(0);
                    sql.append("insert into index_dict(indexName,tableName,columns,version) values(?,?,?,?)");
                    Object[] paras = {
                            String.valueOf(indexName),
                            String.valueOf(tableName),
                            String.valueOf(columns),
                            String.valueOf(version)
                    };
                    Logger.i(getClass(), sql.toString());
                    getDb().execSQL(sql.toString(), paras);
                }
            } else if (cursor != null && cursor.moveToFirst()) {
                int oldVer = cursor.getInt(0);
                if (oldVer < Integer.valueOf(version)) {
                    if (modifyIndex(indexName, tableName, columns)) {
                        sql.setLength(0);
                        sql.append("update index_dict set columns=?")
                        .append(",version=?")
                        .append(",tableName=?")
                        .append(" where indexName=?");
                        Object[] paras = {
                                String.valueOf(columns),
                                String.valueOf(version),
                                String.valueOf(tableName),
                                String.valueOf(indexName)
                        };
                        getDb().execSQL(sql.toString(), paras);
                        Logger.i(getClass(), sql.toString());
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops any index of that name first, ignoring failure such as the index not existing, so the
     * create below can reuse the name with new columns. Returns true only when CREATE INDEX
     * succeeds; for example idx_year on movie with 'year' gives create index idx_year on movie
     * (year).
     */
    private boolean modifyIndex(String indexname, String tablename, String columns) {
        
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("drop index " + indexname);
            getDb().execSQL(sql.toString());    
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("create index " + indexname)
            .append(" on " + tablename)
            .append(" (" + columns + ")");
            getDb().execSQL(sql.toString());  
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
   
        return false;
    }

    /**
     * Counts sqlite_master rows of type table with that name; returns false only when the count is
     * read as 0, and true for any nonzero count or when no row could be read.
     */
    public boolean existTable(String tableName) {
        boolean isExist = false;
        Cursor res = mDb.rawQuery("SELECT COUNT(*) FROM sqlite_master where type='table' and name=?",
                new String[]{String.valueOf(tableName)});
        if (res != null && res.moveToFirst()) {
            if (res.getInt(0) == 0) {
                isExist = true;
            }
            res.close();
        }
        else if(res != null){
            res.close();
        }
        return !isExist;
    }

    /**
     * Same count-based check as existTable, for index entries, always run against the instance's
     * own database.
     */
    public boolean existIndex(SQLiteDatabase db, String indexName) {
        boolean isExist = false;
        Cursor res = mDb.rawQuery("SELECT COUNT(*) FROM sqlite_master where type='index' and name=?",
                new String[]{String.valueOf(indexName)});
        if (res != null && res.moveToFirst()) {
            if (res.getInt(0) == 0) {
                isExist = true;
            }
            res.close();
        }
        else if(res != null){
            res.close();
        }
        return !isExist;
    }
}
