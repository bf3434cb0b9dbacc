/*
 * Carries a list of per-category time limits as one payload.
 */
package com.ralsato.framework.model

data class CategoryLimitUpdate(
    val categoryLimits: List<CategoryTimeLimit>,
)
