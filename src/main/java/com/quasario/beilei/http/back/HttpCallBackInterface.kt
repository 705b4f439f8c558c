/*
 * Callback contract the HTTP layer invokes around each request.
 */
package com.quasario.beilei.http.back

interface HttpCallBackInterface<T: Any?> {
    fun onSuccess(t: T)
    fun onErr(msg: String? ="")
    fun onStart()
    fun onComplete()
}
