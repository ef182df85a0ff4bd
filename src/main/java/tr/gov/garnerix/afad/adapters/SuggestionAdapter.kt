package tr.gov.garnerix.afad.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import tr.gov.garnerix.afad.databinding.ItemSuggestBinding
import tr.gov.garnerix.afad.utils.Listeners

/**
 * The suggested messages; a tap hands the row's position and text to the listener.
 */
class SuggestionAdapter(var context: Context, private var items: Array<String>, var listener: Listeners) :
    RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder>() {

    inner class SuggestionViewHolder(val binding: ItemSuggestBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                listener.onItemClick(adapterPosition, items[adapterPosition])
            }
        }
    }

    fun setItems(items: Array<String>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder =
        SuggestionViewHolder(ItemSuggestBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        holder.binding.textView18.text = items[position]
    }

    override fun getItemCount(): Int = items.size
}
