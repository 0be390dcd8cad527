/*
 * Callbacks reporting the outcomes of saving an answer, saving an order and praising a master.
 * Success callbacks carry the ids and token a follow-up step needs, and failure callbacks carry a
 * source or message.
 */
package com.nc.homesecondary.ui.quicktest;

public interface QuickTestResultListener {

    void onAnswerSaved(String orderId, String masterId, String token);

    void onOrderSaved(String orderId, String questionId, String masterId, String entrance, String token);

    void onAnswerFailed(String orderId, String questionId, String source);

    void onOrderFailed(String orderId, String questionId, String masterId, String msg, String token);

    void onPraised(String orderId, String masterId);

    void onPraiseFailed(String orderId, String masterId);

}
