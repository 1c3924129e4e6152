/*
 * Keeps one process-wide map from each book's id, turned into a string, to its BookResp; adding
 * and removing lock on the map itself, while getBook and getMap read it without taking that lock.
 */
package com.nd.k12.app.pocketlearning.widget;

import com.nd.k12.app.pocketlearning.api.response.BookResp;

import java.util.HashMap;

/**
 * 书城Map，以书ID为键保存书信息
 */
public class BookMap {
    private static HashMap<String,BookResp> bookMap = new HashMap<String,BookResp>();

    public static void addBook(BookResp bean){
        synchronized (bookMap){
            bookMap.put(String.valueOf(bean.getId()), bean);
        }
    }

    public static void removeBook(String key){
        synchronized (bookMap){
            bookMap.remove(key);
        }
    }

    public static HashMap<String,BookResp> getMap(){
        return bookMap;
    }

    public static BookResp getBook(String key){
        return bookMap.get(key);
    }
}
