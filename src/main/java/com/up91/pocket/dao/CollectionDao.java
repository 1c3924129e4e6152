/*
 * Stores a user's collected questions in the SQLite table "collection", whose rows hold a user id,
 * a template id (bid), a question id and the question content. It returns them as objects, counts
 * or Gson-built JSON strings. Writes go through insertValues, which stamps each row with the
 * logged-in user's id from MyApp. The readers open a database from the DatabaseHelper, close the
 * cursor and database in a finally block, and catch any exception in their body. They then return
 * whatever result they had reached, such as null, zero or an empty string. getCollectMyBagList
 * also depends on course templates cached as JSON under the key "BusinessTemplate".
 */
package com.up91.pocket.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.cache.CacheContext;
import com.up91.pocket.common.db.DatabaseHelper;
import com.up91.pocket.dao.vo.BusinessTemplate;
import com.up91.pocket.dao.vo.Collection;
import com.up91.pocket.dao.vo.Collections;
import com.up91.pocket.dao.vo.CourseTemplate;
import com.up91.pocket.model.dto.BagBizTemplate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionDao {
    /**
     * Raw SQL in find and getCollectList names the table literally, so renaming it means editing
     * those strings too.
     */
    private static final String TABLE_NAME = "collection";
    /**
     * Each DAO builds its own helper from the given Context, and every method obtains a fresh
     * database handle from it rather than keeping one open.
     */
    private DatabaseHelper databaseHelper;

    public CollectionDao(Context _context) {
        databaseHelper = new DatabaseHelper(_context);
    }

    /**
     * Opens a writable database for the single insert and closes it afterwards. saveCollectionList
     * reuses the same insert for many rows under one handle.
     */
    public void save(Collection collection) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        insertValues(collection, db);
        db.close();
    }

    /**
     * The userId column always comes from the current MyApp user, so a userId set on the
     * Collection passed in is not written. db.replace issues INSERT OR REPLACE, so a row that
     * clashes with an existing one under the table's unique constraints overwrites it instead of
     * failing.
     */
    private void insertValues(Collection collection, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("userId", MyApp.getInstance().getUser_2().getUserId());
        cv.put("bid", collection.bid);
        cv.put("questionId", collection.questionId);
        cv.put("content", collection.content);
        db.replace(TABLE_NAME, null, cv);
    }

    public void saveCollectionList(List<Collection> collectionList) {
        // Null or empty input returns before any database is opened.
        if (collectionList == null || collectionList.size() == 0) {
            return;
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // No explicit transaction wraps the loop, so each replace is committed on its own.
        for (Collection model : collectionList) {
            insertValues(model, db);

        }
        db.close();
    }

    public Collection find(long userId, String questionId) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        Collection collection = null;
        try {
            db = databaseHelper.getReadableDatabase();
            // SQLite matches column names case-insensitively, so userid and questionid here find
            // the userId and questionId columns that insertValues writes.
            String sql = "SELECT * FROM collection WHERE userid=? AND questionid=?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(userId), questionId});
            // Only the first matching row is read. The positional getters assume SELECT * returns
            // userId, bid, questionId and content in that order, and a missing row leaves the
            // result null.
            if (cursor != null && cursor.moveToNext()) {
                // userId bid questionId content
                collection = new Collection(cursor.getLong(0), cursor.getInt(1),
                        cursor.getString(2), cursor.getString(3));
            }
        } catch (Exception e) {
            // Query errors are only logged, so callers see null just as for a question that was
            // never collected.
            e.printStackTrace();
        } finally {
            // Errors while closing are ignored so they cannot replace the result being returned.
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        return collection;
    }

    /**
     * Removing a question that was never collected deletes nothing and raises no error.
     */
    public void delete(long userId, String questionId) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.delete(TABLE_NAME, "userid=? AND questionid=?", new String[]{String.valueOf(userId), questionId});
    }

    public int getCount(long userId) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = databaseHelper.getReadableDatabase();
            // count(*) is requested as the only column without grouping, so the cursor has one row
            // even when the user has no collections.
            cursor = db.query(TABLE_NAME, new String[]{"count(*)"}, "userid=?",
                    new String[]{String.valueOf(userId)}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        return count;
    }

    public String getCollectMyBagList(String userId) {
        String strJson = "";
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Templates are loaded before the query, so a missing or unparsable cache entry throws
            // here and the method returns the empty string without touching the table.
            List<CourseTemplate> courseTemplateList = getBusinessTemplate();
            db = databaseHelper.getReadableDatabase();

            // The column string "bid,count(*)" with groupBy "bid" yields one row per template:
            // rows with bid 3, 3 and 5 give (3, 2) and (5, 1).
            cursor = db.query(TABLE_NAME, new String[]{"bid,count(*)"}, "userid=?",
                    new String[]{userId}, "bid", null, null);
            List<BagBizTemplate> collectionBagList = new ArrayList<BagBizTemplate>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BagBizTemplate bagInfo = new BagBizTemplate();
                    int bid = cursor.getInt(0);
                    int count = cursor.getInt(1);
                    bagInfo.setId(bid);
                    bagInfo.setCount(count);
                    // A bid with no matching template is still listed, only without title and
                    // subject title.
                    CourseTemplate courseTemplate = getInfo(courseTemplateList, bid);
                    if (courseTemplate != null) {
                        bagInfo.setTitle(courseTemplate.getTitle());
                        bagInfo.setSubjectTitle(courseTemplate.getSubjectTitle());
                    }
                    collectionBagList.add(bagInfo);
                }
            }
            Gson gson = new Gson();
            Type type = new TypeToken<List<BagBizTemplate>>() {
            }.getType();
            // The TypeToken keeps the list's element type for Gson, and with no collections the
            // result is "[]".
            strJson = (gson.toJson(collectionBagList, type));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        return strJson;
    }

    /**
     * Linear search returning the first template whose id equals bid, or null when none does.
     */
    private CourseTemplate getInfo(List<CourseTemplate> courseTemplateList, int bid) {
        CourseTemplate info = null;
        for (CourseTemplate courseTemplate : courseTemplateList) {
            if (bid == courseTemplate.getId()) {
                info = courseTemplate;
                break;
            }
        }
        return info;
    }

    private List<CourseTemplate> getBusinessTemplate() {
        // Reads the JSON string cached under "BusinessTemplate" and returns the template list
        // inside it.
        String data = CacheContext.getInstance().get("BusinessTemplate");
        Gson gson = new Gson();
        Type type = new TypeToken<BusinessTemplate>() {
        }.getType();
        BusinessTemplate businessTemplate = gson.fromJson(data, type);
        return businessTemplate.getData();
    }

    public String getCollectList(HashMap<String, String> hashMap) {
        String strJson = "";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getReadableDatabase();
            Collections data = new Collections();
            String sql = "SELECT count(*) FROM collection WHERE userid=? AND bid=?";
            // The map must hold userid and templateid, while pageindex and pagesize are optional
            // numeric strings.
            String userid = hashMap.get("userid");
            String bid = hashMap.get("templateid");
            int count = 0;
            // The total comes from a separate count query, so it covers every matching row while
            // items holds only one page.
            cursor = db.rawQuery(sql, new String[]{userid, bid});
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            data.setCount(count);

            Integer pageIndex = 1;
            if (hashMap.containsKey("pageindex")) {
                pageIndex = Integer.valueOf(hashMap.get("pageindex"));
            }
            Integer pageSize = 50;
            if (hashMap.containsKey("pagesize")) {
                pageSize = Integer.valueOf(hashMap.get("pagesize"));
            }
            // Pages are 1-based: pageIndex 3 with pageSize 20 skips 40 rows and returns rows 41 to
            // 60. A non-numeric page value throws NumberFormatException, which is caught below,
            // and the method returns the empty string.
            Integer skipIndex = (pageIndex - 1) * pageSize;
            // bid "0" lists the collections of all templates
            if (!bid.equals("0")) {
                // LIMIT ?,? takes the offset first and the row count second.
                sql = "SELECT * FROM collection WHERE userid=? AND bid=? limit ?,?";
                cursor = db.rawQuery(sql, new String[]{userid, bid, String.valueOf(skipIndex), String.valueOf(pageSize)});
            } else {
                sql = "SELECT * FROM collection WHERE userid=? limit ?,?";
                cursor = db.rawQuery(sql, new String[]{userid, String.valueOf(skipIndex), String.valueOf(pageSize)});
            }
            List<Collection> items = new ArrayList<Collection>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns are read by position, matching the userId, bid, questionId, content
                    // order used in find.
                    Collection collection = new Collection();
                    collection.userId = cursor.getInt(0);
                    collection.bid = cursor.getInt(1);
                    collection.questionId = cursor.getString(2);
                    collection.content = cursor.getString(3);
                    items.add(collection);
                }
            }
            data.setItems(items);
            // HTML escaping is off so characters such as <, > and & in stored content appear
            // literally in the JSON instead of as Unicode escapes.
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            strJson = gson.toJson(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Unlike the other readers, close errors here are not caught and reach the caller.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return strJson;
    }

    // comma-separated ids of all questions the user has collected
    public String getAllCollectionsByUserIdGenerateIdstring(String userId) {
        // Ids "a", "b" and "c" build "a,b,c,", and the last comma is then removed to give "a,b,c".
        // No rows give the empty string.
        StringBuffer stringBuffer = new StringBuffer();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME, new String[]{"questionId"}, "userid=?", new String[]{userId}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String questionId = cursor.getString(0);
                    stringBuffer.append(questionId).append(",");
                }
                // The check needs the comma past index 0, so a single empty question id leaves the
                // string "," unchanged.
                if (stringBuffer.lastIndexOf(",") > 0) {
                    stringBuffer.deleteCharAt(stringBuffer.lastIndexOf(","));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        return stringBuffer.toString();
    }

}
