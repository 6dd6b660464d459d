/*
 * Hosts the education posts screen: it sets the layout and titled toolbar, then adds an
 * EducationPostsFragment to the container.
 */
package com.ixreren.android.activities.education

import android.os.Bundle
import com.ixreren.android.R
import com.ixreren.android.core.BaseActivity
import education.EducationPostsFragment

class EducationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.education_activity)

        setupToolbar(true, resources.getString(R.string.education_title), 0)

        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState != null) return

        val transaction = supportFragmentManager.beginTransaction();

        transaction.add(
            R.id.container,
            EducationPostsFragment(),
            getString(R.string.education_posts)
        );
        transaction.commit();
    }
}
