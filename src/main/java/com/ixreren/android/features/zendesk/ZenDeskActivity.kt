/*
 * Acts as a short-lived launcher into the Zendesk support screens. It first makes the SDK identity
 * match the current user's name and email, then builds a request configuration with a subject, an
 * "android" tag and custom fields for app version, device model and OS release. An intent extra
 * picks the screen: help center articles for a section, a new request, the request list, or, with
 * no matching extra, help center articles for a fixed category. The activity then finishes,
 * leaving only the launched Zendesk screen.
 */
package com.ixreren.android.features.zendesk

import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk
import zendesk.support.CustomField
import zendesk.support.guide.HelpCenterActivity
import zendesk.support.request.RequestActivity
import zendesk.support.request.RequestConfiguration
import zendesk.support.requestlist.RequestListActivity

class ZenDeskActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zendesk_activity)

        val zendesk = Zendesk.INSTANCE
        val identity = zendesk.identity
        // The identity is replaced when none is set or its name differs from the current user's;
        // the cast assumes any existing identity is an AnonymousIdentity.
        if (identity == null || (identity as AnonymousIdentity).name != Ixreren.getCurrentUser().name) {
            zendesk.setIdentity(AnonymousIdentity.Builder().withNameIdentifier(Ixreren.getCurrentUser().name).withEmailIdentifier(Ixreren.getCurrentUser().email).build())
        }

        val builder: RequestConfiguration.Builder = RequestActivity.builder()
            .withRequestSubject("Suporte Finora")
            .withTags("android")

        // Model and release are cut at the first comma, so "Pixel 5, test" becomes "Pixel 5";
        // values without a comma are sent unchanged.
        var model = Build.MODEL
        if (model.contains(",")) {
            model = model.substring(0, model.indexOf(","))
        }

        var release = Build.VERSION.RELEASE
        if (release.contains(",")) {
            release = release.substring(0, release.indexOf(","))
        }

        val fields = listOf(
            CustomField(360035776874L, getString(R.string.app_version)),
            CustomField(360035781854L, model),
            CustomField(360035783194L, release)
        )

        val config = builder.withCustomFields(fields).config()

        // Extras are checked in order, so only the first match among SectionIds, Ticket and List
        // is used; the section branch opens help center without the request config.
        if (intent.hasExtra("SectionIds")) {
            val sectionId = intent?.extras!!.get("SectionIds") as Long
            HelpCenterActivity.builder()
                .withArticlesForSectionIds(sectionId)
                .show(this)
        } else if (intent.hasExtra("Ticket")) {
            RequestActivity.builder().show(this, config)
        } else if (intent.hasExtra("List")) {
            RequestListActivity.builder().show(this, config)
        } else {
            HelpCenterActivity.builder()
                .withArticlesForCategoryIds(360001875113L)
                .withContactUsButtonVisible(false)
                .show(this, config)
        }

        // Finishing right after launching removes this activity from the back stack, so back from
        // Zendesk returns to the previous screen.
        finish()
    }
}
