package com.nc.homesecondary.ui.revelation;

/**
 * Contract interface for the revelation share dialog.
 * 分享弹窗契约接口，定义 View 层的回调方法。
 */
public interface RevelationShareView {

    /** 分享成功 */
    void showShareSuccess();

    /** 分享取消 */
    void showShareCancel();

    /** 分享失败 */
    void showShareError(String errorMessage);

    /** 分享结果回调 */
    void showShareResult(String platform, String resultJson);

    /** 显示分享弹窗 */
    void showShareDialog(String shareText, String shareUrl);

    /** 隐藏分享弹窗 */
    void hideShareDialog();

    /** 开始处理分享请求 */
    void showShareStart();

    /** 分享请求处理结束 */
    void showShareEnd();
}
