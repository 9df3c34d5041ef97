/*
 * The two values for FormulaDetail.var_operation_type, which may also be null.
 */
package com.melnotix.model

enum class FormulaEnumType {
    Upper, Lower
}
