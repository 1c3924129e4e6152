/*
 * Records one reading session by passing the book id, content id, start value, duration and
 * context to UserBiz.read, and returns its string result unchanged.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

/**
 * 添加阅读记录
 *
 */
public class ReadCommand extends RequestCommand<String> {
    
    private String bookId;
    
    private String contextId;
    
    private long start;
    
    private long duration;

    private Context context;

    /**
     * The start and duration values are stored as given, with no check here, and reach read in the
     * same order as the constructor arguments.
     */
    public ReadCommand(String bookId, String contextId, long start, long duration, Context context) {
        this.bookId = bookId;
        this.contextId = contextId;
        this.start = start;
        this.duration = duration;
        this.context = context;
    }

    @Override
    public String execute() throws APIRequestException {  
        return UserBiz.read(bookId, contextId, start, duration, context); //执行命令
    }

}
