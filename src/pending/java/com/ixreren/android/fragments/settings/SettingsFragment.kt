package com.ixreren.android.fragments.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import b.l.a.d_2

import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.activities.profile.ProfileActivity
import com.ixreren.android.activities.settings.LanguageActivity
import com.ixreren.android.activities.settings.SettingsAlertActivity
import com.ixreren.android.activities.settings.SettingsBlockActivity
import com.ixreren.android.activities.settings.SettingsSMSActivity
import com.ixreren.android.features.accounts.AccountsListActivity
import com.ixreren.android.features.categories.CategoriesListActivity
import com.ixreren.android.features.creditcards.CardsListActivity
import com.ixreren.android.features.settings.preferences.PreferencesActivity
import com.ixreren.android.features.settings.subscribes.ManageSubscriptionActivity
import com.ixreren.android.features.tags.TagsListActivity
import com.ixreren.android.fragments.settings.dialogs.ExitConfirmDialog
import com.ixreren.android.utils.DisplayUtils

import de.hdodenhof.circleimageview.CircleImageView

class SettingsFragment : d_2(), ExitConfirmDialog.ExitConfirmListener,
    View.OnClickListener
{
    // Set only by the inflate override. Reading it in `m0` or anywhere else before that throws
    // UninitializedPropertyAccessException.
    private lateinit var layout: View

    override fun a(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layout = inflater.inflate(R.layout.settings_fragment, container, false)

        // `ViewIds` is an alias for `R.id`, so these ids match the branches in `onClick`. A row
        // registered here with no matching branch there is silently ignored when tapped.
        layout.findViewById<ConstraintLayout>(ViewIds.settingsProfile).setOnClickListener(this)
        layout.findViewById<ConstraintLayout>(ViewIds.settingsPreferences).setOnClickListener(this)
        layout.findViewById<ConstraintLayout>(ViewIds.settingsCategory).setOnClickListener(this)
        layout.findViewById<ConstraintLayout>(ViewIds.settingsTag).setOnClickListener(this)
        layout.findViewById<ConstraintLayout>(ViewIds.settingsAccount).setOnClickListener(this)
        layout.findViewById<ConstraintLayout>(ViewIds.settingsCreditCard).setOnClickListener(this)
        layout.findViewById<ConstraintLayout>(ViewIds.settingsAlert).setOnClickListener(this)
        layout.findViewById<ConstraintLayout>(ViewIds.settingsSubscribe).setOnClickListener(this)
        layout.findViewById<ConstraintLayout>(ViewIds.settingsSMS).setOnClickListener(this)
        layout.findViewById<ConstraintLayout>(ViewIds.settingsSecurity).setOnClickListener(this)
        layout.findViewById<ConstraintLayout>(ViewIds.settingsShare).setOnClickListener(this)
        layout.findViewById<ConstraintLayout>(ViewIds.settingsRate).setOnClickListener(this)
        layout.findViewById<ConstraintLayout>(ViewIds.settingsLanguage).setOnClickListener(this)
        layout.findViewById<ConstraintLayout>(ViewIds.settingsExit).setOnClickListener(this)
        layout.findViewById<ConstraintLayout>(ViewIds.layoutPremium).setOnClickListener(this)
        return layout
    }

    override fun m0() {
        super.m0()
        // Re-read on every `m0` call, so a changed profile image or name shows up without
        // re-inflating the layout.
        layout.findViewById<CircleImageView>(ViewIds.imageProfile)
            .setImageDrawable(Ixreren.getProfileImage(r()))
        layout.findViewById<TextView>(ViewIds.textNameProfile).text = Ixreren.getUserAccount().name
        // The premium banner is only shown to free accounts
        layout.findViewById<ConstraintLayout>(ViewIds.layoutPremium)
            .visibility = if (Ixreren.getUserAccount().isFree()) View.VISIBLE else View.GONE
    }

    override fun onExitConfirmed() {
        r()!!.finish()
        // NEW_TASK together with CLEAR_TASK starts ExitProgressActivity as the root of a fresh
        // task and clears whatever that task held before.
        a(Intent(r(), ExitProgressActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    override fun onClick(v: View) {
        // The `when` has no else branch, so clicks from any unlisted view do nothing.
        when (v.id) {
            R.id.settingsProfile -> openActivity(ProfileActivity::class.java)
            R.id.settingsPreferences -> openActivity(PreferencesActivity::class.java)
            R.id.settingsCategory -> openActivity(CategoriesListActivity::class.java)
            R.id.settingsTag -> openActivity(TagsListActivity::class.java)
            R.id.settingsAccount -> openActivity(AccountsListActivity::class.java)
            R.id.settingsCreditCard -> openActivity(CardsListActivity::class.java)
            R.id.settingsAlert -> openActivity(SettingsAlertActivity::class.java)
            R.id.settingsSubscribe -> openActivity(ManageSubscriptionActivity::class.java)
            R.id.settingsSMS -> openActivity(SettingsSMSActivity::class.java)
            R.id.settingsSecurity -> openActivity(SettingsBlockActivity::class.java)
            R.id.settingsLanguage -> openActivity(LanguageActivity::class.java)

            // Builds a plain-text share. The subject comes from a string resource, and the body is
            // the share text followed by a blank line and the user's indication link. For text
            // "Try it" and link L, the body reads "Try it", an empty line, then L.
            R.id.settingsShare -> {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, M().getString(R.string.settings_share_title))
                val shareText = M().getString(R.string.settings_share_text)
                intent.putExtra(Intent.EXTRA_TEXT, shareText + "\n\n" +
                        Ixreren.getUser().indicationLink)

                // Wrapping the intent in a chooser titled from `settings_share_main_title` lets
                // the user pick the target app for each share.
                a(Intent.createChooser(intent, M().getString(R.string.settings_share_main_title)))
            }

            // Both `!!` throw NullPointerException if `r()` or its package name is null.
            R.id.settingsRate ->
                DisplayUtils.openRatePage(r()!!, r()?.getPackageName()!!)

            R.id.settingsExit -> {
                val dialog = ExitConfirmDialog()
                // This fragment is passed in as the `ExitConfirmListener`, which is the link that
                // lets the dialog reach `onExitConfirmed`.
                dialog.a(this, 0)
                dialog.a(G()!!, "exitDialog")
            }

            R.id.layoutPremium -> DisplayUtils.openPremium(r()!!)
        }
    }

    // Builds an explicit Intent for class `c`, with `r()` as the context, so every plain row opens
    // its screen the same way.
    private fun openActivity(c: Class<*>) {
        a(Intent(r(), c))
    }



}
