/*
 * Models a response whose data holds a list of products, each identified by string ids.
 */
package com.normevik.httplib.device.bean

import com.normevik.httplib.BaseHttpBean

class HttpProductIdList(val data: Bean) : BaseHttpBean() {

    data class Bean(val list: List<ProductBean>)

    data class ProductBean(
        val clientId: String,
        val description: Any,
        val extentionId: Any,
        val image: Any,
        val modelId: String,
        val name: String,
        val physicalModel: Any,
        val productId: String,
        val status: String,
        val typeId: String
    )
}
