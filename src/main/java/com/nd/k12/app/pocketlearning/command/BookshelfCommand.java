/*
 * Loads the shelf books for the selected subject by delegating to a new BookshelfBiz with the
 * context. The list comes back raw rather than wrapped in a CallbackEvent, so exceptions propagate
 * out of execute.
 */
package com.nd.k12.app.pocketlearning.command;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.BookshelfBiz;
import com.nd.smartcan.frame.command.RequestCommand;

import java.util.List;

public class BookshelfCommand extends RequestCommand<List<Object>> {
	private String currerSubject;// 选中学科
	private Context context;

	public BookshelfCommand(String currerSubject, Context context) {
		this.currerSubject = currerSubject;
		this.context = context;
	}

	@Override
	public List<Object> execute() throws Exception {
		return new BookshelfBiz().findShelfBook(currerSubject, context);
	}

}
