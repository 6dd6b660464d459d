/*
 * The name and avatar edits follow one path: a connectivity check, the progress overlay, a request
 * on the io scheduler, and a local UserDAO write before the switch to the main thread. Then the
 * views are refreshed from Ixreren.getUser() and the navigator is notified. The avatar path chains
 * two activity results, camera then crop, into an S3 upload whose success triggers saveAvatarUrl.
 * Rx subscriptions live in disposables, which are cleared when the view is destroyed; the password
 * change only reports success or failure.
 */
package profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import api.ServiceFactory
import api.UserService
import app.dialog.ChangePasswordDialog
import app.dialog.NameEditDialog
import app.dialog.NameEntryListener
import app.s3upload.S3Uploader
import app.toolbar.ToolbarFragment
import app.ui.NetworkUtils
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.amazonaws.services.s3.model.Region
import com.ixreren.android.api.bodies.UserAvatar
import com.ixreren.android.api.bodies.UserName
import com.ixreren.android.api.bodies.UserPassword
import com.ixreren.android.fragments.camera.CameraActivity
import com.ixreren.android.models.dao.UserDAO
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import settings2.SettingsNavigator
import java.io.File
import java.util.UUID

/**
 * Profile screen shown inside the settings (settings2.SettingsFragment) and by MainActivity's
 * "profile" section: the user's avatar, name and e-mail; the name and the password can be changed
 * (PUT user / PUT password), as in activities.profile.ProfileActivity. A changed name is stored
 * locally and reported to the parent settings screen. The avatar, as there too: a tap opens the
 * camera screen (camera or gallery), the picture is cropped square, uploaded to the avatars' S3
 * bucket and its URL saved (PUT user).
 */
class ProfileFragment : ToolbarFragment(), NameEntryListener, ChangePasswordDialog.OnPasswordChangedListener {

    /**
     * Using clear() rather than dispose() leaves the container usable, so requests started after
     * the view is recreated are still tracked. The S3 upload's callbacks are not held here.
     */
    private val disposables = CompositeDisposable()
    /**
     * Stays null when the parent fragment is not a SettingsNavigator; back then goes to the
     * activity and no update notice is sent.
     */
    private var navigator: SettingsNavigator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.profile_fragment, container, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        navigator = parentFragment as? SettingsNavigator

        // The profile_fragment layout must hold each id looked up here, toolbar ones included,
        // because the results are used without null checks.
        view.findViewById<TextView>(R.id.toolbarCustomTitle).text = getString(R.string.profile_title)
        view.findViewById<View>(R.id.toolbarItemEdit).visibility = View.GONE
        view.findViewById<View>(R.id.toolbarItemDelete).visibility = View.GONE
        view.findViewById<View>(R.id.toolbarItemOptions).visibility = View.GONE
        view.findViewById<View>(R.id.toolbarBack).apply {
            visibility = View.VISIBLE
            // The activity's back handling runs when navigator is null or when closeChildFragment
            // returns null.
            setOnClickListener { navigator?.closeChildFragment() ?: requireActivity().onBackPressed() }
        }

        view.findViewById<View>(R.id.layoutProfileName).setOnClickListener {
            NameEditDialog().also { dialog ->
                dialog.arguments = Bundle().apply { putString("name", Ixreren.getUser().name) }
                dialog.listener = this
                // The child fragment manager ties the dialog to this fragment rather than to the
                // activity.
                dialog.show(childFragmentManager, "inputName")
            }
        }
        view.findViewById<View>(R.id.profileImage).setOnClickListener {
            // The answer returns to onActivityResult under REQUEST_CODE_CAMERA.
            startActivityForResult(Intent(requireContext(), CameraActivity::class.java), REQUEST_CODE_CAMERA)
        }
        view.findViewById<View>(R.id.changePassword).setOnClickListener {
            ChangePasswordDialog().also { dialog ->
                dialog.setPasswordListener(this)
                dialog.show(childFragmentManager, "changePasswordDialog")
            }
        }

        populateProfile(view)
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    private fun populateProfile(view: View) {
        // Runs again after every successful name or avatar change to refresh the texts and the
        // picture from the current user.
        val user = Ixreren.getUser()
        view.findViewById<TextView>(R.id.profileName).text = user.name
        view.findViewById<TextView>(R.id.profileEmail).text = user.email
        val avatar = view.findViewById<ImageView>(R.id.profileImage)
        // Null and empty URLs both fall back to the default drawable; otherwise the same drawable
        // shows while Picasso loads.
        if (!user.avatarUrl.isNullOrEmpty()) {
            Picasso.get().load(user.avatarUrl).placeholder(R.drawable.avatar_profile).into(avatar)
        } else {
            avatar.setImageResource(R.drawable.avatar_profile)
        }
    }

    private fun showProgress(show: Boolean) {
        // Safe calls make this a no-op once the fragment has no view, as when an upload callback
        // arrives after onDestroyView.
        view?.findViewById<View>(R.id.layoutProgress)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showMessage(messageRes: Int) {
        // requireContext throws when the fragment is detached, so isAdded is checked first and the
        // message is dropped instead.
        if (isAdded) Toast.makeText(requireContext(), getString(messageRes), Toast.LENGTH_SHORT).show()
    }

    override fun onNameEntered(name: String) {
        // Without a connection nothing is sent and the overlay is never shown.
        if (!NetworkUtils.isConnected(requireContext())) {
            showMessage(R.string.no_connection)
            return
        }
        showProgress(true)
        disposables.add(
            ServiceFactory.createService(UserService::class.java)
                .updateUserName(ServiceFactory.buildHeaders(), UserName(UserName.Fields(name)))
                .subscribeOn(Schedulers.io())
                .doOnSuccess { user -> UserDAO().updateAll(user) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showProgress(false)
                    view?.let { populateProfile(it) }
                    showMessage(R.string.success_alter)
                    // Lets the settings parent react to the new name; it is skipped when navigator
                    // is null.
                    navigator?.onProfileUpdated()
                }, {
                    showProgress(false)
                    showMessage(R.string.profile_name_error)
                })
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as a cancelled camera or crop, ends here without a message.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_CODE_CAMERA && data?.hasExtra("uri") == true) {
            // Starting the crop with this fragment sends its result back here under
            // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE; the 1:1 ratio makes the avatar square.
            CropImage.activity(data.getParcelableExtra<Uri>("uri")).setAspectRatio(1, 1).start(requireContext(), this)
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A missing result, URI or path skips the upload silently.
            CropImage.getActivityResult(data)?.uri?.path?.let { uploadAvatar(File(it)) }
        }
    }

    /** Uploads the picture under "user-<remote id>/<new UUID>", then saves its public URL. */
    private fun uploadAvatar(picture: File) {
        if (!NetworkUtils.isConnected(requireContext())) {
            showMessage(R.string.no_connection)
            return
        }
        showProgress(true)
        // With remote id 42 the key begins "user-42/", and the random UUID gives each upload its
        // own object, so an earlier avatar is not overwritten.
        val key = "user-" + Ixreren.getUser().remote_id + "/" + UUID.randomUUID()
        S3Uploader(Region.SA_SaoPaulo, AVATAR_BUCKET, key, picture, object : S3Uploader.UploadListener {
            override fun onProgress(progress: Int) {}
            // The saved URL is the bucket name used as host, followed by the same key.
            override fun onSuccess() = saveAvatarUrl("https://$AVATAR_BUCKET/$key")
            override fun onFailure() {
                showProgress(false)
                showMessage(R.string.upload_failed)
            }
        }).uploadAsync()
    }

    private fun saveAvatarUrl(url: String) {
        // Read before the request so that doOnComplete updates this same object.
        val user = Ixreren.getUser()
        disposables.add(
            ServiceFactory.createService(UserService::class.java)
                .updateUserAvatar(ServiceFactory.buildHeaders(), UserAvatar(UserAvatar.Fields(url)))
                .subscribeOn(Schedulers.io())
                .doOnComplete {
                    // The local avatar URL changes only after the server accepts it; on error the
                    // stored user keeps the old one.
                    user.avatarUrl = url
                    UserDAO().updateAll(user)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showProgress(false)
                    view?.let { populateProfile(it) }
                    showMessage(R.string.success_alter)
                    navigator?.onProfileUpdated()
                }, {
                    showProgress(false)
                    showMessage(R.string.profile_avatar_error)
                })
        )
    }

    /**
     * Unlike the other edits, success here neither writes the local user nor refreshes the view or
     * notifies the navigator.
     */
    override fun onPasswordChanged(password: UserPassword) {
        if (!NetworkUtils.isConnected(requireContext())) {
            showMessage(R.string.no_connection)
            return
        }
        showProgress(true)
        disposables.add(
            ServiceFactory.createService(UserService::class.java)
                .updatePassword(ServiceFactory.buildHeaders(), password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showProgress(false)
                    showMessage(R.string.success_alter)
                }, {
                    showProgress(false)
                    showMessage(R.string.profile_password_error)
                })
        )
    }

    private companion object {
        /**
         * Must differ from CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, since both results arrive
         * in onActivityResult and are told apart by code.
         */
        const val REQUEST_CODE_CAMERA = 31
        /** The avatars' bucket, served at https://avatars.example/ (as in ProfileActivity). */
        const val AVATAR_BUCKET = "avatars.example"
    }
}
