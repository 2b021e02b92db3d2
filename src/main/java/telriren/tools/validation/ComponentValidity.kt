/*
 * Marks a value as either valid, or invalid with a reason string.
 */
package telriren.tools.validation

sealed class ComponentValidity

data object Valid : ComponentValidity()

data class Invalid(val reason: String) : ComponentValidity()
