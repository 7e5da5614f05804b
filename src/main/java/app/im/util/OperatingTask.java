/*
 * Abstract Runnable that wraps one TaskOperating and carries the outcome of running it. A
 * subclass's run does the work and records a success flag, a message and an ApiResult through the
 * setters or public fields. Other code reads these back after the task has run.
 */
package app.im.util;

import com.mobile.cc.meet.conf.data.TaskOperating;

public abstract class OperatingTask
        implements Runnable {
    /**
     * 任务对象
     */
    public TaskOperating operating;
    /**
     * 是否执行成功
     */
    public boolean succeeded;
    /**
     * 当执行相关的信息
     */
    public String message;
    /**
     * 请求返回对象
     */
    public ApiResult result;

    public OperatingTask(TaskOperating operating) {
        this.operating = operating;
    }

    public abstract void run();

    public TaskOperating getOperating() {
        return this.operating;
    }

    public boolean isSucceeded() {
        return this.succeeded;
    }

    public void setSucceeded(boolean parameterBoolean) {
        this.succeeded = parameterBoolean;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String parameterString) {
        this.message = parameterString;
    }

    public ApiResult getResult() {
        return this.result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    /**
     * Produces one line listing the result, operation, success flag and message, under the labels
     * written here.
     */
    public String toString() {
        return "WillAsynchronousTask{, result=" + this.result + ", operating=" + this.operating + ", parameterBoolean=" + this.succeeded + ", parameterString='" + this.message + '\'' + '}';
    }
}
