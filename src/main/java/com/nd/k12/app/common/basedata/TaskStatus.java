/*
 * Outcome of a data task, read through isSuccess and getStatus.
 */
package com.nd.k12.app.common.basedata;

/**
 * Description 数据加载过程中的各种情况状态<br>
 *
 */
public enum TaskStatus {
    SUCCESS, ERROR
}
