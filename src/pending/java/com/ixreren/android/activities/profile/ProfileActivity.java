/*
 * Shows the signed-in user's name, email and avatar, and lets the user change each of them plus
 * the password. Taps open a name dialog, a password dialog or the camera screen. A camera result
 * with "uri" and "path" extras goes to the crop screen. A successful crop is decoded, stored
 * through the avatar manager and uploaded under a per-user key, and its public URL is then sent to
 * the server with updateAvatar. Each request first shows progressLayout, and either
 * showProfileUpdated or showErrorDialog fades it out again. The name, password and upload paths
 * check connectivity first and otherwise show a no-connection message.
 */
package com.ixreren.android.activities.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazonaws.services.s3.model.Region;
import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.api.bodies.UserAvatar;
import com.ixreren.android.api.bodies.UserName;
import com.ixreren.android.api.bodies.UserPassword;
import com.ixreren.android.core.BaseActivity;
import com.ixreren.android.dialogs.ChangePasswordDialog;
import com.ixreren.android.dialogs.ChangePasswordDialog.ChangePasswordListener;
import com.ixreren.android.dialogs.MessageDialog;
import com.ixreren.android.dialogs.NameInputDialog;
import com.ixreren.android.dialogs.NameInputDialog.NameInputListener;
import com.ixreren.android.fragments.camera.CameraActivity;
import com.ixreren.android.models.dao.UserDAO;
import com.ixreren.android.network.ApiClient;
import com.ixreren.android.network.UserService;
import com.ixreren.android.upload.AvatarUploadTask;
import com.ixreren.android.utils.NetworkUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import d.b.a0.b_2;
import d.b.t.b.a_2;

import java.util.UUID;

public class ProfileActivity extends BaseActivity implements View.OnClickListener,
        NameInputListener, ChangePasswordListener {

  /**
   * Request code for the in-app camera screen; it only needs to differ from REQUEST_CODE_CROP so
   * onActivityResult can tell the two results apart.
   */
  private static final int REQUEST_CODE_CAMERA = 31;
  /**
   * 203 is the request code the cropper library uses when it starts its crop screen, so crop
   * results land in the crop branch of onActivityResult.
   */
  private static final int REQUEST_CODE_CROP = 203;

  private ImageView profileImage;
  private TextView profileName;
  private TextView profileEmail;
  private View progressLayout;
  private View rootLayout;
  private View changePasswordButton;
  private View toolbar;
  private RelativeLayout profileNameLayout;

  private void setToolbarColor() {
    toolbar.setBackgroundColor(getResources().getColor(R.color.ixreren_green));
  }

  /**
   * Reads the name back from the shared user object, so a caller must update that object before
   * its request finishes, as updateName does.
   */
  private void showProfileUpdated() {
    hideProgress();
    profileName.setText(Ixreren.getUser().getName());
    showMessage(rootLayout, ProfileActivity.this.getString(R.string.success_alter));
  }

  /**
   * Fades the overlay out and only then sets it GONE, so it keeps covering the screen for the
   * whole fade.
   */
  private void hideProgress() {
    progressLayout.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        progressLayout.setVisibility(View.GONE);
      }
    }).start();
  }

  /**
   * Visibility is set before the fade-in because a GONE view would not show the alpha change.
   */
  private void showProgress() {
    progressLayout.setVisibility(View.VISIBLE);
    progressLayout.animate().alpha(1.0f).start();
  }

  /**
   * With no avatar the image keeps its alpha and the add-circle overlay stays visible; with an
   * avatar the image is dimmed to 0.55 and the overlay is hidden.
   */
  private void refreshProfileImage() {
    profileImage.setImageDrawable(Ixreren.getAvatarDrawable(this));
    if (Ixreren.getAvatarManager().hasAvatar()) {
      profileImage.setAlpha(0.55f);
      findViewById(R.id.addCircle).setVisibility(View.GONE);
    }
  }

  /**
   * Called only after the upload succeeds. It stores the URL on the local user first, then sends
   * it to the server, and on success redraws the avatar and shows the success message.
   */
  private void saveAvatarUrl(String imageUrl) {
    Ixreren.getUser().setAvatarUrl(imageUrl);
    UserAvatar body = new UserAvatar(new UserAvatar.Fields(imageUrl));
    ApiClient.getRetrofit().create(UserService.class).updateAvatar(ApiClient.getAuthorization(), body)
            .b(b_2.b())
            .a(a_2.a())
            .a(() -> {
              refreshProfileImage();
              showProfileUpdated();
            }, e -> showErrorDialog(R.string.profile_avatar_error));
  }

  /**
   * Does nothing once the activity is finishing, so a late network callback neither touches the
   * progress view nor adds a dialog; a zero resource id hides progress without showing any dialog.
   */
  private void showErrorDialog(int messageResources) {
    if (!isFinishing()) {
      hideProgress();
      if (messageResources != 0) {
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.setMessage(getString(messageResources));
        messageDialog.show(getSupportFragmentManager(), "messageDialog");
      }
    }
  }

  private void openCamera() {
    startActivityForResult(new Intent(this, CameraActivity.class), REQUEST_CODE_CAMERA);
  }

  /**
   * Fills the views from the shared user object; hiding progress here makes the overlay start out
   * faded.
   */
  private void populateProfile() {
    hideProgress();
    profileName.setText(Ixreren.getUser().getName());
    profileEmail.setText(Ixreren.getUser().getEmail());
    refreshProfileImage();
  }

  @Override
  public void updateName(String name) {
    if (NetworkUtils.isConnected(this)) {
      showProgress();
      // The local user takes the new name before the request is sent, and that is the name
      // showProfileUpdated later shows.
      Ixreren.getUser().setName(name);
      UserName body = new UserName(new UserName.Fields(name));
      ApiClient.getRetrofit().create(UserService.class).updateName(ApiClient.getAuthorization(), body)
              .b(b_2.b())
              .b(user -> new UserDAO().updateAll(user))
              .a(a_2.a())
              .a(user -> showProfileUpdated(), e -> showErrorDialog(R.string.profile_name_error));
    } else {
      showMessage(rootLayout, ProfileActivity.this.getString(R.string.no_connection));
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    switch (requestCode) {
      case REQUEST_CODE_CROP:
        // The crop result is read from the intent before the result code is checked.
        CropImageView.CropResult result = CropImage.getActivityResult(intent);
        if (resultCode == RESULT_OK) {
          uploadAvatar(result.t());
        }
        // no break: the camera result check below also runs for crop results
      case REQUEST_CODE_CAMERA:
        // The camera branch needs both RESULT_OK and a "uri" extra; without either, nothing
        // happens.
        if (resultCode == RESULT_OK && intent.hasExtra("uri")) {
          Uri originalUri = (Uri) intent.getExtras().get("uri");
          String path = intent.getExtras().getString("path");
          startCrop(originalUri, path);
        }
        break;
    }
  }

  @Override
  public void onClick(View view) {
    // Maps each clickable view id registered in onCreate to its action; any other id is ignored.
    switch (view.getId()) {
      case R.id.layoutProfileName:
        NameInputDialog dialog = new NameInputDialog();
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), "inputName");
        break;
      case R.id.profileImage:
        openCamera();
        break;
      case R.id.changePassword:
        ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog();
        changePasswordDialog.setListener(this);
        changePasswordDialog.show(getSupportFragmentManager(), "changePasswordDialog");
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.profile_activity);

    rootLayout = findViewById(R.id.rootLayout);
    profileNameLayout = findViewById(R.id.layoutProfileName);
    profileNameLayout.setOnClickListener(this);

    profileName = findViewById(R.id.profileName);
    profileEmail = findViewById(R.id.profileEmail);

    profileImage = findViewById(R.id.profileImage);
    profileImage.setOnClickListener(this);

    changePasswordButton = findViewById(R.id.changePassword);
    changePasswordButton.setOnClickListener(this);

    progressLayout = findViewById(R.id.layoutProgress);

    toolbar = findViewById(R.id.tool_bar);
    setToolbarColor();
    findViewById(R.id.backButton).setOnClickListener(view -> onBackPressed());

    // Runs last because it reads the view fields looked up above.
    populateProfile();
  }

  @Override
  public void changePassword(UserPassword body) {
    if (NetworkUtils.isConnected(this)) {
      showProgress();
      ApiClient.getRetrofit().create(UserService.class).updatePassword(ApiClient.getAuthorization(), body)
              .b(b_2.b())
              .a(a_2.a())
              .a(() -> showProfileUpdated(), e -> showErrorDialog(R.string.profile_password_error));
    } else {
      showMessage(rootLayout, ProfileActivity.this.getString(R.string.no_connection));
    }
  }

  /**
   * Builds a crop screen for the camera image and starts it from this activity, so its result
   * comes back to onActivityResult.
   */
  public void startCrop(Uri source, String path) {
    CropImage.ActivityBuilder cropper = CropImage.activity(source);
    int width = 1;
    int height = 1;
    cropper.a(width, height);
    cropper.b(true);
    cropper.a(false);
    cropper.a(this);
  }

  private void uploadAvatar(Uri source) {
    if (NetworkUtils.isConnected(this)) {
      showProgress();
      try {
        // The image is decoded and saved locally first, and the avatar manager's file, not the
        // original Uri, is what gets uploaded.
        Bitmap bitmp = MediaStore.Images.Media.getBitmap(getContentResolver(), source);
        Ixreren.getAvatarManager().saveAvatar(bitmp);
        String user_id = "user" + "-" + Ixreren.getUser().getRemote_id();
        String uuid = UUID.randomUUID().toString();
        StringBuilder builder = new StringBuilder();
        builder.append(user_id);
        builder.append("/");
        builder.append(uuid);
        final String avatarUrl = "https://avatars.example/" + builder.toString();
        new AvatarUploadTask(Region.SA_SaoPaulo, "avatars.example", builder.toString(),
                Ixreren.getAvatarManager().getAvatarFile(), new AvatarUploadTask.AvatarUploadListener() {
          @Override
          public void onUploadSuccess() {
            saveAvatarUrl(avatarUrl);
          }

          @Override
          public void onUploadFailure() {
            showErrorDialog(R.string.upload_failed);
          }

          @Override
          public void onUploadProgress(int percentage) {
          }
        }).execute((Void) null);
      } catch (Exception e) {
        showErrorDialog(R.string.profile_avatar_error);
      }
    } else {
      showMessage(rootLayout, ProfileActivity.this.getString(R.string.no_connection));
    }
  }
}
