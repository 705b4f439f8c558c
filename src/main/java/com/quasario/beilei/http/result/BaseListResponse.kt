/*
 * Response that carries a list payload of type T plus every BaseResponse field.
 */
package com.quasario.beilei.http.result

import java.io.Serializable

class BaseListResponse<T>(var data:List<T>):BaseResponse(), Serializable {

}
