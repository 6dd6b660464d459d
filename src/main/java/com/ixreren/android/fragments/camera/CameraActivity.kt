/*
 * Gets one photo, either from the device's first camera through Camera2 or from the gallery,
 * writes it to a file named for this instance's session id, and returns its content uri, path and
 * that id as the activity result. onCreate shows ImagePickerSheet or acts on the "type" extra at
 * once. On the camera path, openCamera leads to deviceStateCallback.onOpened, then
 * openPreviewSession and startPreview; the shutter calls takePicture, which saves a JPEG and shows
 * accept and retake. Retake reopens the preview and accept calls returnResult. On the gallery
 * path, the pick result is decoded by Picasso into pictureTarget, which re-encodes and returns at
 * once; cameraDevice, photoFile and photoUri are shared by both paths and the lifecycle callbacks.
 */
package com.ixreren.android.fragments.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.Image
import android.media.ImageReader
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.dialog.ImagePickerSheet
import app.ui.main.MainActivity2
import com.ixreren.android.R
import com.ixreren.android.utils.AppUtils
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Collections
import java.util.UUID
import sizing.SizeAreaComparator

class CameraActivity : MainActivity2(), ImagePickerSheet.ImagePickerListener {

    /**
     * Created on first use and read through cameraManagerClass.
     */
    private val cameraManager by lazy {
        getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }
    /**
     * One random id per activity instance; it is passed to AppUtils.createPhotoFile on both paths
     * and returned as the "uuid" extra.
     */
    private val sessionId by lazy {
        UUID.randomUUID().toString()
    }


    /**
     * Set on the UI thread by saveBytes, by onActivityResult or by pictureTarget; returnResult
     * sends whatever this field and photoFile hold.
     */
    private var photoUri: Uri? = null
    private var photoFile: File? = null
    /**
     * Set in onOpened and cleared in onPause; startPreview, openPreviewSession and takePicture
     * return early while it is null.
     */
    private var cameraDevice: CameraDevice? = null
    /**
     * The first SurfaceTexture output size that the camera reports, recorded by openCamera;
     * openPreviewSession does nothing while it is null.
     */
    private var previewSize: Size? = null
    private var captureSession: CameraCaptureSession? = null
    /**
     * Built anew by each openPreviewSession; startPreview dereferences it with !!, so it must run
     * after a preview session has been set up.
     */
    private var captureRequestBuilder: CaptureRequest.Builder? = null
    /**
     * The "type" extra from the launching intent; -1 means the picker sheet is shown instead of
     * choosing a source directly.
     */
    private var captureType = -1
    /**
     * Handler thread of the most recent capture; it is quit before a new capture replaces it and
     * in onDestroy.
     */
    private var pictureThread: HandlerThread? = null
    /**
     * True only when onPause closed an open device, so onResume reopens the camera but not after
     * the gallery flow.
     */
    private var reopenCamera = false

    // Largest 4:3 size no wider than 1080, otherwise the first available size
    private fun chooseCaptureSize(sizes: Array<Size>): Size {
        val options = ArrayList<Size>()
        for (option in sizes) {
            // Integer arithmetic, for example: 1024x768 gives 768*4/3 = 1024 and passes, 1280x720
            // gives 960 and fails, and 1440x1080 fails the width cap.
            if (option.width == option.height * 4 / 3 && option.width <= 1080) {
                options.add(option)
            }
        }
        return if (options.isNotEmpty()) {
            Collections.max(options, SizeAreaComparator())
        } else {
            // sizes must be non-empty, because first() throws on an empty array.
            sizes.first()
        }
    }

    private val sessionIdValue: String
        get() = sessionId

    private val cameraManagerClass: CameraManager
        get() = cameraManager


    /**
     * Called from the preview session's onConfigured, once captureSession and
     * captureRequestBuilder both refer to the preview surface.
     */
    private fun startPreview() {
        if (cameraDevice == null) return
        captureRequestBuilder!!.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
        val thread = HandlerThread("changed Preview")
        thread.start()
        val handler = Handler(thread.looper)
        try {
            captureSession!!.setRepeatingRequest(captureRequestBuilder!!.build(), null, handler)
        } catch (e: Exception) {
        }
        thread.quitSafely()
    }

    /**
     * The open is asynchronous: with a null handler, deviceStateCallback runs on the calling
     * thread's looper. Without the permission it asks with code 6666, and
     * onRequestPermissionsResult then retries or finishes.
     */
    private fun openCamera() {
        val hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
            this.findViewById<View>(R.id.progressLayout).visibility = View.GONE
            try {
                // Always uses the first id in the list, whatever way that camera faces.
                val cameraId = cameraManagerClass.cameraIdList[0]
                val cameraCharacteristic = cameraManagerClass.getCameraCharacteristics(cameraId)
                val streamConfigurationMap =
                    cameraCharacteristic.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
                previewSize = streamConfigurationMap.getOutputSizes(SurfaceTexture::class.java)[0]
                cameraManagerClass.openCamera(cameraId, deviceStateCallback, null)
            } catch (e: Exception) {
                // An empty id list or a missing configuration map ends here; the activity stays
                // open and shows only the toast.
                Toast.makeText(this, getString(R.string.error_message_default), Toast.LENGTH_LONG).show()
            }
        } else {
            // The camera path resumes in onRequestPermissionsResult, code 6666.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 6666)
        }
    }

    private fun pickImageFromGallery() {
        // Without READ_EXTERNAL_STORAGE it asks with code 8888, and onRequestPermissionsResult
        // calls back here once the permission is granted.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            if (intent.resolveActivity(packageManager) != null) {
                // The result comes back to onActivityResult under request code 1011.
                startActivityForResult(
                    intent, 1011
                )
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.error_message_default),
                    Toast.LENGTH_LONG
                ).show()
            }
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 8888
            )
        }


    }

    /**
     * Only onOpened acts; a disconnect or an error leaves the state unchanged.
     */
    private val deviceStateCallback = object : CameraDevice.StateCallback() {

        override fun onOpened(device: CameraDevice) {
            this@CameraActivity.cameraDevice = device
            // Reopened on resume after a capture, the photo stays on screen with accept and retake.
            if (findViewById<ImageView>(R.id.negative).visibility != View.VISIBLE) openPreviewSession()
        }

        override fun onDisconnected(device: CameraDevice) {}

        override fun onError(device: CameraDevice, error: Int) {}

    }

    /**
     * Always reports RESULT_OK and ends the activity; the caller reads the "uri", "path" and
     * "uuid" extras.
     */
    private fun returnResult() {
        val data = Intent()
        data.putExtra("uri", photoUri)
        data.putExtra("path", photoFile?.absolutePath)
        data.putExtra("uuid", sessionIdValue)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Serves both the first preview and retake. It swaps the controls back to the shutter, then
     * opens a session whose only output is the preview surface; that replaces the single-shot
     * session that takePicture created.
     */
    private fun openPreviewSession() {
        if (cameraDevice == null) return
        val textureView = findViewById<TextureView>(R.id.textureView)
        // Returns silently if the TextureView has no surface yet or openCamera never set a
        // preview size.
        if (!textureView.isAvailable || previewSize == null) return
        runOnUiThread {
            findViewById<ImageView>(R.id.picture).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.positive).visibility = View.GONE
            findViewById<ImageView>(R.id.negative).visibility = View.GONE
        }
        // Returns here after the views have already been switched back.
        val surfaceTexture = findViewById<TextureView>(R.id.textureView).surfaceTexture ?: return
        // The buffer must match previewSize, or the camera output to the texture would be at a
        // different resolution.
        surfaceTexture.setDefaultBufferSize(previewSize!!.width, previewSize!!.height)
        val previewSurface = Surface(surfaceTexture)
        try {
            captureRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            captureRequestBuilder!!.addTarget(previewSurface)
        } catch (e: Exception) {
        }
        try {
            cameraDevice!!.createCaptureSession(
                listOf(previewSurface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        this@CameraActivity.captureSession = session
                        // Repeating preview starts only after the session exists, since
                        // startPreview needs captureSession.
                        startPreview()
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {

                    }
                }, null
            )
        } catch (e: Exception) {
        }
    }


    /**
     * Builds a separate session whose only output is an ImageReader, so the preview stops while
     * the photo shows. The output size falls back to 640x480 when the camera lists no JPEG sizes.
     */
    private fun takePicture() {
        if (cameraDevice == null) return
        try {
            val characteristics = cameraManagerClass
            val cameraCharacteristic = characteristics.getCameraCharacteristics(cameraDevice!!.id)
            val map = cameraCharacteristic.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
            var outputSize = Size(640, 480)
            val sapce = map.getOutputSizes(ImageFormat.JPEG)
            if (sapce != null) {
                outputSize = chooseCaptureSize(sapce)
            }
            // maxImages is 1, since each reader serves exactly one still and is closed after it.
            val reader = ImageReader.newInstance(outputSize!!.width, outputSize.height, ImageFormat.JPEG, 1)
            var outputSurface = ArrayList<Surface>(1)
            outputSurface!!.add(reader.surface)
            val captureBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            captureBuilder!!.addTarget(reader!!.surface)
            captureBuilder!!.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
            val imageAvailableListener = object : ImageReader.OnImageAvailableListener {
                // Runs on pictureThread. On a write failure it shows a toast and returns before
                // photoFile or photoUri changes, so accept stays hidden; on success the state is
                // set on the UI thread.
                fun saveBytes(bytes: ByteArray) {
                    val file = AppUtils.createPhotoFile(this@CameraActivity, sessionIdValue)
                    var output: OutputStream? = null
                    try {
                        output = FileOutputStream(file)
                        output!!.write(bytes)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        runOnUiThread {
                            Toast.makeText(
                                this@CameraActivity, getString(R.string.error_message_default), Toast.LENGTH_LONG
                            ).show()
                        }
                        return
                    } finally {
                        try {
                            output?.close()
                        } catch (e: Exception) {
                        }
                    }
                    // The authority string must match the FileProvider declared for this app, or
                    // getUriForFile throws.
                    val uri = FileProvider.getUriForFile(
                        this@CameraActivity, "com.ixreren.android.provider", file!!
                    )
                    runOnUiThread {
                        photoFile = file
                        photoUri = uri
                        findViewById<ImageView>(R.id.positive).visibility = View.VISIBLE
                    }
                }

                // A JPEG image has a single plane whose buffer holds the encoded file. Both the
                // image and the reader are closed here in every case, so the listener fires for
                // one capture only.
                override fun onImageAvailable(reader: ImageReader) {
                    var image: Image? = null
                    try {
                        image = reader.acquireLatestImage()
                        val buffer = image!!.planes[0].buffer
                        val bytes = ByteArray(buffer.capacity())
                        buffer.get(bytes)
                        saveBytes(bytes)
                    } catch (e: Exception) {
                    } finally {
                        image?.close()
                        reader.close()
                    }
                }

            }
            // Each shot gets a fresh thread; the previous one is quit once its pending work is
            // done.
            pictureThread?.quitSafely()
            val thread = HandlerThread("takepicture")
            pictureThread = thread
            thread.start()
            val handler = Handler(thread.looper)
            reader!!.setOnImageAvailableListener(imageAvailableListener, handler)
            val captureListener = object : CameraCaptureSession.CaptureCallback() {
                override fun onCaptureCompleted(
                    session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult
                ) {
                    super.onCaptureCompleted(session, request, result)
                    // Capture callbacks run on the handler thread, so view changes are posted to
                    // the UI thread. The shutter is swapped for retake; accept appears once the
                    // photo is saved.
                    runOnUiThread {
                        findViewById<ImageView>(R.id.picture).visibility = View.INVISIBLE
                        findViewById<ImageView>(R.id.negative).visibility = View.VISIBLE
                    }
                }
            }
            // State callbacks, the capture callback and the image listener all run on this shot's
            // thread; onConfigured issues exactly one capture.
            cameraDevice!!.createCaptureSession(outputSurface, object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    try {
                        session.capture(captureBuilder!!.build(), captureListener, handler)
                    } catch (e: Exception) {
                    }
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {}
            }, handler)
        } catch (e: Exception) {
            // Covers only failures thrown while setting up, not errors reported later through the
            // callbacks.
            Toast.makeText(this, getString(R.string.error_message_default), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Also called straight from onCreate when the intent supplies a "type".
     */
    override fun onOptionSelected(pickIndex: Int) {
        // The sheet's gallery option is 1010 (comparing with 1011, the camera option, swapped the
        // two). Any other index opens the camera.
        if (pickIndex == 1010) {
            pickImageFromGallery()
        } else {
            openCamera()
        }
    }

    /**
     * Closing the sheet without a choice ends the activity with no result set.
     */
    override fun onDismissed(didSelect: Boolean) {
        if (!didSelect) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1011 is the gallery request from pickImageFromGallery; any other result code, such as a
        // cancel, ends the activity.
        if (requestCode == 1011) {
            if (resultCode == Activity.RESULT_OK) {
                data?.data?.let {
                    photoUri = it
                }
                // Skipping the memory cache gives a fresh decode each time. Picasso holds a Target
                // only weakly, so pictureTarget is a field to keep it reachable during the load.
                Picasso.get().load(photoUri).memoryPolicy(
                    MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE
                ).into(pictureTarget)
            } else {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.camera_activity)

        // Both branches lay out behind the system bars; only the supported branch also asks for
        // dark status-bar icons.
        if (AppUtils.isImmersiveSupported()) {
            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        // picture is the shutter, negative is retake and positive is accept; their visibility is
        // switched by openPreviewSession, the capture callback and saveBytes.
        findViewById<ImageView>(R.id.picture).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                takePicture()
            }

        })

        findViewById<ImageView>(R.id.negative).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openPreviewSession()
            }

        })

        findViewById<ImageView>(R.id.positive).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                returnResult()
            }

        })

        captureType = intent.getIntExtra("type", -1)

        // Posting defers the choice until the view is attached, so the sheet is shown once the
        // activity's layout exists.
        findViewById<TextureView>(R.id.textureView).post(object : Runnable {
            override fun run() {
                if (captureType == -1) {
                    val dialog = ImagePickerSheet()
                    dialog.listener = this@CameraActivity
                    dialog.show(supportFragmentManager, "DialogType")
                } else {
                    onOptionSelected(captureType)
                }
            }

        })
    }

    override fun onPause() {
        super.onPause()
        // Only a device open at pause time marks the camera for reopening.
        if (cameraDevice != null) reopenCamera = true
        cameraDevice?.close()
        cameraDevice = null
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before reopening, so a resume with no pause-time device does
        // nothing; onOpened then keeps a captured photo on screen.
        if (reopenCamera) {
            reopenCamera = false
            openCamera()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the last capture thread, which is not quit elsewhere once its shot is done.
        pictureThread?.quitSafely()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // 6666 is camera and 8888 is storage; a denial, an empty result from a cancelled request
        // or any other code ends the activity.
        when (requestCode) {
            6666 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera()
                } else {
                    finish()
                }
            }
            8888 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery()
                } else {
                    finish()
                }
            }
            else -> {
                finish()
            }
        }
    }

    /**
     * Receives the decoded gallery image, re-encodes it into this session's own file and returns
     * at once, with no accept step; a failed decode ends the activity.
     */
    private val pictureTarget = object : Target {
        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
            e.printStackTrace()
            this@CameraActivity.finish()
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            photoFile = AppUtils.createPhotoFile(this@CameraActivity, sessionIdValue)

            if (photoFile == null) {
                this@CameraActivity.finish()
            }

            try {
                val fileOut = FileOutputStream(photoFile)
                // Re-encoded as JPEG at quality 50, whatever format the picked image had.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOut)
                fileOut.close()

                // Uses the same provider authority as saveBytes, so both paths return the same
                // kind of content uri.
                photoUri = FileProvider.getUriForFile(
                    this@CameraActivity, "com.ixreren.android.provider", photoFile!!
                )
                returnResult()
            } catch (e: Exception) {
                Toast.makeText(
                    this@CameraActivity, this@CameraActivity.getString(R.string.error_message_default), Toast.LENGTH_LONG
                ).show()
                this@CameraActivity.finish()
            }
        }

    }

}
