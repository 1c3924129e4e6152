/*
 * Manages the local collection table for the signed-in user. Every call reads the user id from
 * UserManager and passes it to CollectDAO, so each operation is scoped to that id.
 */
package com.nd.k12.app.pocketlearning.business;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.response.CollectInfo;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.dao.CollectDAO;

import java.util.ArrayList;
import java.util.List;

public class CollectBiz {

    public static void delete(Context mContext, String bookId) {
        CollectDAO.getInstancee(mContext).delete(bookId, UserManager.getInstance().getUId(mContext));

    }

    public static void delete(Context mContext, String bookId, String questionId) {
        CollectDAO.getInstancee(mContext).delete(bookId, questionId, UserManager.getInstance().getUId(mContext));
    }

    public static void insert(Context mContext, String bookId, String questionId, String label, String path) {
        // The stored timestamp is in whole seconds, from currentTimeMillis divided by 1000.
        CollectDAO.getInstancee(mContext).insert(bookId, questionId, label, path, 0, System.currentTimeMillis() / 1000,
                UserManager.getInstance().getUId(mContext));
    }

    /**
     * The DAO result goes through getDistinctList, so a repeated entry appears once.
     */
    public static List<CollectInfo> getCollectBooks(Context mContext, String bookId) {
        return getDistinctList(CollectDAO.getInstancee(mContext).getCollectBooks(bookId,
                UserManager.getInstance().getUId(mContext)));
    }

    public static boolean exist(Context mContext, String bookid, String question) {
        return CollectDAO.getInstancee(mContext).exist(bookid, question,
                UserManager.getInstance().getUId(mContext));
    }
    /**
     * Keeps the first of each group of elements that are equal by equals, in input order, and
     * returns null for a null input. Example: [a, b, a] gives [a, b]. Each contains check scans
     * the growing result, so the cost grows with the square of the size.
     */
    public static List<CollectInfo> getDistinctList(List<CollectInfo> oList){
    	List<CollectInfo> distinctList = new ArrayList<CollectInfo>();
    	CollectInfo oCollectInfo=null;
    	if(oList==null){
    		return oList;
    	}
    	for(int i =0;i<oList.size();i++){
        	oCollectInfo = oList.get(i);
        	if(!distinctList.contains(oCollectInfo)){
        		distinctList.add(oCollectInfo);
        	}
        }
    	return distinctList;
    }
}
