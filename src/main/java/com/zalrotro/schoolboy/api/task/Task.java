/*
 * Background job contract: work in onRun, then report success or failure.
 */
package com.zalrotro.schoolboy.api.task;

public interface Task<T> {

    T onRun() throws Exception;

    void onSuccess(T result);

    void onFail(Exception ex);

    void setTag(String tag);

    String getTag();

}
