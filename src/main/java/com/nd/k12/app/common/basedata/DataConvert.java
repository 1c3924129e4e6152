package com.nd.k12.app.common.basedata;

/**
 * Description 基础数据转化的接口<br>
 * 主要用来解析联网返回的数据或者数据文件<br>
 * 实现两种不同数据的转化
 * 
 */
public interface DataConvert<T> {
    /**
     * 解析为objec的数据
     *
     * @param str 解析出来的字符串
     * @return 返回解析出来的数据结构
     */
    T parseToObject(String str) throws BaseDataException;

    /**
     * 解析为字符串的数据
     *
     * @param data 联网返回的数据
     * @return 返回解析出来的字符串
     */
    String parseToString(T data) throws BaseDataException;
}
