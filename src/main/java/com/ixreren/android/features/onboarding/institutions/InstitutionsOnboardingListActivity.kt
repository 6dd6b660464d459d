/*
 * Lets the user pick one institution from a searchable list during onboarding, then plays a
 * success animation and opens the financial profile screen. Each resume clears the search text and
 * asks the presenter to load checking-account institutions for the stored country code. The
 * presenter reports back through onInstitutionsChanged, which replaces the list adapter, and every
 * change in the search field is passed to presenter.filter. Choosing a row stores it in the
 * institution field and runs showSuccess, whose fade-in ends in animateImagesIn, whose chained
 * animations schedule saveInstitutionAndProceed. The institution field must be set before
 * showSuccess runs, because its animation callbacks and the save step read it.
 */
package com.ixreren.android.features.onboarding.institutions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import com.ixreren.android.core.BaseActivity
import app.institutions.InstitutionSearchPresenter as InstitutionsListPresenter
import app.institutions.InstitutionListener as InstitutionsListView
import com.ixreren.android.features.onboarding.FinancialProfileActivity
import app.ui.adapters.InstitutionAdapter as InstitutionsAdapter
import com.ixreren.android.models.AccountType
import com.ixreren.android.models.Institution
import com.ixreren.android.utils.DisplayUtils
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The onboarding screen where the user can select the main institution of his accounts.
 */
class InstitutionsOnboardingListActivity : BaseActivity(), InstitutionsListView {

    /**
     * Built on first access with this activity as its listener; onResume always touches it, so it
     * exists before onDestroy calls detach.
     */
    private val presenter by lazy { InstitutionsListPresenter(this) }

    /**
     * Fixed value, so every load on this screen asks for checking-account institutions.
     */
    private val accountType by lazy { AccountType.CHECKING_ACCOUNT }

    /**
     * Assigned in onCreate, which runs before onResume reads it for the load.
     */
    private lateinit var countryCode: String

    /**
     * Assigned only in onInstitutionSelected; reading it earlier, in showSuccess's callbacks or in
     * the save step, throws UninitializedPropertyAccessException.
     */
    private lateinit var institution: Institution

    // Callback methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.institutions_onboarding_activity)

        // Light status bar where supported.
        if (DisplayUtils.supportsLightStatusBar()) {
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar; the
            // light flag is added only where supported so status icons turn dark.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        // Falls back to "BR" when no country code has been stored; the !! only asserts the
        // platform-typed result.
        countryCode = getSharedPreferences("userDefaultPrefs", Context.MODE_PRIVATE)
                .getString("country_code", "BR")!!

        // Tapping the collapsed search bar hides it, switches to search mode, then focuses the
        // field before opening the keyboard so the keyboard attaches to it.
        findViewById<ConstraintLayout>(R.id.layoutSearchView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                view.visibility = View.GONE
                setSearchMode(true)
                findViewById<EditText>(R.id.search).requestFocus()
                DisplayUtils.showKeyboard(findViewById<EditText>(R.id.search))
            }
        })

        // Starting state puts the search icon on the right, the same layout setSearchMode(false)
        // restores.
        findViewById<EditText>(R.id.search).setCompoundDrawablesWithIntrinsicBounds(null, null,
                AppCompatResources.getDrawable(this, R.drawable.ic_search_green_24dp), null)

        findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charse: CharSequence?, start: Int, count: Int, after: Int) {
                // not used
            }
            // Fires for typed and programmatic changes alike, so setText(null) in onResume and on
            // cancel also re-filters with empty text.
            override fun onTextChanged(charset: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.filter(charset.toString())
            }
            override fun afterTextChanged(text: Editable?) {
                // not used
            }
        })

        // Routed through onBackPressed so the arrow follows the same rule as the system back key.
        findViewById<ImageView>(R.id.backButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })

        // Undoes the search-bar tap: shows the bar again, restores the normal mode, clears the
        // text (which re-filters) and hides the keyboard.
        findViewById<TextView>(R.id.searchCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<ConstraintLayout>(R.id.layoutSearchView).visibility = View.VISIBLE
                setSearchMode(false)
                findViewById<EditText>(R.id.search).setText(null)
                DisplayUtils.hideKeyboard(findViewById<EditText>(R.id.search))
            }
        })

        // setHasFixedSize tells the RecyclerView its own size does not change when the adapter
        // contents change.
        findViewById<RecyclerView>(R.id.itemList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.itemList).setHasFixedSize(true)
    }

    override fun onBackPressed() {
        // super is not called, so back only closes the screen while the list is visible; once
        // showSuccess hides layoutList, back is ignored during the success sequence.
        if (findViewById<ConstraintLayout>(R.id.layoutList).visibility == View.VISIBLE) {
            finish()
            // No enter animation; the closing screen slides out toward the bottom.
            overridePendingTransition(0, R.anim.transition_slide_out_bottom)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.detach()
    }

    override fun onResume() {
        super.onResume()

        // Clearing the text first triggers the watcher's filter with an empty query before the
        // fresh load is requested.
        findViewById<EditText>(R.id.search).setText(null)
        presenter.loadInstitutions(accountType, countryCode)
    }

    // Interface methods

    override fun onInstitutionsChanged(institutions: List<Institution>) {
        // A new adapter is built on every update from a mutable copy of the list, and its click
        // lambda routes the tapped row to onInstitutionSelected.
        findViewById<RecyclerView>(R.id.itemList).adapter = InstitutionsAdapter(this, institutions.toMutableList()) {
            onInstitutionSelected(it)
        }
    }

    // Private

    private fun onInstitutionSelected(institution: Institution) {
        // Dismiss keyboard, we'll transition here.
        DisplayUtils.hideKeyboard(findViewById<EditText>(R.id.search))

        // Must precede showSuccess, whose callbacks read this field.
        this.institution = institution

        // Show the success screen with the selected institution.
        showSuccess()
    }

    private fun showSuccess() {
        // Hiding the list here is also what disables back in onBackPressed.
        findViewById<ConstraintLayout>(R.id.layoutList).visibility = View.GONE

        // Alpha is zeroed before the view becomes visible so it appears from fully transparent
        // rather than flashing in.
        findViewById<View>(R.id.layoutSuccess).alpha = 0f
        findViewById<View>(R.id.layoutSuccess).visibility = View.VISIBLE
        // Uses the animator's default duration; the end callback hands over to animateImagesIn.
        findViewById<View>(R.id.layoutSuccess).animate()
                .alpha(1f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // Animate layout transition.
                        findViewById<ConstraintLayout>(R.id.layoutList).animate()
                                .alpha(0f)
                                .setListener(null)
                                .start()

                        // The logo stays invisible until animateImagesIn fades it to alpha 1.
                        findViewById<CircleImageView>(R.id.institutionsImageCenter).alpha = 0f
                        // The "default" entry has no remote logo and shows the wallet drawable;
                        // others load through Picasso, which fills the view asynchronously.
                        if (institution.id != "default") {
                            Picasso.get()
                                    .load(institution.rightLogoPath)
                                    .into(findViewById<CircleImageView>(R.id.institutionsImageCenter))
                        } else {
                            findViewById<CircleImageView>(R.id.institutionsImageCenter)
                                    .setImageResource(R.drawable.ic_wallet)
                        }

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        animateImagesIn()
                    }
                })
                .start()
    }

    /**
     * Set the search UI mode.
     *
     * @param isSearching When sets true, the search UI will be displayed, this should be called
     * when the user clicks on the "Search" button, and should be false when the "Cancel" button
     * is clicked.
     */
    private fun setSearchMode(isSearching: Boolean) {
        // Search mode moves the icon to the left with padding, shows Cancel and hides the top
        // section; the other branch reverses each step.
        if (isSearching) {
            findViewById<EditText>(R.id.search).setCompoundDrawablesWithIntrinsicBounds(
                    AppCompatResources.getDrawable(this, R.drawable.ic_search_green_24dp), null, null, null)
            // The value is in pixels, not density-independent units.
            findViewById<EditText>(R.id.search).compoundDrawablePadding = 6
            findViewById<TextView>(R.id.searchCancel).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.layoutTop).visibility = View.GONE
        } else {
            findViewById<EditText>(R.id.search).setCompoundDrawablesWithIntrinsicBounds(
                    null, null, AppCompatResources.getDrawable(this, R.drawable.ic_search_green_24dp), null)
            findViewById<ConstraintLayout>(R.id.layoutTop).visibility = View.VISIBLE
            findViewById<TextView>(R.id.searchCancel).visibility = View.GONE
        }
    }

    /**
     * Animate the institution logo and the success image in.
     */
    private fun animateImagesIn() {
        // Start both images half the logo's height lower, for the "slide in" movement.
        findViewById<CircleImageView>(R.id.institutionsImageCenter).translationY =
                findViewById<CircleImageView>(R.id.institutionsImageCenter).height / 2f
        // Both images are offset by half the logo's height, e.g. a 96 px logo starts each 48 px
        // low before sliding to 0.
        findViewById<ImageView>(R.id.imageSuccess).translationY =
                findViewById<CircleImageView>(R.id.institutionsImageCenter).height / 2f

        // To implement a "jump from 0" semantics, we first set them to zero,
        // so after the animation they'll expand to the `1f` original scale.
        findViewById<CircleImageView>(R.id.institutionsImageCenter).scaleX = 0f
        // Scale is set to zero immediately so the following animation grows the logo from nothing
        // to full size.
        findViewById<CircleImageView>(R.id.institutionsImageCenter).scaleY = 0f
        // Runs 200 ms; setListener(null) clears any listener left on this view's shared animator.
        findViewById<CircleImageView>(R.id.institutionsImageCenter).animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .translationY(0f)
                .setDuration(200)
                .setListener(null)
                .setInterpolator(FastOutSlowInInterpolator())
                .start()

        // The success image gets the same pop-in, delayed 50 ms so it trails the logo and settles
        // at about 250 ms.
        findViewById<ImageView>(R.id.imageSuccess).scaleX = 0f
        findViewById<ImageView>(R.id.imageSuccess).scaleY = 0f
        findViewById<ImageView>(R.id.imageSuccess).animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .translationY(0f)
                .setStartDelay(50)
                .setDuration(200)
                .setInterpolator(FastOutSlowInInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // When the pop-in starts, a 10-degree rotation over 2000 ms with an
                        // ease-in-out curve is set on the same view's animator.
                        findViewById<ImageView>(R.id.imageSuccess).animate()
                                .rotationBy(10f)
                                .setDuration(2000)
                                .setInterpolator(AccelerateDecelerateInterpolator())
                                .setListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationStart(animation: Animator) {
                                        // Navigation is posted 2000 ms after the rotation starts,
                                        // so it is timed from that start, not from any animation's
                                        // end.
                                        findViewById<View>(R.id.imageSuccess).postDelayed({
                                            // Proceed to the next screen.
                                            saveInstitutionAndProceed()
                                        }, 2000)
                                    }
                                }).start()
                    }
                }).start()
    }

    /**
     * Saves the selected institution to the onboarding preferences and proceeds
     * to the financial profile screen.
     */
    private fun saveInstitutionAndProceed() {
        // A separate preferences file from the userDefaultPrefs one read in onCreate.
        val sharedPreferences = getSharedPreferences("OnboardingPreferences", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()

        // The "default" entry stores only its name and the others only their id, so after saving
        // just one of the two keys exists; apply commits the put and the remove together.
        if (institution.id == "default") {
            editor.putString("institution_name", institution.name)
            editor.remove("institution_id").apply()
        } else {
            editor.putString("institution_id", institution.id)
            editor.remove("institution_name").apply()
        }

        // This activity is not finished, so it stays on the back stack behind the next screen.
        startActivity(Intent(this, FinancialProfileActivity::class.java))
    }

}
