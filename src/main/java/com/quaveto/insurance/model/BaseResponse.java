/*
 * Holds a backend reply's status code, message and typed payload behind plain getters and setters.
 */
package com.quaveto.insurance.model;

/**
 * The backend's reply: ret 0 means success, msg tells why not.
 */
public class BaseResponse<T> {
    private int ret;
    private String msg;
    private T data;

    /**
     * Only ret 0 counts; ApiWrapper.successful turns any other ret into an error carrying msg.
     */
    public boolean isSuccessful() {
        return ret == 0;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
