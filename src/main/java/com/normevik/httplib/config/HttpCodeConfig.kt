package com.normevik.httplib.config

/**
 * Service success is 1000, not HTTP 200; 1 marks a network failure.
 */
class HttpCodeConfig {
    companion object {
        /**
         *   服务返回 码  OK
         */
        const val HTTP_CODE_OK = 1000

        /**
         *   网络请求 异常
         */
        const val HTTP_CODE_NETWORK_ERR = 1

        /**
         *   服务返回 码  失败
         */
        const val HTTP_CODE_ERR = 500
    }
}
