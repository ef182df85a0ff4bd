/*
 * Shows a user's relatives, with type, name, surname and phone number in each row, and forwards
 * taps to a RelativeListener together with that row's text views. The adapter keeps the
 * RecyclerView it is attached to so that a click can look up its holder, and updateList swaps in a
 * new list and redraws every row.
 */
package tr.gov.garnerix.afad.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.models.user.UserRelative
import tr.gov.garnerix.afad.utils.RelativeListener

class RelativeListAdapter (var context: Context, var items: ArrayList<UserRelative>, var listener: RelativeListener) : RecyclerView.Adapter<RelativeListAdapter.RelativeViewHolder>() {

    lateinit var recyclerView: RecyclerView

    inner class RelativeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{

        var title : TextView = itemView.findViewById(R.id.title)
        var name : TextView = itemView.findViewById(R.id.name)
        var lastName : TextView = itemView.findViewById(R.id.lastName)
        var phoneNumber : TextView = itemView.findViewById(R.id.phoneNumber)
        var divider : ImageView  = itemView.findViewById(R.id.relativeItemDivider)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The holder is found by position in the attached recycler. recyclerView must have
            // been set by onAttachedToRecyclerView before any click, since reading an unset
            // lateinit property throws.
            val holder: RecyclerView.ViewHolder? = recyclerView?.findViewHolderForAdapterPosition(adapterPosition)
            // No holder is found while the row has no adapter position, e.g. during an update.
            val relativeViewHolder: RelativeViewHolder = holder as? RelativeViewHolder ?: return
            listener.onItemClick(adapterPosition,relativeViewHolder.name, relativeViewHolder.lastName , relativeViewHolder.title , relativeViewHolder.phoneNumber)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelativeViewHolder {

        val view  =  LayoutInflater.from(context).inflate(R.layout.item_relative,parent,false)
        return RelativeViewHolder(view)
    }

    override fun onAttachedToRecyclerView(rv: RecyclerView) {
        super.onAttachedToRecyclerView(rv)
        recyclerView = rv
    }

    override fun onBindViewHolder(holder: RelativeViewHolder, position: Int) {

        holder.title.text = items[position].relativeType
        holder.name.text = items[position].name
        holder.lastName.text = items[position].surName
        holder.phoneNumber.text = items[position].phoneNumber

        // The last row hides its divider, so with three items only position 2 does. Both branches
        // are set because recycled holders keep their previous visibility.
        if(position == items.size-1){
            holder.divider.visibility = View.GONE
        }else {
            holder.divider.visibility = View.VISIBLE
        }


    }

    override fun getItemCount(): Int {
        return items.size
    }


    fun updateList(list : ArrayList<UserRelative>){
        items = list
        // The whole data set is marked changed because the new list may differ in length and
        // content, and this also rebinds the divider of the former last row.
        notifyDataSetChanged()
    }

}
