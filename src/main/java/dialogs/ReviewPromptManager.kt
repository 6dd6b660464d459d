package dialogs

import android.content.Context

/**
 * Tells MainActivity whether to run the rating prompt (app.review.ReviewDialog) on resume. The
 * prompt stays on until the user answers or dismisses it, which ReviewDialog records as "check"
 * = false in the "review_prefs" file; ReviewDialog itself then counts uses and days.
 */
class ReviewPromptManager(context: Context) {
    private val prefs = context.getSharedPreferences("review_prefs", Context.MODE_PRIVATE)

    fun shouldShowSocialNetworkDialog(): Boolean = prefs.getBoolean("check", true)
}
