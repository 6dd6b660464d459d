/*
 * Shows a transaction's attachments in a full-screen swipeable pager, starting at a given page; if
 * the intent carries no transaction, the screen just closes.
 */
package com.ixreren.android.activities.transactions

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

import com.ixreren.android.R
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.HackyViewPager
import adapters.ImagePagerAdapter

class ImageActivity : AppCompatActivity() {
    private var transaction: Transaction? = null

    private lateinit var photoPager: HackyViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.image_activity)

        // Safe cast: a missing or wrongly typed extra leaves this null, which sends onCreate to
        // finish().
        transaction = intent.getSerializableExtra("transaction") as? Transaction
        val listPosition = intent.getIntExtra("listPosition", 0)

        if (transaction != null) {
            // ViewPager
            photoPager = findViewById(R.id.photoPager)
            photoPager.offscreenPageLimit = 3
            val mAdapter = ImagePagerAdapter(this, transaction!!.listAttachments)
            photoPager.adapter = mAdapter
            // Set after the adapter so the index has pages to select; it defaults to 0 when the
            // extra is missing.
            photoPager.currentItem = listPosition

            val btnClose: View = findViewById(R.id.close)
            btnClose.setOnClickListener { finish() }
        } else {
            finish()
        }
    }
}
