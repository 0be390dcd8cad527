package com.chat.sdk.impl.api;

/**
 * Start and stop calls that ChatServiceManager forwards to the bound ChatService's binder.
 */
interface ServiceControl {

    void start();

    void stop();
}
