/*
 * Serializable holder for a consumer name and telephone number.
 */
package com.quasario.beilei.bean.mine

import java.io.Serializable

/**
 * Both fields are nullable, but default to empty strings.
 */
class ServiceBean (var consumerName: String? = "",
                   var consumerTel: String? = "")
    : Serializable {

}
