/*
 * Serializable holder that push extras are parsed into; pushType starts at 0.
 */
package com.quasario.beilei.jpush

import java.io.Serializable

class JpushExtras(
    var pushType: Int = 0
) : Serializable {
}
