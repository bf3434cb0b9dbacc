/*
 * Pairs a category name string with an integer limit value.
 */
package com.ralsato.framework.model

data class CategoryTimeLimit(
    val limit: Int,
    val category: String,
)
