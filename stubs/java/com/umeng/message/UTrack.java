/*
 * Stand-in for Umeng Push 6.0.1: com.umeng.message.UTrack, holds the callback type of the alias calls.
 */
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
