/*
 * The three signals a control sends and Components.emit turns into host events; Focus carries
 * nothing, so it is a single shared object.
 */
package telriren

/** What a field control reports: a new value, gaining focus, or losing it. */
sealed class Signal<out T> {
    data class Change<T>(val value: T?) : Signal<T>()

    data object Focus : Signal<Nothing>()

    /** [blurFrom] is whatever the control wants to pass along with the blur. */
    data class Blur<T>(val blurFrom: Any? = null) : Signal<T>()
}
