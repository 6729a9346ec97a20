/*
 * Holds one nullable string, isUpdate, which defaults to null.
 */
package com.renlarix.data

data class UpdateBean(val isUpdate: String? = null)
