/*
 * Declares an empty class with no members.
 */
package com.melnotix.utils

class UnitConversationArea
