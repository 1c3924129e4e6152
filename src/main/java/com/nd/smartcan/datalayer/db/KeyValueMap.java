/*
 * Stores string values in the SQLite table keymap under an (entity, plugin, key) triple, using the
 * shared database from DbManager. Each instance is bound to one entity id, fixed at construction.
 * That id is written into every insert and every WHERE clause, so instances with different ids see
 * separate rows. Every method catches and prints its exceptions, so on any database failure
 * callers get false, an empty string or a silent no-op.
 */
package com.nd.smartcan.datalayer.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class KeyValueMap {

    /**
     * Created lazily by defaultInstance with entity id 0 and shared after that.
     */
    private static KeyValueMap mDefaultInstance = null;    
    
    private final String TABLE = "keymap"; 
    
    private int  mEntityId;
    /**
     * Prebuilt WHERE fragment reused by exist, get and del; entityId is an int, so only its
     * decimal text is concatenated into the SQL.
     */
    private String mEntityWc;
    
    public KeyValueMap(int entityId) {
        mEntityId = entityId;
        mEntityWc = " entity_id="+entityId;
    }
    
    /**
     * Builds the entity-0 instance on the first call; the second null check inside the lock stops
     * two racing threads from each creating one.
     */
    public static KeyValueMap defaultInstance() {
        if (mDefaultInstance == null) {
            synchronized(KeyValueMap.class) {
                if (mDefaultInstance == null) {
                    mDefaultInstance = new KeyValueMap(0);
                }
            }
        }
        return mDefaultInstance;
    }

    
    private SQLiteDatabase getDb() {
        return DbManager.instance().getDb(); 
    }
    
    public boolean exist(String key, String plugin) {
        boolean result = false;        
        try {
            String sqlStr = "SELECT COUNT(*) FROM keymap where "+mEntityWc+" and plugin=? and key=?";
            // String.valueOf turns a null plugin or key into the text "null", so a null argument
            // matches rows stored under that literal text.
            Cursor cs = getDb().rawQuery(sqlStr, new String[] {String.valueOf(plugin), String.valueOf(key)});
            // only a readable zero count means the key is absent
            if (cs != null && cs.moveToFirst() && cs.getInt(0) == 0) {
                cs.close();
            }
            else {
                if (cs != null) {
                    cs.close();
                }
                result = true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        } 
        return result;
    }
    
    public String get(String key, String plugin) {
        // Returned unchanged when no row matches or the query throws, so a missing key cannot be
        // told apart from a stored empty value.
        String result = "";
        
        try {
            String sqlStr = "SELECT value FROM keymap where "+mEntityWc+" and plugin=? and key=?";
            Cursor cs = getDb().rawQuery(sqlStr, new String[] {String.valueOf(plugin), String.valueOf(key)});
            if (cs != null) {
                if (cs.moveToFirst()) {
                    result = cs.getString(0);
                }    
                cs.close();
            }                 
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }        
        return result;
    }
    
    public void set(String value, String key, String plugin) {
        try {
            // SQLite's REPLACE deletes any row that would break a unique constraint before
            // inserting, so whether set overwrites an existing triple depends on the table's
            // constraints. The values are bound as given, not passed through String.valueOf.
            String sqlStr = " replace into keymap (entity_id, plugin, key, value) values (?,?,?,?) ";
            Object[] paras = {mEntityId, plugin, key, value };
            getDb().execSQL(sqlStr, paras);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Deletes only within this instance's entity; if no row matches, nothing happens and no error
     * is reported.
     */
    public void del(String key, String plugin) {
        
        try {
            String sqlStr = "delete from keymap where "+mEntityWc+" and plugin=? and key=?";
            getDb().execSQL(sqlStr, new Object[] {String.valueOf(plugin), String.valueOf(key)});
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
