package tr.gov.garnerix.afad.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import tr.gov.garnerix.afad.databinding.TutorialItemBinding

/**
 * One page per tutorial image.
 */
class TutorialAdapter(var context: Context, private val images: IntArray) : PagerAdapter() {

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view == item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = TutorialItemBinding.inflate(LayoutInflater.from(context), container, false)
        binding.tutorialImageview.setImageResource(images[position])
        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
