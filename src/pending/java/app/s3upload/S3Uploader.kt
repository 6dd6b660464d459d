package app.s3upload

import android.os.Bundle
import android.util.Log
import com.amazonaws.ClientConfiguration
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
        val cred = BasicAWSCredentials(AppUtils.src, AppUtils.mac)

        val rg = if (region != null) region.d() else RegionUtils.a("us-east-1")

        val client = AmazonS3Client(cred, rg, ClientConfiguration().m(30000).n(30000))
        val request = PutObjectRequest(bucket, fileKey, file).withCannedAcl(CannedAccessControlList.PublicRead)

        val analytics = FirebaseAnalytics.getInstance(Ixreren.getInstance())

        request.k(object : ProgressListener {
            private var progress = 0

            override fun progressChanged(progressEvent: ProgressEvent) {
                this.progress += progressEvent.a().toInt()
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
        qd.j_2.r { upload() }
                .h { listener?.onFailure() }
                .K(ke.a_2.b())
                .x(sd.a_2.a())
                .G {
                    // upload() catches S3 errors itself, so the outcome comes from the flag
                    if (listener != null) {
                        if (uploadFailed) listener.onFailure()
                        else listener.onSuccess()
                    }
                }
    }
}
