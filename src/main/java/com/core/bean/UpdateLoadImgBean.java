/*
 * Response bean whose only added field is a single data string.
 */
package com.core.bean;

public class UpdateLoadImgBean extends BaseBean {
    public String data;

    public UpdateLoadImgBean() {
    }
}
