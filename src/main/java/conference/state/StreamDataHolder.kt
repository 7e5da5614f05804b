/*
 * emptyData returns the same StreamData instance on every call. Its fields are var, so changing
 * them affects every caller holding it.
 */
package conference.state

object StreamDataHolder {
    private val EMPTY = StreamData(null, null)
    val emptyData get() = EMPTY
}
