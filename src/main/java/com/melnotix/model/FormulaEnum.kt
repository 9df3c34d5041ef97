/*
 * The fifteen operation kinds that FormulaDetail.var_operation can hold; the field may also be
 * null.
 */
package com.melnotix.model

enum class FormulaEnum {
    Output, OutputMultiply, OutputPlus, OutputPercent,
    ConstantPlus, ConstantMultiply,
    Plus, Multiply, MultiplySquare, Divide, MultiplyPercent, Percent,
    OutputMultiplyPriority, MinusConstantPriority, MinusPriority
}
