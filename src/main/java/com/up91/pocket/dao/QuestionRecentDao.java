/*
 * Keeps a history of viewed questions per userid and bid in the user_question_recent table of the
 * app's own database and returns it newest first as JSON. saveOrUpdate calls find first and then
 * either inserts a full row or refreshes only recently_time, so it inserts only when no row with
 * the same userid, bid and questionid is found. Each method takes its own readable or writable
 * database from the DatabaseHelper created in the constructor and closes it before returning, so
 * calls share no open connection.
 */
package com.up91.pocket.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.common.db.DatabaseHelper;
import com.up91.pocket.dao.vo.QuestionRecent;
import com.up91.pocket.model.dto.QuestionCatalog;
import com.up91.pocket.model.dto.QuestionCatalogInfo;
import com.up91.pocket.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionRecentDao {
    /**
     * Used by save's insert; the raw SQL in the other methods names the table directly.
     */
    private static final String TABLE_NAME = "user_question_recent";

    /**
     * Created once per DAO; every method gets its database from here.
     */
    private DatabaseHelper databaseHelper;

    public QuestionRecentDao(Context context) {
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * 保存或更新浏览记录
     */
    public void saveOrUpdate(QuestionRecent qr) {
        // find also returns false when the read throws, so a failed lookup leads to an insert.
        if (!find(qr)) {
            save(qr);
        } else {
            update(qr);
        }
    }

    /**
     * 保存浏览记录
     */
    public void save(QuestionRecent qr) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        // Every column is written on insert; update later changes only recently_time.
        cv.put("userid", qr.userId);
        cv.put("bid", qr.bid);
        cv.put("questionid", qr.questionId);
        cv.put("content", qr.content);
        cv.put("catalogcode", qr.catalogCode);
        cv.put("recently_time", qr.recently_time);

        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    /**
     * 更新浏览记录
     */
    public void update(QuestionRecent qr) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        // content and catalogcode keep the values from the first insert.
        String sql = "UPDATE user_question_recent SET recently_time=? WHERE userid=? AND bid=? AND questionid=?";
        db.execSQL(sql, new Object[] { qr.recently_time, qr.userId, qr.bid, qr.questionId });
        db.close();
    }

    /**
     * 是否已经存在浏览记录
     * 
     * @return true 该记录已经存在
     */
    public boolean find(QuestionRecent qr) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getReadableDatabase();
            // Matches on the same three keys that update uses; userId and bid are turned into
            // strings for the selection arguments.
            cursor = db.rawQuery("SELECT * FROM user_question_recent WHERE userid=? AND bid=? AND questionid=?",
                    new String[] { String.valueOf(qr.userId), String.valueOf(qr.bid), qr.questionId });
            if (cursor != null && cursor.moveToNext()) {
                // Returning inside try still runs finally, which closes the cursor and database.
                return true;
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
            } catch (Exception e2) {
            }
        }
        return false;

    }

    /**
     * 获取浏览历史
     */
    public String getViewList(CommonRequest commonRequest) {
        // Stays empty when anything throws, which leads to the zero-count fallback at the end.
        String result = "";
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            db = databaseHelper.getReadableDatabase();

            QuestionCatalogInfo questionCatalogInfo = new QuestionCatalogInfo();

            // 取数据总数
            HashMap<String, String> params = commonRequest.getParams();
            String userid = params.get("userid");
            String bid = params.get("bid");

            // The count covers all of this user's history for the bid, not just the page returned.
            String queryCount = "SELECT count(*) FROM user_question_recent WHERE userid=? AND bid=?";
            cursor = db.rawQuery(queryCount, new String[] { userid, bid });
            int count = 0;
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            questionCatalogInfo.setCount(count);

            // 得到页码和每页的数量
            Integer pageindex;
            if (params.containsKey("pageindex")) {
                pageindex = Integer.valueOf(params.get("pageindex"));
            } else {
                pageindex = 1;
            }
            Integer pagesize;
            if (params.containsKey("pagesize")) {
                pagesize = Integer.valueOf(params.get("pagesize"));
            } else {
                pagesize = 50;
            }
            // Example: pageindex 2 and pagesize 50 give start 50, so rows 51 to 100 of the
            // newest-first list; defaults are page 1 and size 50.
            Integer start = (pageindex - 1) * pagesize;
            // Sorting by recently_time descending puts the most recently viewed question first,
            // and update moves a re-viewed question to the top.
            String sql = "SELECT questionid,content,catalogcode FROM user_question_recent WHERE userid=? AND bid=? ORDER BY recently_time DESC limit ?,?";

            cursor = db.rawQuery(sql, new String[] { userid, bid, String.valueOf(start), String.valueOf(pagesize) });

            List<QuestionCatalog> items = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionCatalog questionCatalog = new QuestionCatalog();
                    questionCatalog.setId(cursor.getString(0));
                    questionCatalog.setContent(cursor.getString(1));
                    questionCatalog.setCatalogCode(cursor.getString(2));

                    items.add(questionCatalog);
                }
            }
            questionCatalogInfo.setQuestionCatalogs(items);
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            result = gson.toJson(questionCatalogInfo);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        if (StringUtil.isBlank(result)) {
            // Fallback when the query failed; Count is a string here.
            return "{\n" + "    \"Count\": \"0\",\n" + "    \"Items\": []\n" + "}";
        }

        return result;
    }
}
