/*
 * Lists the suggestion strings from resources. When one is tapped, it is posted on the default
 * EventBus as a SuggestionClickEvent and the screen closes, so whichever screen has subscribed
 * receives the chosen text. The activity serves as the adapter's listener through Listeners.
 */
package tr.gov.garnerix.afad.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import org.greenrobot.eventbus.EventBus
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.adapters.SuggestionAdapter
import tr.gov.garnerix.afad.databinding.ActivitySuggestionsBinding
import tr.gov.garnerix.afad.events.SuggestionClickEvent
import tr.gov.garnerix.afad.utils.Listeners

class SuggestionsActivity : AppCompatActivity(), Listeners {
	private lateinit var binding : ActivitySuggestionsBinding
	/**
	 * Kept as a field so onItemClick can map a tapped position back to its string.
	 */
	private lateinit var stringArray: Array<String>

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivitySuggestionsBinding.inflate(layoutInflater)
		setContentView(binding.root)

		// Tapping the suggestion view closes the screen without posting anything.
		binding.suggestion.setOnClickListener { finish() }

		stringArray = resources.getStringArray(R.array.suggestions)

		val adapter = SuggestionAdapter(this, stringArray, this)
		binding.recyclerView.layoutManager = LinearLayoutManager(this)
		binding.recyclerView.adapter = adapter
		binding.recyclerView.itemAnimator = DefaultItemAnimator()
	}

	override fun onItemClick(position: Int, message: String) {
		// The event carries the array entry at the tapped position, looked up here rather than
		// taken from message.
		EventBus.getDefault().post(SuggestionClickEvent(stringArray[position]))
		finish()
	}
}
