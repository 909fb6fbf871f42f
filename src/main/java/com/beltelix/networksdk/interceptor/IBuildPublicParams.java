/*
 * Hook for callers to add required common parameters to an okhttp Request.Builder and return that
 * builder.
 */
package com.beltelix.networksdk.interceptor;

import okhttp3.Request;

public interface IBuildPublicParams {
    /**
     * 添加公共的必传参数
     *
     * @param builder
     * @return
     */
    Request.Builder buildPublicParams(Request.Builder builder);
}
