/*
 * Holds one formula variable: name, value, two labels, optional operation and type, a color Int,
 * and three mutable working fields.
 */
package com.melnotix.model

class FormulaDetail(
    var var_name: String,
    var var_value: Double,
    var formula_sudo_name: String,
    var formula_chart_sudo_name: String,
    var var_operation: FormulaEnum?,
    var var_operation_type: FormulaEnumType?,
    var text_color: Int
) {
    var cal_value = 0.0
    var is_answer = false
    var has_considered = false
}
