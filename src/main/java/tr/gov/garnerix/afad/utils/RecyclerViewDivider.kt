/*
 * Paints a light grey line over the list after its rows are drawn, at each attached child's bottom
 * edge, across the width inside the list's side padding.
 */
package tr.gov.garnerix.afad.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a thin line of the given height (dp) under every row but the last.
 */
class RecyclerViewDivider(context: Context, heightDp: Float) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply {
        color = Color.LTGRAY
        // Converts dp to pixels once: 1 dp at density 2.0 gives a 2 px stroke.
        strokeWidth = heightDp * context.resources.displayMetrics.density
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount - 1) {
            val bottom = parent.getChildAt(i).bottom.toFloat()
            canvas.drawLine(parent.paddingLeft.toFloat(), bottom, (parent.width - parent.paddingRight).toFloat(), bottom, paint)
        }
    }
}
