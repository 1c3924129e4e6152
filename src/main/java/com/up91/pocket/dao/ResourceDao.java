/*
 * Lists the child entries of one catalog node from an offline SQLite file and wraps them in a
 * one-element JSON array. The request's res parameter serves both as the Name echoed in the
 * wrapper and, with the catalog_ prefix removed, as the ParentCode to match. The wrapper is
 * assembled by hand around a Gson-serialized list; failures return a fixed 400005 error JSON
 * instead.
 */
package com.up91.pocket.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.common.db.DatabaseDaoHelper;
import com.up91.pocket.model.dto.KnowledgeCatalog;

import java.util.ArrayList;
import java.util.List;

public class ResourceDao {
    /**
     * 获取知识点目录
     */
    public String getCatalogJson(String dbFileName, CommonRequest commonRequest) {
        StringBuffer jsonData = new StringBuffer();
        Cursor cursor = null;
        SQLiteDatabase db = null;

        // If "res" is missing, Name becomes "null" and replace throws, so the error reply is
        // returned.
        String res = commonRequest.getParams().get("res");

        // The header is built before the query; on failure it is discarded because the error
        // string is returned in its place. Example: res "catalog_12" gives Name "catalog_12" and
        // ParentCode "12".
        jsonData.append("[{\"Name\":\"").append(res).append("\",\"Version\":1,\"Data\":");

        try {
            // 连接数据库
            db = DatabaseDaoHelper.getInstance().getDatabase(dbFileName);

            // 读取持久化和提取列表数据
            String sql = "SELECT Id,Code,ParentCode,Name,IsHasQuestion FROM catalog " +
                    "WHERE ParentCode = ?" +
                    " ORDER BY ChapterCode";
            // Rows come in ChapterCode order; the selected column order fixes the indexes 0 to 4
            // read below.
            cursor = db.rawQuery(sql, new String[] { res.replace("catalog_", "") });
            // 创建局部变量
            List<KnowledgeCatalog> data = new ArrayList<KnowledgeCatalog>();

            if (cursor != null) {
                // 从数据中读取数据，放到knowledgeCatalog对象中
                while (cursor.moveToNext()) {
                    KnowledgeCatalog knowledgeCatalog = new KnowledgeCatalog();
                    knowledgeCatalog.setId(cursor.getInt(0));
                    knowledgeCatalog.setCode(cursor.getString(1));
                    knowledgeCatalog.setParentCode(cursor.getString(2));
                    knowledgeCatalog.setName(cursor.getString(3));
                    knowledgeCatalog.setIsHasQuestion(cursor.getInt(4));
                    data.add(knowledgeCatalog);
                }
            }

            // Default Gson, so HTML escaping stays on here, unlike the question lookups.
            String tmpJson = (new Gson()).toJson(data);
            jsonData.append(tmpJson);

        } catch (Exception e) {
            e.printStackTrace();
            return "{\"code\":\"400005\", \"error\":\"离线数据错误\"}";
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        // Reached only after a successful query, so Data is always present.
        jsonData.append("}]");
        // Result shape: [{"Name":"catalog_12","Version":1,"Data":[...]}]; with no child rows Data
        // is [].
        return jsonData.toString();
    }

}
