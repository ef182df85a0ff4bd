package tr.gov.garnerix.afad.utils

import android.widget.TextView

/**
 * A click on a relative's row, with the row's name, surname, type and phone views.
 */
interface RelativeListener {
    fun onItemClick(position: Int, name: TextView, lastName: TextView, type: TextView, phone: TextView)
}
