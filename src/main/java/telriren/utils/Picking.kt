/*
 * Closed set of the two pick modes, Date and Time.
 */
package telriren.utils

enum class Picking {
    Date,
    Time,
}
