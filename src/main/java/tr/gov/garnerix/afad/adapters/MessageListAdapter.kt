/*
 * Shows a chat transcript in which each Message is drawn with one of two row layouts, chosen by
 * whether the message is marked as the user's own. getItemViewType picks a type from the message,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills in the
 * text and a formatted timestamp. The two holders differ only in the view ids they look up.
 */
package tr.gov.garnerix.afad.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.models.Message
import tr.gov.garnerix.afad.utils.convertLongToTime

class MessageListAdapter(var context: Context, var messageList: ArrayList<Message>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set in init from the constructor parameters. mMessageList holds the same list object as
     * messageList, so a later reassignment of messageList does not change what is shown, while
     * edits to that list object are seen on the next bind.
     */
    private val mContext: Context
    private val mMessageList: ArrayList<Message>
    override fun getItemCount(): Int {
        return mMessageList.size
    }

    override fun getItemViewType(position: Int): Int {
        val message: Message = mMessageList[position]
        // Only isMe() equal to 1 gives a sent row; 0 or any other value is treated as received.
        return if (message.isMe() != 1) {
            VIEW_TYPE_MESSAGE_RECEIVED
        } else {
            VIEW_TYPE_MESSAGE_SENT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        return if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_me, parent, false)
            SentMessageHolder(view)
        } else {
            view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_other, parent, false)
            ReceivedMessageHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message: Message = mMessageList[position]
        // The holder class follows from the view type, so the matching bind runs; any other holder
        // type is left unbound.
        when (holder) {
            is SentMessageHolder -> holder.bind(message)
            is ReceivedMessageHolder -> holder.bind(message)
        }
    }

    private inner class SentMessageHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var messageText: TextView
        var timeText: TextView

        fun bind(message: Message) {
            messageText.text = message.message
            timeText.text = convertLongToTime(message.createdAt)
        }

        init {
            messageText = itemView.findViewById(R.id.text_message_me)
            timeText = itemView.findViewById(R.id.text_timestamp_me)
        }
    }

    private inner class ReceivedMessageHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var messageText: TextView
        var timeText: TextView

        fun bind(message: Message) {
            messageText.text = message.message
            timeText.text = convertLongToTime(message.createdAt)
        }

        init {
            messageText = itemView.findViewById(R.id.text_message_other)
            timeText = itemView.findViewById(R.id.text_timestamp_other)
        }
    }

    companion object {
        const val VIEW_TYPE_MESSAGE_SENT = 1
        const val VIEW_TYPE_MESSAGE_RECEIVED = 2
    }

    init {
        mContext = context
        mMessageList = messageList
    }
}
