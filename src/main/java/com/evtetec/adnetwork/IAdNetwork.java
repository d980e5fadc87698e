/*
 * Lifecycle and ad-result contract that every ad network wrapper implements.
 */
package com.evtetec.adnetwork;

public interface IAdNetwork {
    void requestAd();
    void adReceived();
    void adFailed();
    void pause();
    void resume();
    void destroy();
}
