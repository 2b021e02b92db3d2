/*
 * The two visibility states a component can be in.
 */
package telriren.tools.visibility

enum class Visibility { Visible, Hidden }
