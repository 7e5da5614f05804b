/*
 * Single-method callback that receives one value of type T.
 */
package app.constants

interface ValueCallback2<T> {
    fun accept(value: T)
}
