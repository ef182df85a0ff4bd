/*
 * Shows a profile screen as a flat list that mixes section headers and clickable entries, both
 * held as Any. getItemViewType maps each element's class to a view type, onCreateViewHolder
 * inflates the section or item layout, and onBindViewHolder casts the holder back to the type it
 * expects. Entries store string and drawable resource ids, which are resolved through the row's
 * context at bind time, and a tap hands the ProfileItemModel to the onItemClicked lambda.
 */
package tr.gov.garnerix.afad.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.databinding.ItemProfileBinding
import tr.gov.garnerix.afad.databinding.SectionProfileBinding
import tr.gov.garnerix.afad.utils.ProfileHeaderModel
import tr.gov.garnerix.afad.utils.ProfileItemModel

class ProfileAdapter(private val items : List<Any>, private val onItemClicked : (ProfileItemModel) -> Unit ) : RecyclerView.Adapter<ProfileAdapter.BaseViewModel>() {

    private var HEADER = 0
    private val ITEM = 1
    private val EMPTY = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewModel {
        val inflater = LayoutInflater.from(parent.context)

        return if(viewType == HEADER){
            val view = inflater.inflate(R.layout.section_profile,parent,false)
            HeaderViewHolder(view)
        } else if ((viewType == ITEM)){
            val view = inflater.inflate(R.layout.item_profile,parent,false)
            ItemViewHolder(view)
        } else{
            val view = inflater.inflate(R.layout.item_profile,parent,false)
            ItemViewHolder(view)
        }
    }

    override fun getItemCount() =  items.size

    override fun getItemViewType(position: Int): Int {
        return  when (items[position]) {
            is ProfileHeaderModel -> HEADER
            is ProfileItemModel -> ITEM
             else -> EMPTY
        }
    }


    override fun onBindViewHolder(holder: BaseViewModel, position: Int) {

        when(val item : Any =  items[position]){
            is ProfileHeaderModel ->{
                // This cast holds because getItemViewType returned HEADER for the same element,
                // which led onCreateViewHolder to build a HeaderViewHolder.
                val headerViewHolder = holder as HeaderViewHolder
                headerViewHolder.txtHeaderName.text = holder.itemView.context.getString(item.header)
            }
            is ProfileItemModel -> {
                val itemViewHolder = holder as ItemViewHolder
                itemViewHolder.title.text = holder.itemView.context.getString(item.title)
                itemViewHolder.subTitle.text = holder.itemView.context.getString(item.subtitle)
                itemViewHolder.icon.setImageResource(item.icon)
                // A new listener is set on each bind, which replaces the one left from the item
                // the recycled row showed before.
                holder.itemView.setOnClickListener {
                    onItemClicked(item)
                }
                // Both branches are set because holders are recycled, so a divider hidden for a
                // last item would otherwise stay hidden when the row is reused.
                if(item.lastItem){
                    itemViewHolder.divider.visibility = View.GONE
                }else {
                    itemViewHolder.divider.visibility = View.VISIBLE
                }

            }
        }

    }

    open class BaseViewModel(view: View) : RecyclerView.ViewHolder(view)

    class HeaderViewHolder(view: View) : BaseViewModel(view){
        val binding = SectionProfileBinding.bind(view)
        val txtHeaderName = binding.profileSectionTextView
    }

    class ItemViewHolder(view: View) : BaseViewModel(view){
        val binding = ItemProfileBinding.bind(view)
        val title = binding.profileItemTitle
        val subTitle = binding.profileItemSubTitle
        val icon = binding.profileIcon
        val divider = binding.profileItemDivider
    }


}
