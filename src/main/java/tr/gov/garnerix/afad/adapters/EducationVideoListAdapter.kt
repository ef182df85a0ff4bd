/*
 * Shows a list of education videos as rows that hold only the video title, and reports taps to a
 * Listeners callback by row position. The caller keeps the items list and maps the reported
 * position back to a video, because the adapter passes no video object itself.
 */
package tr.gov.garnerix.afad.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.models.EducationVideo
import tr.gov.garnerix.afad.utils.Listeners

class EducationVideoListAdapter (var context: Context, var items: ArrayList<EducationVideo>,  var listener: Listeners) : RecyclerView.Adapter<EducationVideoListAdapter.NavigationViewHolder>() {

    inner class NavigationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{

        var title : TextView

        init {
            title = itemView.findViewById(R.id.title)
            itemView.setOnClickListener(this)
        }

        /**
         * Reports the holder's current adapter position, not the position it was bound at, so the
         * value matches items even after rows above it are inserted or removed.
         */
        override fun onClick(v: View?) {
            listener.onItemClick(adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationViewHolder {
        val view  =  LayoutInflater.from(context).inflate(R.layout.item_education_video,parent,false)
        return NavigationViewHolder(view)
    }

    override fun onBindViewHolder(holder: NavigationViewHolder, position: Int) {
        holder.title.text =  items[position].title
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
