/*
 * Callback for the two picture-source choices offered by EditHeadBottomDialog.
 */
package com.quasario.beilei.dialog

interface EditHeadInterface {
    fun onCamera()
    fun onAlbum()
}
