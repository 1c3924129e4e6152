package com.nd.k12.app.pocketlearning.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.nd.k12.app.pocketlearning.api.response.ActivityEn;
import com.nd.k12.app.pocketlearning.api.response.AppTask;
import com.nd.k12.app.pocketlearning.api.response.BookMark;
import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.api.response.BookShelItem;
import com.nd.k12.app.pocketlearning.api.response.CollectInfo;
import com.nd.k12.app.pocketlearning.api.response.PropertyResp;
import com.nd.k12.app.pocketlearning.api.response.QuestionIndex;
import com.nd.k12.app.pocketlearning.api.response.SubjectPropertyRelateResp;
import com.nd.k12.app.pocketlearning.api.response.SubjectResp;
import com.nd.k12.app.pocketlearning.download.DownLoadBean;
import com.nd.k12.app.pocketlearning.download.service.TaskProvider;
import com.nd.k12.app.pocketlearning.sqlite.dao.BookRespDaoImpl;
import com.nd.k12.app.pocketlearning.sqlite.dao.PropertyDaoImpl;
import com.nd.k12.app.pocketlearning.sqlite.dao.SubjectDaoImpl;
import com.nd.k12.app.pocketlearning.sqlite.dao.SubjectPropertyRelationDaoImpl;
import com.nd.pad.common.orm.DatabaseTableUtils;
import com.up91.pocket.R;

import java.io.File;
import java.sql.SQLException;

/**
 * Process-wide ORMLite open helper for the app database. getHelper lazily builds one instance from
 * the database name and version string resources. onCreate builds the entity tables plus two
 * tables from raw SQL. onUpgrade re-runs the table upgrades and then applies schema additions,
 * each in its own guard so one failure does not stop the rest. The helper also lazily creates and
 * caches four DAOs with the stored context.
 */
public class PocketLearningSqliteHelper extends OrmLiteSqliteOpenHelper {

    /**
     * This is the context passed at construction, which comes from the first getHelper caller, and
     * the DAO getters hand it on.
     */
    private Context mContext;
    // we do this so there is only one helper
    private static PocketLearningSqliteHelper sInstance;
    /**
     * These four DAO fields stay null until their getter first succeeds, and they are
     * package-visible.
     */
    PropertyDaoImpl mPropertyDao;
    SubjectDaoImpl mSubjectDao;
    SubjectPropertyRelationDaoImpl mSubjectPropertyRelationDao;
    BookRespDaoImpl mBookRespDao;

    /**
     * Synchronized so that concurrent first calls cannot build two helpers. A version resource
     * that is not numeric throws NumberFormatException, and no instance is cached.
     */
    public static synchronized PocketLearningSqliteHelper getHelper(Context context) {
        if (sInstance == null) {
            String databaseName = context.getString(R.string.database_name);
            int version = Integer.parseInt(context.getString(R.string.database_version));

            sInstance = new PocketLearningSqliteHelper(context, databaseName, null, version);

            // Runs once, right after the single instance is created, on its connection source.
            DatabaseTableUtils.triggerDatabaseOperation(sInstance.getConnectionSource());
        }

        return sInstance;
    }

    /**
     * Builds a path under external storage and creates the directory first if it is missing,
     * ignoring the result of mkdirs; for example, "a.db" becomes root + "/pocketlearning/db/a.db".
     */
    protected static String getSdcardPath(String databaseName) {

        String strRootDirector = Environment.getExternalStorageDirectory().getAbsolutePath();
        File strDirector = new File(strRootDirector + "/pocketlearning/db/");
        if (false == strDirector.exists()) {
            strDirector.mkdirs();
        }
        return strRootDirector + "/pocketlearning/db/" + databaseName;
    }

    public PocketLearningSqliteHelper(Context context, String databaseName,
            SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        // getHelper passes a null factory, so default cursors are used.
        super(context, databaseName, factory, databaseVersion);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // The first SQLException stops the remaining createTable calls and both raw statements. It
        // is only printed, so onCreate still returns normally.
        try {
            DatabaseTableUtils.createTable(db, connectionSource, SubjectResp.class);
            DatabaseTableUtils.createTable(db, connectionSource, PropertyResp.class);
            DatabaseTableUtils.createTable(db, connectionSource, SubjectPropertyRelateResp.class);
            DatabaseTableUtils.createTable(db, connectionSource, BookResp.class);
            DatabaseTableUtils.createTable(db, connectionSource, ActivityEn.class);
            DatabaseTableUtils.createTable(db, connectionSource, BookMark.class);
            DatabaseTableUtils.createTable(db, connectionSource, BookShelItem.class);
            DatabaseTableUtils.createTable(db, connectionSource, CollectInfo.class);
            DatabaseTableUtils.createTable(db, connectionSource, QuestionIndex.class);
            DatabaseTableUtils.createTable(db, connectionSource, DownLoadBean.class);
            DatabaseTableUtils.createTable(db, connectionSource, AppTask.class);
            // The table definition comes from TaskProvider.
            db.execSQL(TaskProvider.DDL_CREATE);
            // ONLINE_CATALOGUE uses ID as its integer primary key; IF NOT EXISTS makes the
            // statement harmless when the table already exists.
            db.execSQL("CREATE TABLE IF NOT EXISTS ONLINE_CATALOGUE ("
                    + "ID integer ,"
                    + "QUESTION_ID int,"
                    + "BOOK_ID int,"
                    + "SAVE_PATH varchar(128),"
                    + "PRIMARY KEY (ID));");
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Every entity table is upgraded whatever oldVersion and newVersion are; the first
            // failure skips the later ones and is only printed.
            DatabaseTableUtils.upgradeTable(db, connectionSource, SubjectResp.class);
            DatabaseTableUtils.upgradeTable(db, connectionSource, PropertyResp.class);
            DatabaseTableUtils.upgradeTable(db, connectionSource, SubjectPropertyRelateResp.class);
            DatabaseTableUtils.upgradeTable(db, connectionSource, BookResp.class);
            DatabaseTableUtils.upgradeTable(db, connectionSource, ActivityEn.class);
            DatabaseTableUtils.upgradeTable(db, connectionSource, BookMark.class);
            DatabaseTableUtils.upgradeTable(db, connectionSource, BookShelItem.class);
            DatabaseTableUtils.upgradeTable(db, connectionSource, CollectInfo.class);
            DatabaseTableUtils.upgradeTable(db, connectionSource, QuestionIndex.class);
            DatabaseTableUtils.upgradeTable(db, connectionSource, DownLoadBean.class);
            DatabaseTableUtils.upgradeTable(db, connectionSource, AppTask.class);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        // Each raw statement below has its own swallowed try, so a failure here still lets the
        // ONLINE_CATALOGUE creation and the column additions run.
        try{
            db.execSQL(TaskProvider.DDL_CREATE);
        }catch(Exception e){
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ONLINE_CATALOGUE ("
                    + "ID integer ,"
                    + "QUESTION_ID int,"
                    + "BOOK_ID int,"
                    + "SAVE_PATH varchar(128),"
                    + "PRIMARY KEY (ID));");
        } catch (Exception e) {
        }
        try {
        	// Each ALTER has its own try, so a column that already exists does not skip the other.
        	db.execSQL("ALTER TABLE CATALOGUE ADD COLUMN SERIAL int");
		} catch (Exception e) {
		}
        // Both ALTER statements run on every upgrade, from any old version; a failure such as a
        // column that already exists is ignored.
        try {
        	db.execSQL("ALTER TABLE BOOKMARKS ADD COLUMN PATH VARCHAR(128)");
		} catch (Exception e) {
		}
    }

    /**
     * Cached after the first successful construction; if the constructor throws, the field stays
     * null, null is returned, and the next call tries again.
     */
    public PropertyDaoImpl getPropertyDao() {

        try {
            if (mPropertyDao == null) {
                mPropertyDao = new PropertyDaoImpl(mContext);
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

        return mPropertyDao;
    }

    /**
     * Same lazy caching as getPropertyDao; returns null while construction keeps failing.
     */
    public SubjectDaoImpl getSubjectDao() {
        try {
            if (mSubjectDao == null) {
                mSubjectDao = new SubjectDaoImpl(mContext);
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

        return mSubjectDao;
    }

    /**
     * Same lazy caching as getPropertyDao; returns null while construction keeps failing.
     */
    public SubjectPropertyRelationDaoImpl getSubjectPropertyRelationDao() {
        try {
            if (mSubjectPropertyRelationDao == null) {
                mSubjectPropertyRelationDao = new SubjectPropertyRelationDaoImpl(mContext);
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

        return mSubjectPropertyRelationDao;
    }

    /**
     * Same lazy caching as getPropertyDao; returns null while construction keeps failing.
     */
    public BookRespDaoImpl getBookRespDao() {
        try {
            if (mBookRespDao == null) {
                mBookRespDao = new BookRespDaoImpl(mContext);
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

        return mBookRespDao;
    }

}
