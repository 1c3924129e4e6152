/*
 * Reads and writes the BOOK_SHEL table, which stores for each user and book whether it is bought
 * and collected, and joins it with book_info and BOOKMARKS to build BookShelItem objects for the
 * shelf. One instance is cached in a static field and shares a PocketLearningSqliteHelper; each
 * method that touches the database first stores a fresh handle in mSqlite. Read methods take the
 * current user id from UserManager and pass it through genWhere, which returns a pair of user
 * filters: a signed-in user also sees rows stored under user -1, while user -1 sees only its own
 * rows. insertOrUpdate tries an update first and inserts only when no row changed.
 */
package com.nd.k12.app.pocketlearning.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.k12.app.common.util.StringUtil;
import com.nd.k12.app.pocketlearning.api.response.BookMark;
import com.nd.k12.app.pocketlearning.api.response.BookShelItem;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.entity.BookBean;
import com.nd.k12.app.pocketlearning.sqlite.PocketLearningSqliteHelper;

import java.util.ArrayList;
import java.util.List;

public class BookshelDAO {
	/**
	 * Created on the first getInstancee call and reused afterwards, so the Context from that first
	 * call is the one kept in mContex.
	 */
	private static BookshelDAO mInstance = null;
	private PocketLearningSqliteHelper mHelper;
	/**
	 * Reassigned by every method before use, so it carries no state from one call to the next.
	 */
	private SQLiteDatabase mSqlite;
	/**
	 * Used only to look up the current user id through UserManager.
	 */
	private Context mContex;
	
	private BookshelDAO(Context contex){
		this.mContex = contex;
		mHelper =PocketLearningSqliteHelper.getHelper(contex);
	}
	
	/**
	 * Later calls ignore their Context argument and return the instance built on the first call.
	 */
	public static BookshelDAO getInstancee(Context contex){
	    if(mInstance ==null){
	    	mInstance = new BookshelDAO(contex);
	    }
	    return mInstance;
     }

   //删除书架
   public void delBookshel(String bid,String userId){
	     // Removes only the row matching both the book and the given user; rows for the same book
	     // under other users, including -1, stay.
	     mSqlite =mHelper.getReadableDatabase();
	     mSqlite.delete("BOOK_SHEL", "BOOK_ID=? and USER_ID=?", new String[] { bid,userId });
   }
   
   /**
    * Returns null when no shelf row matches; otherwise a new item that wraps the passed book as
    * is, plus the row's purchase and collect flags.
    */
   public BookShelItem getBookItem(BookBean book){
	    BookShelItem bookShelItem=null;
	    // Matches on BOOK_ID for the current user and the shared -1 user. If both have a row for
	    // this book, only the first row returned supplies IS_BUY and IS_COLLECT.
	    String userId = UserManager.getInstance().getUserId(mContex);
	    // Index 1 of genWhere is the book_shel filter; for user 7 the tail becomes
	    // "(book_shel.USER_ID =7 or book_shel.USER_ID = -1)".
	    String sql="select IS_BUY,IS_COLLECT from BOOK_SHEL where BOOK_ID=? and "+genWhere(userId).get(1);
	    mSqlite=mHelper.getReadableDatabase();
	    Cursor cursor=mSqlite.rawQuery(sql, new String[]{String.valueOf(book.getBook_id())});
	    if(cursor.moveToFirst()){
	    	bookShelItem=new BookShelItem();
	    	bookShelItem.setBook(book);
	    	bookShelItem.setIs_buy(cursor.getInt(0));
	    	bookShelItem.setIs_collect(cursor.getInt(1));
	    }
	    cursor.close();
	    return bookShelItem;
   }
   

   /**
    * Filters on BOOK_ID only, with no user condition, so a row under any user, including -1, makes
    * this return true.
    */
   public Boolean exist(int book_id){
	    String sql="select * from BOOK_SHEL where BOOK_ID=?";
	    mSqlite=mHelper.getReadableDatabase();
	    Cursor cursor=mSqlite.rawQuery(sql, new String[]{String.valueOf(book_id)});
	    boolean exist=cursor.moveToFirst();
	    cursor.close();
	    return exist;
   }
   
   /**
    * Writes the flags for the current user. When book_id is null or empty, update returns 0 and
    * insert also skips, so nothing is written.
    */
   public void insertOrUpdate(final String book_id,String is_buy,String is_collect){
	    String userid =UserManager.getInstance().getUserId(mContex);
	    int ret=update(book_id,userid, is_buy, is_collect);
	    if(ret==0){//没有更新到记录时插入
	    	insert(book_id,userid, is_buy, is_collect);
	    }
   }
   
   /**
    * Puts only non-empty values into the row; omitted columns take the table's default or NULL.
    */
   private void insert(String book_id,String user_id,String is_buy,String is_collect){
	  mSqlite=mHelper.getReadableDatabase();
	  ContentValues cv = new ContentValues();
	  if(!StringUtil.isNullOrEmpty(book_id)){
		  cv.put("BOOK_ID", book_id);
		  if(!StringUtil.isNullOrEmpty(user_id)){
			  cv.put("USER_ID", user_id);
		  }
		  if(!StringUtil.isNullOrEmpty(is_buy)){
			  cv.put("IS_BUY", is_buy);
		  }
		  if(!StringUtil.isNullOrEmpty(is_collect)){
			  cv.put("IS_COLLECT", is_collect);
		  }
		  mSqlite.insert("BOOK_SHEL", null, cv);
	  }
   }
   

   /**
    * Returns the number of rows changed, or 0 without running an update when book_id is null or
    * empty.
    */
   private int update(String book_id,String user_id,String is_buy,String is_collect){
	     mSqlite=mHelper.getReadableDatabase();
	     ContentValues cv = new ContentValues();
	     int change=0;
	     if(!StringUtil.isNullOrEmpty(book_id)){
		     // BOOK_ID is set to the same value the where clause matches, so the key stays as it
		     // is; it also keeps cv non-empty when both flags are empty, since Android's update
		     // rejects empty ContentValues.
		     cv.put("BOOK_ID", book_id);
			 if(!StringUtil.isNullOrEmpty(is_buy)){
				 cv.put("IS_BUY", is_buy);
		     }
		     if(!StringUtil.isNullOrEmpty(is_collect)){
		    	 cv.put("IS_COLLECT", is_collect);
		     }
			 String whereClause = "BOOK_ID=? and USER_ID = ?";
			 // USER_ID must match exactly here, unlike the read methods: a row stored under -1 is
			 // not updated for a signed-in user, so insertOrUpdate then adds a separate row for
			 // that user.
			 change = mSqlite.update("BOOK_SHEL", cv, whereClause, new String[]{book_id, String.valueOf(user_id)});
	     }
	     return change;
   }
   
    /**
     * 某个用户最新看的4本书,登录，查用户的书籍，没登录，则查A6的书（用户ID=-1的用户）
     */
   public List<BookShelItem> getLastBookItems(){
	        // The user id is read on each call, so the result follows whoever is signed in at that
	        // moment.
	        String userId = UserManager.getInstance().getUserId(mContex);
	        List<String> whereStrs = genWhere(userId);
	        String markUserWhere = whereStrs.get(0);
	        String bookshelUserWhere = whereStrs.get(1);
	        
		    List<BookShelItem> bookShelItems=new ArrayList<BookShelItem>();
			mSqlite=mHelper.getReadableDatabase();
			// Inner joins require both a shelf row and a bookmark row for the book under the same
			// USER_ID, so books with no bookmark are left out; a book can appear once for each
			// user (own id and -1) that has both rows. The four rows with the newest DTIME are
			// returned.
			String sql="select book_info.BOOK_ID,book_info.EDITION,book_info.VERSION"+
					",book_info.REMOTE_COVER,book_info.LOCAL_COVER,book_info."+
					"TYPE,book_info.BOOK_NAME,book_info.SUBJECT_ID,"+
					"book_info.BRIEF,book_info.AUTHOR,BOOKMARKS.USER_ID,BOOKMARKS.PROGRESS,BOOKMARKS."+
					"QUESTION_ID,BOOKMARKS.DTIME,book_shel.IS_BUY,book_shel.IS_COLLECT"+
					" from book_info,book_shel,BOOKMARKS"+
			        " where book_info.BOOK_ID=book_shel.BOOK_ID and "+
			        "book_info.BOOK_ID=BOOKMARKS.BOOK_ID and BOOKMARKS.USER_ID = BOOK_SHEL.user_id and "+
			        markUserWhere+" and "+bookshelUserWhere+" order by BOOKMARKS.DTIME DESC LIMIT 4 OFFSET 0";
			// All filters are already inlined into the SQL text, so no bind arguments are passed.
			String[] param = new String[]{};
			Cursor cursor = mSqlite.rawQuery(sql, param);
			BookShelItem it=null;
			// Columns are read by position, so indexes 0 to 15 must follow the order of the select
			// list.
			for(boolean has = cursor.moveToFirst();has;has=cursor.moveToNext()){
				it=new BookShelItem();
				BookBean bean=new BookBean();
				bean.book_id=cursor.getInt(0);
				bean.edition=cursor.getString(1);
				bean.version=cursor.getString(2);
				bean.remote_cover=cursor.getString(3);
				bean.local_cover=cursor.getString(4);
				bean.type=cursor.getInt(5);
				bean.book_name=cursor.getString(6);
				bean.subject_id=cursor.getInt(7);
				bean.brief=cursor.getString(8);
				bean.author=cursor.getString(9);
				BookMark book_mark=new BookMark();
				book_mark.user_id=cursor.getInt(10);
				book_mark.progress=cursor.getFloat(11);
				book_mark.quest_id=cursor.getInt(12);
				book_mark.dTime=cursor.getString(13);
				bean.setBookMark(book_mark);
				it.setBook(bean);
				it.setIs_buy(cursor.getInt(14));
				it.setIs_collect(cursor.getInt(15));
				// The user id comes from the bookmark row, which the join ties to the shelf row's
				// user.
				it.setBookId(bean.book_id);
				it.setUserId(book_mark.user_id);
				bookShelItems.add(it);
			}
			cursor.close();
			return bookShelItems;
   }

   /**
    * 这个方法返回两个WHERE子句，第一个子句用于BOOKMARKS表，第二个子句用于book_shel表
    * */
    private List<String> genWhere(String userId){
    	List<String> whereStrs = new ArrayList<String>();
    	String markUserWhere = null;
    	String bookshelUserWhere = null;
        // Compares the text, so only the exact string "-1" takes this branch.
        if ("-1".equals(userId)) {
        	markUserWhere = "BOOKMARKS.USER_ID =" + userId;
        	bookshelUserWhere = "book_shel.USER_ID =" + userId;
        } else {
        	markUserWhere = "(BOOKMARKS.USER_ID =" + userId 
            		+ " or BOOKMARKS.USER_ID = -1)";
        	bookshelUserWhere = "(book_shel.USER_ID =" + userId 
            		+ " or book_shel.USER_ID = -1)";
        }
        whereStrs.add(markUserWhere);
        whereStrs.add(bookshelUserWhere);
    	return whereStrs;
    }	
   
   /**
	     * 查询所有书籍,登录，查用户的书籍，没登录，则查A6的书（用户ID=-1的用户）
	     */
	   public List<BookShelItem> getBookItems(){
		    List<BookShelItem> bookShelItems=new ArrayList<BookShelItem>();
			mSqlite=mHelper.getReadableDatabase();
		    String userId = UserManager.getInstance().getUserId(mContex);
	        List<String> whereStrs = genWhere(userId);
	        String markUserWhere = whereStrs.get(0);
	        String bookshelUserWhere = whereStrs.get(1);
	        
			// The bookmark filter sits in the LEFT JOIN's ON clause, so books without a matching
			// bookmark still appear with NULL bookmark columns, while book_shel is joined through
			// WHERE and a shelf row for the filtered users is required. Rows are sorted by
			// SUBJECT_ID only, so order within one subject is whatever SQLite returns.
			String sql="select book_info.BOOK_ID,book_info.EDITION,book_info.VERSION"+
					",book_info.REMOTE_COVER,book_info.LOCAL_COVER,book_info."+
					"TYPE,book_info.BOOK_NAME,book_info.SUBJECT_ID,"+
					"book_info.BRIEF,book_info.AUTHOR,BOOKMARKS.USER_ID,BOOKMARKS.PROGRESS,BOOKMARKS."+
					"QUESTION_ID,BOOKMARKS.DTIME,book_shel.IS_BUY,book_shel.IS_COLLECT"+
					" from book_info left join BOOKMARKS on book_info.BOOK_ID=BOOKMARKS.BOOK_ID" +
					" and " + markUserWhere
					+ ",book_shel where book_info.BOOK_ID=book_shel.BOOK_ID"
					+ " and " + bookshelUserWhere
					+ " order by book_info.SUBJECT_ID ASC";
			String[] param = new String[]{};
			Cursor cursor = mSqlite.rawQuery(sql, param);
			BookShelItem it=null;
			for(boolean has = cursor.moveToFirst();has;has=cursor.moveToNext()){
				it=new BookShelItem();
				BookBean bean=new BookBean();
				bean.book_id=cursor.getInt(0);
				bean.edition=cursor.getString(1);
				bean.version=cursor.getString(2);
				bean.remote_cover=cursor.getString(3);
				bean.local_cover=cursor.getString(4);
				bean.type=cursor.getInt(5);
				bean.book_name=cursor.getString(6);
				bean.subject_id=cursor.getInt(7);
				bean.brief=cursor.getString(8);
				bean.author=cursor.getString(9);
				BookMark book_mark=new BookMark();
				book_mark.user_id=cursor.getInt(10);
				book_mark.progress=cursor.getFloat(11);
				book_mark.quest_id=cursor.getInt(12);
				book_mark.dTime=cursor.getString(13);
				bean.setBookMark(book_mark);
				it.setBook(bean);
				it.setIs_buy(cursor.getInt(14));
				it.setIs_collect(cursor.getInt(15));
				it.setBookId(bean.book_id);
				it.setUserId(book_mark.user_id);
				bookShelItems.add(it);
			}
			cursor.close();
			return bookShelItems;
	  }
	
	 /**
	  * 通过书籍的科目，筛选查询书籍,登录，查用户的书籍，没登录，则查A6的书（用户ID=-1的用户）
	  * @param subject
	  */
	 public List<BookShelItem> getBookItems(String subject){
		    List<BookShelItem> bookShelItems=new ArrayList<BookShelItem>();
		    String userId = UserManager.getInstance().getUserId(mContex);
	        List<String> whereStrs = genWhere(userId);
	        String markUserWhere = whereStrs.get(0);
	        String bookshelUserWhere = whereStrs.get(1);
		    
			mSqlite=mHelper.getReadableDatabase();
			// Same joins and filters as getBookItems(), narrowed by the bound SUBJECT_ID.
			String sql="select book_info.BOOK_ID,book_info.EDITION,book_info.VERSION"+
					",book_info.REMOTE_COVER,book_info.LOCAL_COVER,book_info."+
					"TYPE,book_info.BOOK_NAME,book_info.SUBJECT_ID,"+
					"book_info.BRIEF,book_info.AUTHOR,BOOKMARKS.USER_ID,BOOKMARKS.PROGRESS,BOOKMARKS."+
					"QUESTION_ID,BOOKMARKS.DTIME,book_shel.IS_BUY,book_shel.IS_COLLECT"+
					" from book_info left join BOOKMARKS on book_info.BOOK_ID=BOOKMARKS.BOOK_ID"+
					" and " + markUserWhere 
					+ ",book_shel where book_info.BOOK_ID=book_shel.BOOK_ID and book_info.SUBJECT_ID=? and " + bookshelUserWhere + " order by book_info.SUBJECT_ID ASC";
			// String.valueOf turns a null subject into the text "null" rather than a SQL NULL.
			String[] param = new String[]{String.valueOf(subject)};
			Cursor cursor = mSqlite.rawQuery(sql, param);
			BookShelItem it=null;
			for(boolean has = cursor.moveToFirst();has;has=cursor.moveToNext()){
				it=new BookShelItem();
				BookBean bean=new BookBean();
				bean.book_id=cursor.getInt(0);
				bean.edition=cursor.getString(1);
				bean.version=cursor.getString(2);
				bean.remote_cover=cursor.getString(3);
				bean.local_cover=cursor.getString(4);
				bean.type=cursor.getInt(5);
				bean.book_name=cursor.getString(6);
				bean.subject_id=cursor.getInt(7);
				bean.brief=cursor.getString(8);
				bean.author=cursor.getString(9);
				BookMark book_mark=new BookMark();
				book_mark.user_id=cursor.getInt(10);
				book_mark.progress=cursor.getFloat(11);
				book_mark.quest_id=cursor.getInt(12);
				book_mark.dTime=cursor.getString(13);
				bean.setBookMark(book_mark);
				it.setBook(bean);
				it.setIs_buy(cursor.getInt(14));
				it.setIs_collect(cursor.getInt(15));
				it.setBookId(bean.book_id);
				it.setUserId(book_mark.user_id);
				bookShelItems.add(it);
			}
			cursor.close();
			return bookShelItems;
   }
	
	/**
     * 查询单本书籍
     */
   public BookShelItem getBookItem(int book){
	     BookShelItem it=null;
		 String userId = UserManager.getInstance().getUserId(mContex);
		 List<String> whereStrs = genWhere(userId);
		 String markUserWhere = whereStrs.get(0);
		 String bookshelUserWhere = whereStrs.get(1);
		 mSqlite=mHelper.getReadableDatabase();
		 // Same joins as getBookItems(), narrowed to one BOOK_ID; with no ORDER BY, when rows
		 // under both the user and -1 match, only the first row SQLite returns is used.
		 String sql="select book_info.BOOK_ID,book_info.EDITION,book_info.VERSION"+
					",book_info.REMOTE_COVER,book_info.LOCAL_COVER,book_info."+
					"TYPE,book_info.BOOK_NAME,book_info.SUBJECT_ID,"+
					"book_info.BRIEF,book_info.AUTHOR,BOOKMARKS.USER_ID,BOOKMARKS.PROGRESS,BOOKMARKS."+
					"QUESTION_ID,BOOKMARKS.DTIME,book_shel.IS_BUY,book_shel.IS_COLLECT"+
					" from book_info left join BOOKMARKS on book_info.BOOK_ID=BOOKMARKS.BOOK_ID"+
					" and " + markUserWhere + ",book_shel "+
					"where book_info.BOOK_ID=book_shel.BOOK_ID "+
					"and " + bookshelUserWhere + " "+
					"and book_info.BOOK_ID=?";
		 String[] param = new String[]{String.valueOf(book)};
		 Cursor cursor = mSqlite.rawQuery(sql, param);
		 // Returns null when nothing matches; only the book and the two flags are set on the item.
		 if(cursor.moveToFirst()){
				it=new BookShelItem();
				BookBean bean=new BookBean();
				bean.book_id=cursor.getInt(0);
				bean.edition=cursor.getString(1);
				bean.version=cursor.getString(2);
				bean.remote_cover=cursor.getString(3);
				bean.local_cover=cursor.getString(4);
				bean.type=cursor.getInt(5);
				bean.book_name=cursor.getString(6);
				bean.subject_id=cursor.getInt(7);
				bean.brief=cursor.getString(8);
				bean.author=cursor.getString(9);
				BookMark book_mark=new BookMark();
				book_mark.user_id=cursor.getInt(10);
				book_mark.progress=cursor.getFloat(11);
				book_mark.quest_id=cursor.getInt(12);
				book_mark.dTime=cursor.getString(13);
				bean.setBookMark(book_mark);
				it.setBook(bean);
				it.setIs_buy(cursor.getInt(14));
				it.setIs_collect(cursor.getInt(15));
		 }
		 cursor.close();
		 return it;
   }
	
   /**
    * Inserts unconditionally, with no lookup for an existing row, and binds the values as given.
    * The parameters come as (userid, bookid, isCollect, isBuy) while the columns list IS_BUY
    * before IS_COLLECT, so the bound array swaps the last two to match.
    */
   public void insertIntoShell(String userid,String bookid,String isCollect,String isBuy){
	   	mSqlite = mHelper.getWritableDatabase();
		String sql = "insert into book_shel("+
				"USER_ID,BOOK_ID,IS_BUY,IS_COLLECT"+
				") values(?,?,?,?)";
		mSqlite.execSQL(sql, new String[]{userid,bookid,isBuy,isCollect});
   }
	
	
}
