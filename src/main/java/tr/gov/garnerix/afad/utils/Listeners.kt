package tr.gov.garnerix.afad.utils

/**
 * Row clicks of the list adapters: by position, or by position with the row's text.
 */
interface Listeners {
    fun onItemClick(position: Int) {}

    fun onItemClick(position: Int, message: String) {}
}
