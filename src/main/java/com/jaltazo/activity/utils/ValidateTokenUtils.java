/*
 * Holds, in a lazily created shared instance, the lifecycle provider most recently passed to
 * updateProvider.
 */
package com.jaltazo.activity.utils;

import android.arch.lifecycle.Lifecycle;

import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * 保存首页的生命周期，校验登录令牌的请求绑定到它
 */
public class ValidateTokenUtils {

    private static ValidateTokenUtils instance;
    /**
     * Null until updateProvider is called for the first time, and replaced on each later call.
     */
    private LifecycleProvider<Lifecycle.Event> provider;

    public static synchronized ValidateTokenUtils getInstance() {
        if (instance == null) {
            instance = new ValidateTokenUtils();
        }
        return instance;
    }

    public void updateProvider(LifecycleProvider<Lifecycle.Event> provider) {
        this.provider = provider;
    }
}
