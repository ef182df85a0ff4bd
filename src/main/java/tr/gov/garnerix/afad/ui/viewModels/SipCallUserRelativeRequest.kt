/*
 * Records a relative's contact details for SIP calls. Invoking it builds the body from the
 * constructor values and the stored identity number, then posts it with a bearer token through the
 * user information repository.
 */
package tr.gov.garnerix.afad.ui.viewModels

import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.models.user.UserResponse

internal class SipCallUserRelativeRequest(
    private val name: String,
    private val lastName: String,
    private val relativeType: String,
    private val phoneNumber: String,
    private val model: SplashViewModel
) {
    suspend operator fun invoke(): UserResponse {
        val fields = HashMap<String, Any>()
        fields["name"] = name
        // The constructor's lastName is sent under the key surName.
        fields["surName"] = lastName
        fields["relativeType"] = relativeType
        fields["phoneNumber"] = phoneNumber
        fields["identityNumber"] = model.sharedPreferences.getData("702f91ab9fea153bcb528bf99f4b744f") ?: ""
        return model.userInformationRepository.insertSipCallUserRelativeService("Bearer " + model.sharedPreferences.getData("807e3bca0feb418e63cf0a5023147fa9"), fields)
    }
}
