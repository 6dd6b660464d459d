package app.s3upload

import android.os.Bundle
import android.util.Log
import api.ServiceFactory
import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.AnonymousAWSCredentials
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.event.ProgressEvent
import com.amazonaws.event.ProgressListener
import com.amazonaws.regions.RegionUtils
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.amazonaws.services.s3.model.PutObjectRequest
import com.amazonaws.services.s3.model.Region
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.Ixreren
import com.ixreren.android.utils.AppUtils
import java.io.File

class S3Uploader(private val region: Region?, private val bucket: String, private val fileKey: String, private val file: File, private val listener: UploadListener?) {
    interface UploadListener {
        fun onProgress(progress: Int)
        fun onSuccess()
        fun onFailure()
    }

    private var uploadFailed = false

    private fun upload() {
        uploadFailed = false
        // The storage replacement at the address setting's root takes uploads without the app's S3 keys.
        val root = ServiceFactory.apiRoot()
        val cred = if (root != null) AnonymousAWSCredentials() else BasicAWSCredentials(AppUtils.extractPath(), AppUtils.getMac())

        val rg = if (region != null) region.toAWSRegion() else RegionUtils.getRegion("us-east-1")

        val client = AmazonS3Client(cred, rg, ClientConfiguration().withConnectionTimeout(30000).withSocketTimeout(30000))
        if (root != null) client.setEndpoint("$root/storage")
        val request = PutObjectRequest(bucket, fileKey, file).withCannedAcl(CannedAccessControlList.PublicRead)

        val analytics = FirebaseAnalytics.getInstance(Ixreren.getInstance())

        request.setGeneralProgressListener(object : ProgressListener {
            private var progress = 0

            override fun progressChanged(progressEvent: ProgressEvent) {
                this.progress += progressEvent.bytesTransferred.toInt()
                listener?.onProgress(this.progress)
            }
        })

        try {
            client.putObject(request)

        } catch (e: Exception) {
            val args = Bundle()
            args.putString("Ex", Log.getStackTraceString(e))
            analytics.logEvent("S3UploadFailed", args)

            e.printStackTrace()
            uploadFailed = true
        }


    }


    fun uploadAsync() {
        io.reactivex.Completable.fromAction { upload() }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // upload() catches S3 errors itself, so the outcome comes from the flag
                    if (listener != null) {
                        if (uploadFailed) listener.onFailure()
                        else listener.onSuccess()
                    }
                }, { listener?.onFailure() }) // on the main thread (doOnError before observeOn ran it on io)
    }
}
