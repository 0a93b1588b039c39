/*
 * One optional polyline string, held as an element of HistoryExtentModel.steps; unlike the other
 * models, it has no BaseRequestModel parent.
 */
package com.alibaba.wow.navigate.model

data class HistoryExtentStepModel (
    val polyline: String? = null
)
