/*
 * Shows one image from a URL passed in the intent, loaded by Picasso into a zoomable PhotoView,
 * with a close button that finishes the screen.
 */
package com.ixreren.android.activities.transactions

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

import com.ixreren.android.R
import com.squareup.picasso.Picasso
import com.ixreren.android.R.id as ViewIds

import uk.co.senab.photoview.PhotoView

class ImagePreviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.image_preview_activity)

        // This can be null when the launching intent has no such extra.
        val fileUrl = intent.getStringExtra("fileUrl")

        // Set the PhotoView
        Picasso.get()
            .load(fileUrl)
            .fit()
            .centerInside()
            .into(findViewById<PhotoView>(ViewIds.photoView))

        // Bind the events
        findViewById<ImageView>(ViewIds.closeButton).setOnClickListener { finish() }
    }
}
