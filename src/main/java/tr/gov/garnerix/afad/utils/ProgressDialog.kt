/*
 * Each create call builds a new dialog without showing it; the caller shows it and dismisses it.
 */
package tr.gov.garnerix.afad.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import tr.gov.garnerix.afad.databinding.ProgressDialogBinding

/**
 * The loading dialog: a spinner the user cannot dismiss.
 */
object ProgressDialog {
    fun create(context: Context): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(ProgressDialogBinding.inflate(LayoutInflater.from(context)).root)
        // Neither back nor an outside touch closes it.
        dialog.setCancelable(false)
        // A transparent window background leaves only the inflated layout visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }
}
