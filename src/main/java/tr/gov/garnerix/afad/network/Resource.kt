/*
 * Wraps a call result with a status, optional data, message and error code, built by two factory
 * methods.
 */
package tr.gov.garnerix.afad.network

data class Resource<out T>(
    val status: Status,
    val data: T?,
    val message: String?,
    val errorCode: Int?
) {
    companion object {
        fun <T> success(data: T): Resource<T> {
            // A success still carries errorCode -1, not null.
            return Resource(Status.SUCCESS,data, null, -1)
        }

        fun <T> error(message: String, errorCode: Int): Resource<T> {
            return Resource(Status.ERROR, null, message, errorCode)
        }
    }
}
