/*
 * Stand-in for the speech evaluator's init callback (com.iflytek.cloud.InitListener), written for running
 * the app here; not the vendor's code. code 0 = ready.
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
