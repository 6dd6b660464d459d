package profile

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
import app.toolbar.ToolbarFragment
import app.ui.NetworkUtils
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.api.bodies.UserName
import com.ixreren.android.api.bodies.UserPassword
import com.ixreren.android.models.dao.UserDAO
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import settings2.SettingsNavigator

/**
 * Profile screen shown inside the settings (settings2.SettingsFragment) and by MainActivity's
 * "profile" section: the user's avatar, name and e-mail; the name and the password can be changed
 * (PUT user / PUT password), as in activities.profile.ProfileActivity. A changed name is stored
 * locally and reported to the parent settings screen.
 */
class ProfileFragment : ToolbarFragment(), NameEntryListener, ChangePasswordDialog.OnPasswordChangedListener {

    private val disposables = CompositeDisposable()
    private var navigator: SettingsNavigator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.profile_fragment, container, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        navigator = parentFragment as? SettingsNavigator

        view.findViewById<TextView>(R.id.toolbarCustomTitle).text = getString(R.string.profile_title)
        view.findViewById<View>(R.id.toolbarItemEdit).visibility = View.GONE
        view.findViewById<View>(R.id.toolbarItemDelete).visibility = View.GONE
        view.findViewById<View>(R.id.toolbarItemOptions).visibility = View.GONE
        view.findViewById<View>(R.id.toolbarBack).apply {
            visibility = View.VISIBLE
            setOnClickListener { navigator?.closeChildFragment() ?: requireActivity().onBackPressed() }
        }

        view.findViewById<View>(R.id.layoutProfileName).setOnClickListener {
            NameEditDialog().also { dialog ->
                dialog.arguments = Bundle().apply { putString("name", Ixreren.getUser().name) }
                dialog.listener = this
                dialog.show(childFragmentManager, "inputName")
            }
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
        val user = Ixreren.getUser()
        view.findViewById<TextView>(R.id.profileName).text = user.name
        view.findViewById<TextView>(R.id.profileEmail).text = user.email
        val avatar = view.findViewById<ImageView>(R.id.profileImage)
        if (!user.avatarUrl.isNullOrEmpty()) {
            Picasso.get().load(user.avatarUrl).placeholder(R.drawable.avatar_profile).into(avatar)
        } else {
            avatar.setImageResource(R.drawable.avatar_profile)
        }
    }

    private fun showProgress(show: Boolean) {
        view?.findViewById<View>(R.id.layoutProgress)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showMessage(messageRes: Int) {
        if (isAdded) Toast.makeText(requireContext(), getString(messageRes), Toast.LENGTH_SHORT).show()
    }

    override fun onNameEntered(name: String) {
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
                    navigator?.onProfileUpdated()
                }, {
                    showProgress(false)
                    showMessage(R.string.profile_name_error)
                })
        )
    }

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
}
