/*
 * The rows of the profile list: section headers and items, and what tapping an item does.
 */
package tr.gov.garnerix.afad.utils

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

enum class ClickAction {
    PROFILE,
    RELATIVE,
    GUIDE,
    YOUTUBE,
    LEGACY,
    DELETE
}

class ProfileHeaderModel(@StringRes val header: Int)

class ProfileItemModel(
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    @StringRes val subtitle: Int,
    val clickType: ClickAction,
    val lastItem: Boolean
)
