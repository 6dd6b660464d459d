/*
 * Runs the first onboarding screen: a looping background video, three slides that advance on their
 * own, a start button and a sign-in link. The start button checks connectivity and asks the
 * presenter to load a country. The presenter answers through the OnboardingView methods:
 * saveCountry and setCollectionTs write preferences, onCountryFallback supplies a device country,
 * and navigateToHelper fades the screen out and moves on. Views must be set up before
 * presenter.start and loadData run, and the presenter is stopped in onDestroy.
 */
package com.ixreren.android.features.login

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import base.BaseActivity
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.onboarding.ConnectionErrorActivity
import com.ixreren.android.features.onboarding_helper.OnboardingHelper
import com.ixreren.android.models.Country
import com.ixreren.android.utils.DeviceHelper
import common.AppSetup
import common.ConnectionUtils
import common.FragmentTabAdapter
import intro.OnboardingPresenter
import intro.OnboardingView
import kotlinx.android.synthetic.main.new_intro_onboarding_activity.*
import paging.PagerTransformer
import paging.SlowScroller
import slides.SlideOneFragment
import slides.SlideThreeFragment
import slides.SlideTwoFragment
import tc.j_2
import yc.e_2
import java.util.Locale
import java.util.concurrent.TimeUnit

class IntroOnboardingActivity : BaseActivity(),
        OnboardingView {


    /**
     * Holds country_code and currency; saveCountry writes them and startLoading reads
     * country_code, so a saved country is reused on later launches.
     */
    private val defPrefs by lazy { getSharedPreferences("userDefaultPrefs", android.content.Context.MODE_PRIVATE) }
    /**
     * Only setCollectionTs writes to this file.
     */
    private val prefs by lazy { getSharedPreferences("institution_prefs", android.content.Context.MODE_PRIVATE) }

    /**
     * Receives the slide-rotation subscription from setupViews; onDestroy and a touch-down on the
     * pager both call e on it.
     */
    private val subscriptions = wc.a_2()

    /**
     * Built lazily on first use in onCreate, with this activity passed as its OnboardingView.
     */
    private val presenter by lazy { OnboardingPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // Runs before setContentView, so the configuration is applied before any view is inflated.
        AppSetup.configure(this, Ixreren.getInstance().getAppConfig())

        if (resources.getBoolean(R.bool.portrait_only)) {
            // Only portrait orientation
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Must come before setupViews, because the synthetic view properties resolve against this
        // inflated layout.
        setContentView(R.layout.new_intro_onboarding_activity)

        setupViews()

        // Clears OnboardingPreferences each time the activity is created, including after
        // recreation, so onboarding state starts empty.
        getSharedPreferences("OnboardingPreferences", Context.MODE_PRIVATE).edit().clear().apply()

        // Results of start and loadData come back asynchronously through the OnboardingView
        // callbacks below.
        presenter.start()
        presenter.loadData()

    }

    /**
     * The spinner replaces the button label while the presenter works; offline, this screen is
     * replaced by ConnectionErrorActivity.
     */
    private fun startLoading() {
        if (ConnectionUtils.isConnected(this)) {
            buttonStart.text = ""
            circleProgressBar.alpha = 0f
            circleProgressBar.visibility = View.VISIBLE

            circleProgressBar.animate().alpha(1f).start()

            // On a first launch nothing is saved yet, so "BR" is requested until saveCountry
            // stores the presenter's result.
            val cachedCountryCode = defPrefs.getString("country_code", "BR")!!

            presenter.loadCountry(cachedCountryCode)
        }
        else {
            val intent = Intent(
                    this,
                    ConnectionErrorActivity::class.java)

            startActivity(intent)
            // Finishing means Back from the error screen does not return here.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.e()
        presenter.stop()
    }


    override fun onResume() {
        super.onResume()

        // Resumes a video that is still playing, otherwise starts it again, since onPause calls
        // stopPlayback.
        if (videoView.isPlaying) {
            videoView.resume()
        }
        else {
            videoView.start()
        }

        // The content, pager and indicator fade in together as the button fade begins, and the
        // video appears only after it ends; navigateToHelper reverses this to alpha 0.
        buttonStart.animate().alpha(1f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                contentContainer.animate().setListener(null).alpha(1f).start()
                viewPager.animate().setListener(null).alpha(1f).start()
                indicator.animate().setListener(null).alpha(1f).start()
            }

            override fun onAnimationEnd(animation: Animator) {
                videoView.visibility = View.VISIBLE
                videoView.animate().setListener(null).alpha(1f).start()
            }
        }).start()

        // Replaces the pager's scroller with a slower one via reflection
        val mScroller = ViewPager::class.java.getDeclaredField("w")
        mScroller.isAccessible = true
        // Runs on every resume, so a new SlowScroller built with 500 is installed each time.
        val scroller = SlowScroller(this, 500)
        mScroller.set(viewPager, scroller)
    }
    override fun onPause() {
        super.onPause()

        videoView.stopPlayback()
    }

    private fun setupViews() {

        buttonStart.setOnClickListener { startLoading() }
        signinTV.setOnClickListener {
            if(ConnectionUtils.isConnected(this)) {
                // Opens IntroActivity without finishing, so Back returns to this screen.
                startActivity(Intent(this, IntroActivity::class.java))
            } else {
                startActivity(Intent(
                        this,
                        ConnectionErrorActivity::class.java))
                finish()
            }
        }

        videoView.setVideoURI(Uri.parse("android.resource://" + packageName + "/raw/login_animation"))
        videoView.setOnPreparedListener { it.isLooping = true }

        // With three slides, a limit of 3 keeps every slide fragment alive.
        viewPager.offscreenPageLimit = 3
        val adapter = FragmentTabAdapter(supportFragmentManager)
        adapter.addFragment(SlideOneFragment(), "1")
        adapter.addFragment(SlideTwoFragment(), "2")
        adapter.addFragment(SlideThreeFragment(), "3")
        viewPager.adapter = adapter
        indicator.setPager(viewPager)

        viewPager.setPageTransformer(true, PagerTransformer())

        // Advances to the next slide every 6 seconds, wrapping to the first
        val disp = j_2.v(6L, TimeUnit.SECONDS)
                .z(vc.a_2.a())
                .I(e_2 {
                   // Trace with count 3: item 0 goes to 1, 1 goes to 2, and 2 wraps to 0.
                   if (viewPager.currentItem < (adapter.count - 1)) {
                       viewPager.currentItem = viewPager.currentItem + 1
                   } else {
                       viewPager.currentItem = 0
                   }
                })

        subscriptions.c(disp)

        // Returns false so the pager still gets the event and swiping keeps working.
        viewPager.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                subscriptions.e()
            }

            return@setOnTouchListener false
        }
    }

    /**
     * Stores country.id under country_code, which startLoading passes to loadCountry next time.
     */
    override fun saveCountry(country: Country) {
        val editor = defPrefs.edit()
        editor.putString("country_code", country.id)
        editor.putString("currency", country.currencyCode)
        editor.apply()
    }

    override fun onCountryFallback(error: Throwable) {

        // Uses the device country when the presenter's lookup fails, replaces an empty code with
        // "BR" and uppercases the result, so "de" becomes "DE".
        var countryCode = DeviceHelper.getCountryCode(this)

        if (!countryCode?.isNotEmpty()!!) {
            countryCode = "BR"
        }

        presenter.setCountry(countryCode!!.uppercase(Locale.getDefault()))
    }

    override fun navigateToHelper() {
        // Hides the controls as the button fades out, then fades the container and the video
        // before leaving.
        buttonStart.animate().alpha(0f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                viewPager.animate().setListener(null).alpha(0f).start()
                indicator.animate().setListener(null).alpha(0f).start()
                signinTV.animate().setListener(null).alpha(0f).start()
                circleProgressBar.animate().setListener(null).alpha(0f).start()
            }

            override fun onAnimationEnd(animation: Animator) {
                contentContainer.animate().alpha(0f).setListener(
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                videoView.animate().setListener(null).alpha(0f).start()
                                // Set as the container fade begins, so the video disappears at
                                // once and stops playing.
                                videoView.visibility = View.GONE
                                videoView.stopPlayback()
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                // OnboardingHelper starts only after the container fade ends, and
                                // finish removes this screen from the back stack.
                                startActivity(Intent(this@IntroOnboardingActivity, OnboardingHelper::class.java))
                                finish()
                            }
                        }).start()
            }
        }).start()
    }

    override fun setCollectionTs(ts: Int) {
        // Saved under "Collection-TS" in institution_prefs, not in defPrefs.
        prefs.edit().putInt("Collection-TS", ts).apply()
    }
}
