package tr.gov.garnerix.afad.network

/**
 * The outcome a Resource carries.
 */
enum class Status {
    SUCCESS,
    ERROR
}
