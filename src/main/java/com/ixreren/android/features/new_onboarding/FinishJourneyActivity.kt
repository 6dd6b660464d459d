/*
 * Shows the closing onboarding screen with two card texts whose marked segments are coloured
 * green, and a button that leaves for LoadDataActivity. onCreate logs the analytics event, builds
 * both texts and wires the button.
 */
package com.ixreren.android.features.new_onboarding

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.ui.main.MainActivity2

import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.R
import com.ixreren.android.features.login.LoadDataActivity

import java.util.regex.Pattern

import com.ixreren.android.R.id as ViewIds

class FinishJourneyActivity : MainActivity2() {

    /**
     * Splits finish_journey_card_text on line breaks and needs at least five parts. Parts 1 and 3
     * are coloured ixreren_green, and all five are joined with the breaks removed. For
     * "A\nB\nC\nD\nE" the card reads "ABCDE" with B and D green. Pattern.split drops trailing
     * empty parts, so a text that ends in a break yields too few parts.
     */
    private fun buildCardOneText() {
        val strings = Pattern.compile("\\n").split(getString(R.string.finish_journey_card_text))
        val firstBold = SpannableStringBuilder(strings[1])
        firstBold.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.ixreren_green)), 0, strings[1].length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val secondBold = SpannableString(strings[3])
        secondBold.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.ixreren_green)), 0, strings[3].length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val text = SpannableStringBuilder().apply {
            insert(this.length, strings[0])
            insert(this.length, firstBold)
            insert(this.length, strings[2])
            insert(this.length, secondBold)
            insert(this.length, strings[4])
        }

        findViewById<TextView>(ViewIds.textCard1).text = text
    }

    /**
     * Same scheme with at least three parts: "A\nB\nC" becomes "ABC" with only B green.
     */
    private fun buildCardTwoText() {
        val strings = Pattern.compile("\\n").split(getString(R.string.finish_journey_card2_text))
        val firstBold = SpannableStringBuilder(strings[1])
        firstBold.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.ixreren_green)), 0, strings[1].length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val text = SpannableStringBuilder().apply {
            insert(this.length, strings[0])
            insert(this.length, firstBold)
            insert(this.length, strings[2])
        }
        findViewById<TextView>(ViewIds.textCard2).text = text
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseAnalytics.getInstance(this).logEvent("new_onboarding_finish", Bundle().apply {
            putString("item_id", "new_onboarding_finish")
        })
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        setContentView(R.layout.finish_jorney_activity)
        buildCardOneText()
        buildCardTwoText()
        findViewById<TextView>(ViewIds.buttonNext).setOnClickListener {
            startActivity(Intent(this, LoadDataActivity::class.java))
            // Finishing here keeps Back on the next screen from reopening this one.
            finish()
        }
    }
}
