/*
 * Serves question data from an offline SQLite file as JSON strings: one question with its options
 * and favorite state, one section's questions paged by row count, or all questions on one page
 * number. Each method opens the database named by dbFileName through DatabaseDaoHelper and reads
 * its arguments from the request's parameter map. It fills a DTO and serializes it with Gson, with
 * HTML escaping off so characters such as < and > are written as is. The cursor and database are
 * closed in finally on every path, so no connection is shared between calls. Failures become a
 * 400005 error JSON string, except in the section lookup, which throws LocalDBException.
 */
package com.up91.pocket.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.common.db.DatabaseDaoHelper;
import com.up91.pocket.dao.vo.QuestionCatalogByPage;
import com.up91.pocket.exception.LocalDBException;
import com.up91.pocket.model.dto.Question;
import com.up91.pocket.model.dto.QuestionCatalog;
import com.up91.pocket.model.dto.QuestionCatalogInfo;
import com.up91.pocket.model.dto.User;
import com.up91.pocket.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionDao {
    /**
     * Message placed in the 400005 error JSON returned by the single-question and page lookups.
     */
    private static final String COMMON_NO_RESULT = "离线数据错误";

    /**
     * 获取单题
     */
    public String getQuestionJson(String dbFileName, CommonRequest commonRequest) {
        // Stays empty when no question matches itemid, so the caller then gets an empty string
        // rather than JSON or an error.
        String result = "";
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            //连接数据库
            db = DatabaseDaoHelper.getInstance().getDatabase(dbFileName);
            // The join pairs each question with its catalog row through CatalogCode == Code; the
            // column order here fixes the cursor indexes 0 to 9 read below.
            String sql = "SELECT question.Id,Content,Explanation," +
                    "Answer,Advise,Example,Page,CatalogCode,catalog.Name,OptionString "
                    +
                    "FROM question,catalog " +
                    "WHERE CatalogCode == Code AND question.Id = ?";

            // itemid is used twice: as the query argument and again for the collection lookup.
            HashMap<String, String> params = commonRequest.getParams();

            //数据库的查询结果
            cursor = db.rawQuery(sql, new String[] {params.get("itemid")});
            // Only the first matching row is read.
            if (cursor != null && cursor.moveToNext()) {
                //创建局部变量，作为最后JSON返回的数据对象
                Question question = new Question();
                //从数据中读取数据，放到question对象中
                question.setId(cursor.getString(0));
                question.setContent(cursor.getString(1));
                question.setExplanation(cursor.getString(2));
                question.setAnswer(cursor.getString(3));
                question.setAdvise(cursor.getString(4));
                question.setExample(cursor.getString(5));
                question.setPage(cursor.getInt(6));
                question.setCatalogCode(cursor.getInt(7));
                question.setCatalogName(cursor.getString(8));
                String optionString = cursor.getString(9);
                // Options are stored as one string joined by <br>, so "A<br>B<br>C" becomes three
                // entries; a blank or null string leaves the option list unset.
                if (StringUtil.isNotBlank(optionString)) {
                    String[] optionList = optionString.split("<br>");
                    question.setOptionList(optionList);
                }
                //查询收藏状态
                User user = MyApp.getInstance().getUser_2();
                // With no logged-in user the flag is false; otherwise it is true when
                // CollectionDao finds a record for this user id and item id.
                question.setCollect(user != null && (new CollectionDao(MyApp
                            .getInstance()).find(user.getUserId(),
                            params.get("itemid")) != null));

                //结果格式转JSON
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                result = gson.toJson(question);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing itemid or an unreadable database file, replaces the
            // result with this fixed error body.
            result = String.format("{\"code\":\"400005\", \"error\":\"%s\"}",
                    COMMON_NO_RESULT);
        } finally {
            // Runs on every exit path, so the file is released even when the query or the mapping
            // throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 获取小节
     */
    public String getQuestionListByCatalogJson(String dbFileName, CommonRequest commonRequest) throws LocalDBException {
        // Returns one page of a section's questions together with the section's total count and
        // its code and name; unlike the other lookups it reports failure by throwing
        // LocalDBException.
        String result;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            //创建局部变量，作为最后JSON返回的数据对象
            QuestionCatalogInfo questionCatalogInfo = new QuestionCatalogInfo();
            //连接数据库
            db = DatabaseDaoHelper.getInstance().getDatabase(dbFileName);
            int count = 0; //数据总数

            HashMap<String, String> params = commonRequest.getParams();
            //修改小节编号
            String catalogcode = params.get("catalogcode");
            // A nonzero catalogoffset moves to a neighboring section before paging; 0 or absent
            // keeps catalogcode as given.
            int catalogoffset;
            if (params.containsKey("catalogoffset")) {
                catalogoffset = Integer.valueOf(params.get("catalogoffset"));
            } else {
                catalogoffset = 0;
            }
            if (catalogoffset != 0) {
                // Distinct codes in ascending order give the section sequence that the offset
                // steps through.
                String querySQL = "SELECT DISTINCT CatalogCode FROM question ORDER BY CatalogCode";
                cursor = db.rawQuery(querySQL, null);
                List<String> catalogList = new ArrayList<String>();
                while (cursor != null && cursor.moveToNext()) {
                    catalogList.add(cursor.getString(0));
                }
                //找到要修改的小节在catalogList中的index值
                int catalogIndex = 0;
                // If catalogcode is not in the list, the index stays 0 and the offset is applied
                // from the first section.
                for (int i = 0; i < catalogList.size(); i++) {
                    if (catalogList.get(i).equals(catalogcode)) {
                        catalogIndex = i;
                    }
                }
                //修改后试图访问的小节
                int newIndex = catalogIndex + catalogoffset;
                // Example: codes [101, 102, 103], catalogcode 102 and offset 1 give index 2 and
                // section 103; offset -2 gives -1 and the boundary error below.
                if ((newIndex >= 0) && (newIndex < catalogList.size())) {
                    catalogcode = catalogList.get(newIndex);
                } else {
                    // Returning here still runs finally, so the cursor and database are closed.
                    return "{\"code\":\"400005\", \"error\":\"已经到最后一章或者第一章了\"}";
                }
            }

            //第一次查询，取数据总数
            cursor = db.rawQuery("SELECT count(*) FROM question WHERE CatalogCode = ?", new String[] {catalogcode});
            // The count covers the whole section, not the page, so the caller can work out how
            // many pages exist.
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            questionCatalogInfo.setCount(count);

            //得到页码和每页的数量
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
            // Example: pageindex 3 and pagesize 50 give start 100, so "limit 100,50" reads rows
            // 101 to 150; without parameters this is the first 50 rows.
            Integer start = (pageindex - 1) * pagesize;
            String sql = "SELECT question.Id,Content,CatalogCode,catalog.Name "
                    +
                    "FROM question,catalog " +
                    "WHERE CatalogCode == Code AND CatalogCode = ? limit ?,?";

            //开始查询
            cursor = db.rawQuery(sql,
                    new String[] {
                            catalogcode,
                            String.valueOf(start),
                            String.valueOf(pagesize)
                    });

            List<QuestionCatalog> items = new ArrayList<>();

            String code = "";
            String name = "";
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionCatalog questionCatalog = new QuestionCatalog();
                    questionCatalog.setId(cursor.getString(0));
                    String content = cursor.getString(1);
                    // Only the text before the first <br/> is kept as the preview, then each
                    // self-closing img tag is shown as [图]; content without <br/> makes substring
                    // throw, which ends in LocalDBException.
                    content = content.substring(0, content.indexOf("<br/>"));
                    questionCatalog.setContent(content.replaceAll("<img[^>]*/>",
                            "[图]"));
                    // Overwritten on each row, so the last row's code and name describe the
                    // section; with no rows both stay empty strings.
                    code = cursor.getString(2);
                    name = cursor.getString(3);
                    items.add(questionCatalog);
                }
                questionCatalogInfo.setQuestionCatalogs(items);
                QuestionCatalogInfo.Catalog catalog = new QuestionCatalogInfo.Catalog();
                catalog.setCode(code);
                catalog.setName(name);
                questionCatalogInfo.setCatalog(catalog);
            }

            //结果格式转JSON
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            result = gson.toJson(questionCatalogInfo);
        } catch (Exception e) {
            e.printStackTrace();
            // The caller sees only LocalDBException; the cause is printed here and not passed on.
            throw new LocalDBException();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 按页码获取题目列表
     */
    public String getQuestionListByPageJson(String dbFileName, CommonRequest commonRequest) {
        // Resolves a requested page number plus an optional offset to a page that exists in the
        // question table, then returns that page's questions ordered by Number along with the
        // lowest and highest page numbers.
        String result;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            //创建局部变量，作为最后JSON返回的数据对象
            QuestionCatalogByPage questionCatalogByPage =
                    new QuestionCatalogByPage();
            HashMap<String, String> params = commonRequest.getParams();
            //连接数据库
            db = DatabaseDaoHelper.getInstance().getDatabase(dbFileName);

            //修改页码
            String queryPageSQL = "SELECT DISTINCT Page FROM question ORDER BY Page";
            // Distinct page numbers in ascending order; the first and last entries become the min
            // and max.
            cursor = db.rawQuery(queryPageSQL, null);
            List<Integer> pageList = null;
            // "page" is required; when it is absent or not a number, Integer.valueOf throws and
            // the error JSON is returned.
            int queryPage = Integer.valueOf(params.get("page"));
            int pageoffset = Integer.valueOf(params.containsKey("pageoffset") ?
                    params.get("pageoffset") : "0");
            queryPage += pageoffset;
            if (cursor != null) {
                pageList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    pageList.add(cursor.getInt(0));
                }
            }
            assert pageList != null;
            //记录最小页码和最大页码
            questionCatalogByPage.setMinPage(pageList.get(0));
            questionCatalogByPage.setMaxPage(pageList.get(pageList.size() - 1));
            //页码不小于最小页码时，查找实际存在的页码
            if (queryPage >= questionCatalogByPage.getMinPage()) {
                // Snaps to the first existing page at or above queryPage; when a negative offset
                // lands in a gap it steps back to the page below instead. Example: pages [1, 3,
                // 7], page 4 with offset +1 gives 5 and then 7; page 7 with offset -1 gives 6 and
                // then 3. i - 1 is at least 0 there because queryPage is not below the min.
                for (int i = 0; i < pageList.size(); i++) {
                    Integer aPageList = pageList.get(i);
                    if (aPageList >= queryPage) {
                        //确认是当前页。
                        if (pageoffset >= 0 || aPageList == queryPage) {
                            queryPage = aPageList;
                            break;
                        }
                        //确认是上一页。
                        queryPage = pageList.get(i - 1);
                        break;
                    }
                }
            }
            //储存当前确认的页码，防止返回过大的值
            queryPage = queryPage > pageList.get(pageList.size() - 1) ?
                    pageList.get(pageList.size() - 1) : queryPage;
            // Values above the max have just been capped to it; a value below the min skips the
            // loop and is stored unchanged, so it matches no rows.
            questionCatalogByPage.setPage(queryPage);

            String sql = "SELECT Id,Number,Content,Page "
                    +
                    "FROM question " +
                    "WHERE Page=? order by Number";

            //开始查询
            cursor = db.rawQuery(sql, new String[] {String.valueOf(queryPage)});

            List<QuestionCatalog> items = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionCatalog questionCatalog = new QuestionCatalog();
                    questionCatalog.setId(cursor.getString(0));
                    questionCatalog.setNumber(cursor.getInt(1));
                    String content = cursor.getString(2);
                    // Same preview rule as the section lookup: text before the first <br/>, with
                    // img tags shown as [图]; missing <br/> makes substring throw and returns the
                    // error JSON.
                    content = content.substring(0, content.indexOf("<br/>"));
                    questionCatalog.setContent(content.replaceAll("<img[^>]*/>",
                            "[图]"));
                    items.add(questionCatalog);
                }
            }
            questionCatalogByPage.setItems(items);

            //结果格式转JSON
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            result = gson.toJson(questionCatalogByPage);
        } catch (Exception e) {
            e.printStackTrace();
            return String.format("{\"code\":\"400005\", \"error\":\"%s\"}",
                    COMMON_NO_RESULT);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        // Fallback body returned when the serialized result is blank.
        if (StringUtil.isBlank(result)) {
            return
                    "{\n" +
                    "\tint Page: 0,\n" +
                    "\titems[] Items: []\n" +
                    "}";
        }
        return result;
    }

}
