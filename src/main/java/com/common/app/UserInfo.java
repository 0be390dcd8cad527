/*
 * Read access to the stored login: ids, token and user type.
 */
package com.common.app;

/**
 * 当前登录用户：接口调用时作为authToken传递的标识
 */
public interface UserInfo {
    String getUserId();

    String getToken();

    /**
     * 0 普通用户，1 命理师
     */
    int getUserType();

    String getUid();
}
