/*
 * Runs one network call and hands its outcome to one of two handlers as a Resource: the decoded
 * reply to onSuccess, or to onError the failure's message with the HTTP status code (-1 when the
 * call failed before any status arrived).
 */
package tr.gov.garnerix.afad.extensions

import retrofit2.HttpException
import tr.gov.garnerix.afad.network.Resource
import tr.gov.garnerix.afad.network.Status

suspend fun <T> makeRequest(
    call: suspend () -> T,
    onSuccess: (Resource<T>) -> Unit,
    onError: (Resource<T>) -> Unit
) {
    val result = try {
        Resource.success(call())
    } catch (e: HttpException) {
        Resource.error(e.message(), e.code())
    } catch (e: Exception) {
        Resource.error(e.message ?: e.toString(), -1)
    }
    if (result.status == Status.SUCCESS) onSuccess(result) else onError(result)
}
