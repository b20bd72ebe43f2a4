/*
 * Stand-in for the host platform's result of a call: success with data, or failure with a
 * message; the status tells which.
 */
package kd.sit.sitbp.common.util;

public class BaseResult<T> {

    public static final int SUCCESS = 200;

    public static final int FAIL = 500;

    private final int status;

    private final T data;

    private final String message;

    private BaseResult(int status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> BaseResult<T> success(T data) {
        return new BaseResult<>(SUCCESS, data, null);
    }

    public static <T> BaseResult<T> fail(String message) {
        return new BaseResult<>(FAIL, null, message);
    }

    public boolean isSuccess() {
        return status == SUCCESS;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
