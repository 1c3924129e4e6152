/*
 * Builds the ordered lists of DataAction tasks that a DataTaskPool runs to create, update or
 * preload basic book data. A caller picks a list with one of the TASK_FOR_ type codes in makeTask.
 * The two save types read a BasedataBook stored earlier through setBaseDataForUpdate or
 * setBaseDataForPreloading, so the matching setter has to be called before makeTask for those
 * types. The one shared instance holds that stored data between calls.
 */
package com.nd.k12.app.pocketlearning.basedata;

import android.content.Context;
import android.util.Log;

import com.nd.k12.app.common.basedata.DataAction;
import com.nd.k12.app.pocketlearning.api.response.BasedataBook;
import com.nd.k12.app.pocketlearning.basedata.create.BasedataBookCreateTask;
import com.nd.k12.app.pocketlearning.basedata.preloading.BasedataBookPreloading;
import com.nd.k12.app.pocketlearning.basedata.preloading.PropertyPreloading;
import com.nd.k12.app.pocketlearning.basedata.preloading.SubjectPreloading;
import com.nd.k12.app.pocketlearning.basedata.preloading.SubjectPropertyRelationPreloading;
import com.nd.k12.app.pocketlearning.basedata.update.BasedataBookUpdateTask;
import com.nd.k12.app.pocketlearning.basedata.update.PropertyUpdateTask;
import com.nd.k12.app.pocketlearning.basedata.update.SubjectPropertyRelationUpdateTask;
import com.nd.k12.app.pocketlearning.basedata.update.SubjectUpdateTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseDataTaskFactory {
	
	private static final String TAG = "BaseDataTaskFactory";
	
	/**
	 * Created lazily on first getInstance and kept for the life of the process; the null check is
	 * unsynchronized.
	 */
	static BaseDataTaskFactory sInstance;
	
	private BaseDataTaskFactory() {
		
	}
	
	public static BaseDataTaskFactory getInstance() {
		if(sInstance == null) {
			sInstance = new BaseDataTaskFactory();
		}
		return sInstance;
	}
	
	/**
	 * Codes accepted by makeTask; any other value gets an empty list.
	 */
	public final static int TASK_FOR_CREATE_DATA = 1;
	public final static int TASK_FOR_UPDATE_LOAD_DATA=3;
	public final static int TASK_FOR_UPDATE_SAVE_DATA=4;
	public final static int TASK_FOR_PRELOADING_LOAD_DATA=5;
	public final static int TASK_FOR_PRELOADING_SAVE_DATA=6;
	
	/**
	 * Filled by the setters and read only when makeTask builds the matching save list; the value
	 * stays until it is replaced.
	 */
	BasedataBook baseDataPreloading;
	BasedataBook basedataUpdate;
	public void setBaseDataForPreloading(BasedataBook data) {
		baseDataPreloading = data;
	}
	public void setBaseDataForUpdate(BasedataBook data) {
		basedataUpdate = data;
	}
	
	/**
	 * Nested conditionals pick the builder by code. For example, 4 builds the update-save list
	 * from basedataUpdate, and 2 matches no branch, so it returns Collections.emptyList(), which
	 * is immutable, unlike the ArrayLists the builders return.
	 */
	public List<DataAction<?>> makeTask(Context context, int taskType) {

		return (taskType == TASK_FOR_CREATE_DATA) ? makeCreateTaskForLoadData(context)
				: (taskType == TASK_FOR_UPDATE_LOAD_DATA) ? makeUpdateTaskForLoadData(context)
						: (taskType == TASK_FOR_UPDATE_SAVE_DATA) ? makeUpdateTaskForSaveData(context,basedataUpdate)
								: (taskType == TASK_FOR_PRELOADING_LOAD_DATA) ? makePreloadingTaskForLoadData(context)
										: (taskType == TASK_FOR_PRELOADING_SAVE_DATA) ? makePreloadingTaskForSaveData(context,baseDataPreloading) : Collections.<DataAction<?>> emptyList();
	}

	private List<DataAction<?>> makeCreateTaskForLoadData(Context context) {
		List<DataAction<?>> tasks = new ArrayList<DataAction<?>>();

		tasks.add(new BasedataBookCreateTask(context));
		return tasks;
	}
	
	private List<DataAction<?>> makePreloadingTaskForLoadData(Context context){
		List<DataAction<?>> tasks = new ArrayList<DataAction<?>>();
		tasks.add(new BasedataBookPreloading(context));
		return tasks;
	}
	
	/**
	 * Adds the subject, property and subject-property relation preloading tasks in that order, all
	 * sharing the same BasedataBook.
	 */
	private List<DataAction<?>> makePreloadingTaskForSaveData(Context context,BasedataBook data){
		List<DataAction<?>> tasks = new ArrayList<DataAction<?>>();
		tasks.add(new SubjectPreloading(context, data));
		
		tasks.add(new PropertyPreloading(context, data));
		
		tasks.add(new SubjectPropertyRelationPreloading(context, data));
		return tasks;
	}

	private List<DataAction<?>> makeUpdateTaskForLoadData(Context context) {
		List<DataAction<?>> tasks = new ArrayList<DataAction<?>>();
		tasks.add(new BasedataBookUpdateTask(context));
		return tasks;
	}
	
	/**
	 * A null book is only logged. The three update tasks are still built with null, so they must
	 * cope with it when they run.
	 */
	private List<DataAction<?>> makeUpdateTaskForSaveData(Context context,BasedataBook data) {
		List<DataAction<?>> tasks = new ArrayList<DataAction<?>>();
		if(data == null)
		{
			Log.e(TAG, "makeUpdateTaskForSaveData data is null.. ");
		}
		// Subject, then property, then subject-property relation, in the same order as the
		// preloading list.
		tasks.add(new SubjectUpdateTask(context, data));
		tasks.add(new PropertyUpdateTask(context,data));
		tasks.add(new SubjectPropertyRelationUpdateTask(context,data));
		return tasks;
	}

}
