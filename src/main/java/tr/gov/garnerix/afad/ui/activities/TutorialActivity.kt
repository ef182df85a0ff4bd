/*
 * Shows a swipeable image tutorial with a row of dot indicators and previous/next buttons. The
 * "tutorialType" intent extra picks both the toolbar behaviour and the image set. Whenever the
 * pager selects a page, its listener calls changeDotsColor, which highlights the matching dot and
 * shows or hides the buttons. The images array must be filled before the adapter is built and
 * before addBottomDots runs, because both take their page count from it.
 */
package tr.gov.garnerix.afad.ui.activities

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.adapters.TutorialAdapter
import tr.gov.garnerix.afad.base.BaseActivity
import tr.gov.garnerix.afad.databinding.ActivityTutorialBinding

class TutorialActivity : BaseActivity() {

    private lateinit var binding: ActivityTutorialBinding

    /**
     * Comes from the "tutorialType" extra and stays 0 when the extra is absent.
     */
    private var tutorialType = 0

    lateinit var images: IntArray

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (intent.extras != null) {
            // getInt returns the default 0 when the key is missing, so the non-null assertion only
            // depends on extras being present.
            tutorialType = intent.extras?.getInt("tutorialType", 0)!!
        }
        // Type 1 removes the navigation icon and closes through the close menu item. Every other
        // type clears the menu and closes through the navigation icon.
        if (tutorialType == 1) {
            binding.tutorialToolbar.navigationIcon = null
            binding.tutorialToolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.close_tutorial) {
                    finish()
                }
                // Returns true for every item, so every menu click counts as handled, including
                // ones other than close.
                true
            }
        } else {
            binding.tutorialToolbar.menu.clear()
            binding.tutorialToolbar.setNavigationOnClickListener {
                finish()
            }
        }

        // Type 0 gets three images, and any other value gets four, with the signup image first.
        images = if (tutorialType == 0) {
            intArrayOf(
                R.mipmap.main_tutorial_1,
                R.mipmap.main_tutorial_2,
                R.mipmap.main_tutorial_3
            )
        } else {
            intArrayOf(
                R.mipmap.signup_tutorial_1,
                R.mipmap.main_tutorial_1,
                R.mipmap.main_tutorial_2,
                R.mipmap.main_tutorial_3
            )
        }
        binding.tutorialViewPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                changeDotsColor(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        val adapter = TutorialAdapter(this, images)
        binding.tutorialViewPager.adapter = adapter

        binding.nextTutorial.setOnClickListener {
            // The bound stops at the last page, so with four images a click on index 3 does
            // nothing.
            if (binding.tutorialViewPager.currentItem < images.size - 1) {
                binding.tutorialViewPager.setCurrentItem(binding.tutorialViewPager.currentItem + 1)
            }
        }

        binding.previousTutorial.setOnClickListener {
            if (binding.tutorialViewPager.currentItem != 0) {
                binding.tutorialViewPager.setCurrentItem(binding.tutorialViewPager.currentItem - 1)
            }
        }
        addBottomDots()
    }

    override fun finish() {
        super.finish()
        // After the activity finishes, type 1 exits with a fade-out animation, and the 0 means the
        // screen being revealed gets no enter animation.
        if (tutorialType == 1) {
            this.overridePendingTransition(0, R.anim.tutorial_fade_out)
        }
    }

    private fun addBottomDots() {
        // Converts 8dp to pixels, so a density of 2.0 gives 16px dots; the margins of 5 are raw
        // pixels.
        val size = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8.0f,
            this.resources.displayMetrics
        ).toInt()
        val dots: Array<ImageView?> = arrayOfNulls(images.size)
        // Clearing the container first keeps repeated calls from adding a second set of dots.
        binding.tutorialDotsBase.removeAllViews()
        for (i in dots.indices) {
            dots[i] = ImageView(this)
            val params = LinearLayout.LayoutParams(size, size)
            params.setMargins(5, 0, 5, 0)
            dots[i]?.layoutParams = params
            dots[i]?.setImageResource(R.drawable.tutorial_dot_disable)
            binding.tutorialDotsBase.addView(dots[i])
        }
        // Highlights the first dot and sets the buttons for the starting page, since the listener
        // only reacts when a page is selected.
        changeDotsColor(0)
    }

    /**
     * Every dot is reset to disabled and then only the dot at current_page is enabled.
     */
    private fun changeDotsColor(current_page: Int) {
        val childCount: Int = binding.tutorialDotsBase.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                (binding.tutorialDotsBase.getChildAt(i) as ImageView).setImageResource(R.drawable.tutorial_dot_disable)
                if (i == current_page) {
                    (binding.tutorialDotsBase.getChildAt(i) as ImageView).setImageResource(R.drawable.tutorial_dot_enable)
                }
            }

        }
        // With four images, page 0 hides previous, page 3 hides next, and pages 1 and 2 show both
        // buttons.
        if (current_page == 0) {
            binding.previousTutorial.visibility = View.INVISIBLE
            binding.nextTutorial.visibility = View.VISIBLE
        } else if (current_page == images.size - 1) {
            binding.nextTutorial.visibility = View.INVISIBLE
            binding.previousTutorial.visibility = View.VISIBLE
        } else {
            binding.previousTutorial.visibility = View.VISIBLE
            binding.nextTutorial.visibility = View.VISIBLE
        }
    }

}
