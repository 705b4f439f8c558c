package com.quasario.beilei.http.result

import java.io.Serializable

/**
 * Response wrapper whose payload is one object; the status fields such as code, msg, token and
 * sig come from BaseResponse.
 */
class BaseDataResponse<T>(val data: T? = null) : BaseResponse(), Serializable {

}
