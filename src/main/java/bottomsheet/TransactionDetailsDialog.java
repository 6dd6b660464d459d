/*
 * Bottom-sheet dialog that shows one Transaction. onCreate looks up the views, wires the click
 * handlers and fills them through bindTransaction and its helpers for tags, observation text and
 * attachments. Once the sheet is on screen, onSheetShow expands it and animateLayout slides in the
 * done and edit controls, moving the map icon over when the transaction has a location; the map
 * itself opens with a circular reveal. Toggling done saves the transaction locally and then syncs
 * it or posts an event, and an AddTransactionEvent received over EventBus replaces the transaction
 * and rebinds every section. setTransaction must be called before show(), because the map callback
 * and the show animation read the transaction without a null check.
 */
package bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenchtose.tooltip.Tooltip;
import com.fenchtose.tooltip.TooltipAnimation;
import app.notifications.TransactionRepository;
import app.ui.FontUtils;
import app.ui.NetworkUtils;

import compat.ColorUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.activities.transactions.ImageActivity;
import com.ixreren.android.features.transactions.EditTransactionActivity;
import com.ixreren.android.models.Attachment;
import com.ixreren.android.models.Tag;
import com.ixreren.android.models.Transaction;
import com.ixreren.android.models.dao.TransactionDAO;
import com.ixreren.android.utils.AppUtils;
import com.ixreren.android.utils.UpdateMode;

import events.AddTransactionEvent;
import events.TransactionUpdateEvent;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TransactionDetailsDialog extends BottomSheetDialog implements OnMapReadyCallback {
    private LinearLayout attachmentsLayout;
    private View attachmentsClickView;
    private TextView descriptionText;
    private ConstraintLayout constraintLayout;
    private ImageView categoryColorView;
    private TextView infoText;
    private ImageView editButton;
    private View mapIconView;
    private TextView accountText;
    private TextView tagsText;
    private ImageView linkButton;
    private View tagClickView;
    private TextView dateText;
    private FrameLayout mapContainer;
    private TypedValue themeValue;
    private ImageView categoryIconView;
    private TextView categoryText;
    private FrameLayout doneContainer;
    private TextView accountLabelText;
    private View infoClickView;
    private TextView amountText;
    private ImageView doneButton;
    /**
     * Shared by every handler. onAddTransactionEvent replaces it outright, and toggleDone changes
     * it in place.
     */
    private Transaction transaction;
    private TextView accountDestinyText;
    private TextView accountDestinyLabel;

    /**
     * The layout is inflated without a parent and set as the content here; the view fields are
     * filled in onCreate.
     */
    public TransactionDetailsDialog(Context context) {
        super(context);
        this.themeValue = new TypedValue();
        this.setContentView(View.inflate(context, R.layout.transaction_details_dialog, (ViewGroup)null));
    }

    /**
     * Converts the dp margins to pixels with the display density, adding 0.5 before truncating to
     * round: 8dp at density 1.33 gives 10.64 + 0.5 = 11.14, so 11px. The params must be
     * MarginLayoutParams or the cast throws, and they are set on the view afterwards so the new
     * margins take effect.
     */
    public void applyMargins(Context context, ViewGroup.LayoutParams viewLayoutParams, int calculatedMarginStart, int calculatedMarginTop, int calculatedMarginEnd, int calculatedMarginBottom, View view) {
        float scaleDensity = context.getResources().getDisplayMetrics().density;
        ((ViewGroup.MarginLayoutParams)viewLayoutParams).setMargins((int)(calculatedMarginStart * scaleDensity + 0.5f), (int)(calculatedMarginTop * scaleDensity + 0.5f), (int)(calculatedMarginEnd * scaleDensity + 0.5f), (int)(calculatedMarginBottom * scaleDensity + 0.5f));
        view.setLayoutParams(viewLayoutParams);
    }

    private void onAddAttachmentClicked(final View view) {
        this.openEditor("ADD_ATTACHMENT");
    }

    private void onAddInfoClicked(final View view) {
        this.openEditor("ADD_INFO");
    }

    private void onAddTagsClicked(final View view) {
        this.openEditor("ADD_TAGS");
    }

    /**
     * The row's tag holds its index in the transaction's attachment list, set in bindAttachments.
     */
    private void onAttachmentClicked(final TextView textView, final View view) {
        this.openImage((int)textView.getTag());
    }

    private void onCloseMapClicked(final View view) {
        this.revealMap(false);
    }

    private void onDoneClicked(final View view) {
        this.toggleDone();
    }

    private void onEditClicked(final View view) {
        this.openEditor(null);
    }

    private void onLinkClicked(final View view) {
        this.showAutomaticTooltip();
    }

    private void onMapClicked(final View view) {
        this.showMap();
    }

    /**
     * Runs on the main thread because bindObservation adds observeOn(mainThread) before
     * subscribing.
     */
    private void onObservationLoaded(final String text) throws Exception {
        this.infoText.setText((CharSequence)text);
    }

    /**
     * Fires once the sheet is on screen, so the sheet's height and the constraint layout's size
     * are known. Setting the peek height to the full height with state 3 (expanded) opens the
     * sheet fully, with no half-open step. The 150 ms delay lets the sheet settle before
     * animateLayout moves views, and the map container is sized to the constraint layout so the
     * reveal covers the whole content.
     */
    private void onSheetShow(final DialogInterface dialogInterface) {
        final BottomSheetDialog dialog = (BottomSheetDialog)dialogInterface;
        final FrameLayout frameLayout = (FrameLayout)dialog.findViewById(R.id.design_bottom_sheet);
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(frameLayout);
        behavior.setPeekHeight(frameLayout.getHeight());
        behavior.setState(3);
        dialog.getWindow().setWindowAnimations(R.style.Animation_WindowSlideUpDown);
        this.constraintLayout.postDelayed(() -> this.animateLayout(), 150L);
        this.mapContainer.setLayoutParams(new FrameLayout.LayoutParams(this.constraintLayout.getWidth(), this.constraintLayout.getHeight()));
    }

    /**
     * Called on an io thread, since saveTransaction subscribes on Schedulers.io() with no
     * observeOn; it only posts an event and touches no views.
     */
    private void onTransactionSaved(final Transaction transaction) throws Exception {
        EventBus.getDefault().post(new TransactionUpdateEvent(this.transaction));
    }

    /**
     * Opens the editor with the current transaction. A non-null section key such as ADD_TAGS is
     * sent as editExtra, while null (from the edit button) sends none.
     */
    private void openEditor(final String s) {
        final Intent putExtra = new Intent(this.getContext(), (Class)EditTransactionActivity.class).putExtra("transaction", this.transaction);
        if (s != null) {
            putExtra.putExtra("editExtra", s);
        }
        this.getContext().startActivity(putExtra);
    }

    private void openImage(final int i) {
        final Intent putExtra = new Intent(this.getContext(), (Class)ImageActivity.class);
        putExtra.putExtra("transaction", this.transaction);
        putExtra.putExtra("listPosition", i);
        this.getContext().startActivity(putExtra);
    }

    /**
     * Animates the map container as a circle centred on the map icon's midpoint, taken from the
     * icon's position within its parent. The radius is the container's diagonal, so the circle
     * covers the container from any start point: a 300x400 container gives hypot = 500. Opening
     * grows the circle from 0 to 500 over 500 ms, and closing shrinks it from 500 to 0 over 400
     * ms.
     */
    private void revealMap(final boolean b) {
        final int n = (int)Math.hypot(this.mapContainer.getWidth(), this.mapContainer.getHeight());
        final int n2 = (int)(this.mapIconView.getX() + this.mapIconView.getWidth() / 2);
        final int n3 = (int)(this.mapIconView.getY() + this.mapIconView.getHeight() / 2);
        Animator anim;
        if (b) {
            (anim = ViewAnimationUtils.createCircularReveal((View)this.mapContainer, n2, n3, 0.0f, (float)n)).setDuration(500L);
        }
        else {
            (anim = ViewAnimationUtils.createCircularReveal((View)this.mapContainer, n2, n3, (float)n, 0.0f)).setDuration(400L);
            // The container is hidden only when the shrink ends; hiding it before the animation
            // starts would cut the animation off.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animator) {
                    TransactionDetailsDialog.this.mapContainer.setVisibility(8);
                }
            });
        }
        anim.start();
    }

    /**
     * Fills the tooltip's title and text from string resources and anchors the tooltip to the link
     * button. It is added to the window's root view so it draws above the sheet's content, and its
     * tip is tip_dimen wide and tall in the brand green.
     */
    private void showAutomaticTooltip() {
        final int dimensionPixelOffset = this.getContext().getResources().getDimensionPixelOffset(R.dimen.tip_dimen);
        final View inflate = LayoutInflater.from(this.getContext()).inflate(R.layout.tooltip_layout, (ViewGroup)null);
        ((TextView)inflate.findViewById(R.id.tooltipTitle)).setText((CharSequence)this.getContext().getResources().getString(R.string.transaction_automatic_tooltip_title));
        ((TextView)inflate.findViewById(R.id.tooltipText)).setText((CharSequence)this.getContext().getResources().getString(R.string.transaction_automatic_tooltip_text));
        new Tooltip.Builder(this.getContext()).anchor(this.linkButton, 1).animate(new TooltipAnimation(2, 400)).cancelable(true).withPadding(10).content(inflate).withTip(new Tooltip.Tip(dimensionPixelOffset, dimensionPixelOffset, ColorUtils.getColor(this.getContext(), R.color.ixreren_green))).into((ViewGroup)this.getWindow().getDecorView().getRootView()).show();
    }

    /**
     * Used for transfers. It relabels the first account line as the origin and reveals the
     * destination label and text with the given name.
     */
    private void showDebitAccount(final String text) {
        this.accountLabelText.setText(R.string.preview_account_origin);
        this.accountDestinyLabel.setVisibility(0);
        this.accountDestinyText.setText((CharSequence)text);
        this.accountDestinyText.setVisibility(0);
    }

    /**
     * Makes the container visible, then waits for the next layout pass, so revealMap reads the
     * measured width and height rather than a size from before the view was laid out. The listener
     * removes itself first, so later layout passes do not start the reveal again.
     */
    private void showMap() {
        this.mapContainer.getViewTreeObserver().addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TransactionDetailsDialog.this.mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                TransactionDetailsDialog.this.revealMap(true);
            }
        });
        this.mapContainer.setVisibility(0);
    }

    /**
     * Starts the view transparent and shifted n pixels horizontally, then fades and slides it into
     * place over 200 ms after startDelay ms. A positive n slides it in from the right and a
     * negative n from the left.
     */
    private void slideInView(final int id, final float n, final int startDelay) {
        final View viewById = this.findViewById(id);
        viewById.setAlpha(0.0f);
        viewById.setTranslationX(n);
        viewById.setVisibility(0);
        viewById.animate().alpha(1.0f).translationX(0.0f).setDuration(200L).setStartDelay((long)startDelay).start();
    }

    /**
     * Flips the done flag, swaps the hand icon to match, plays a bounce from half scale to full
     * over 400 ms, and then saves. The flag must flip before saveTransaction, which uses the new
     * value to adjust the unsynced amount.
     */
    private void toggleDone() {
        this.transaction.setDone(!this.transaction.isDone());
        this.doneButton.setImageResource(this.transaction.isDone() ? R.drawable.ic_hand_up_20dp : R.drawable.ic_hand_down_20dp);
        this.doneButton.setScaleX(0.5f);
        this.doneButton.setScaleY(0.5f);
        this.doneButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(400L).setInterpolator(new BounceInterpolator()).start();
        this.saveTransaction();
    }

    /**
     * Adds the amount in cents to the unsynced total when the transaction becomes done, and
     * subtracts it when it is undone: from 0 with an amount of 1500 cents, marking done gives 1500
     * and unmarking gives 0 again.
     */
    private void saveTransaction() {
        this.transaction.setUnsyncAmount(this.transaction.isDone() ? this.transaction.getUnsyncAmount() + this.transaction.getAmount().getCents()
                : this.transaction.getUnsyncAmount() - this.transaction.getAmount().getCents());
        // This check must come before setSync(false) below, because after that line isSync is
        // always false and the update type would never be set.
        if (this.transaction.isSync()) {
            this.transaction.setUpdateType(UpdateMode.ONLY_THIS);
        }
        this.transaction.setSync(false);
        // The local record is updated first, so the change is stored whether or not the network
        // call runs.
        new TransactionDAO().update(this.transaction);
        // Online, the transaction is sent for the current account and a TransactionUpdateEvent is
        // posted when the call returns it.
        if (NetworkUtils.isNetworkAvailable(this.getContext())) {
            new TransactionRepository().putTransaction(Ixreren.getCurrentAccount().getRemoteID(), this.transaction).subscribeOn(Schedulers.io()).subscribe(saved -> this.onTransactionSaved(saved), error -> {});
        }
        else {
            // Offline, this event also reaches this dialog's own onAddTransactionEvent, which
            // rebinds the views.
            EventBus.getDefault().post(new AddTransactionEvent(this.transaction));
        }
    }

    /**
     * A latitude of exactly 0.0 counts as no location, so the controls slide in at once and the
     * biases stay as the layout sets them. Otherwise the map icon's horizontal bias moves to 0.6
     * and the category colour's to 0.4 under an AutoTransition, and the controls slide in 200 ms
     * after the transition starts. The done control appears only when the transaction has neither
     * a credit card id nor a paid credit card id.
     */
    private void animateLayout() {
        if (this.transaction.getLatitude().doubleValue() != 0.0) {
            final ConstraintSet constraints = new ConstraintSet();
            // Cloning copies the current constraints, so only the two biases differ when the set
            // is applied.
            constraints.clone(this.constraintLayout);
            constraints.setHorizontalBias(R.id.mapIcon, 0.6f);
            constraints.setHorizontalBias(R.id.categoryColor, 0.4f);
            TransitionManager.beginDelayedTransition(this.constraintLayout, new AutoTransition().addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionStart(final Transition transition) {
                    super.onTransitionStart(transition);
                    if (TransactionDetailsDialog.this.transaction.getCreditCardId() == 0L && TransactionDetailsDialog.this.transaction.getPaidCreditCardId() == 0L) {
                        TransactionDetailsDialog.this.slideInView(R.id.doneContainer, AppUtils.Companion.dpToPx(TransactionDetailsDialog.this.getContext(), 10.0f), 200);
                    }
                    TransactionDetailsDialog.this.slideInView(R.id.editContainer, -AppUtils.Companion.dpToPx(TransactionDetailsDialog.this.getContext(), 10.0f), 200);
                }
            }));
            // applyTo must run after beginDelayedTransition so the bias change is animated rather
            // than applied instantly.
            constraints.applyTo(this.constraintLayout);
        }
        else {
            if (this.transaction.getCreditCardId() == 0L && this.transaction.getPaidCreditCardId() == 0L) {
                this.slideInView(R.id.doneContainer, AppUtils.Companion.dpToPx(this.getContext(), 10.0f), 0);
            }
            this.slideInView(R.id.editContainer, -AppUtils.Companion.dpToPx(this.getContext(), 10.0f), 0);
        }
    }

    /**
     * Priority 4 makes EventBus deliver to this subscriber ahead of lower-priority subscribers in
     * the same thread mode. The event's transaction replaces the shown one and every section is
     * rebound.
     */
    @Subscribe(priority = 4)
    public void onAddTransactionEvent(final AddTransactionEvent addTransactionEvent) {
        this.transaction = addTransactionEvent.getTransaction();
        this.bindTransaction();
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
        this.constraintLayout = (ConstraintLayout)this.findViewById(R.id.constraintLayout);
        this.categoryColorView = (ImageView)this.findViewById(R.id.categoryColor);
        this.categoryIconView = (ImageView)this.findViewById(R.id.categoryIcon);
        this.doneContainer = (FrameLayout)this.findViewById(R.id.doneContainer);
        (this.doneButton = (ImageView)this.findViewById(R.id.doneButton)).setOnClickListener(view -> this.onDoneClicked(view));
        (this.editButton = (ImageView)this.findViewById(R.id.editButton)).setOnClickListener(view -> this.onEditClicked(view));
        (this.linkButton = (ImageView)this.findViewById(R.id.linkButton)).setOnClickListener(view -> this.onLinkClicked(view));
        this.descriptionText = (TextView)this.findViewById(R.id.description);
        this.amountText = (TextView)this.findViewById(R.id.amount);
        this.dateText = (TextView)this.findViewById(R.id.date);
        this.accountLabelText = (TextView)this.findViewById(R.id.accountLabel);
        this.accountText = (TextView)this.findViewById(R.id.account);
        this.accountDestinyLabel = (TextView)this.findViewById(R.id.accountDestinyLabel);
        this.accountDestinyText = (TextView)this.findViewById(R.id.accountDestiny);
        this.categoryText = (TextView)this.findViewById(R.id.category);
        this.tagsText = (TextView)this.findViewById(R.id.tags);
        this.infoText = (TextView)this.findViewById(R.id.info);
        this.attachmentsLayout = (LinearLayout)this.findViewById(R.id.attachmentsLayout);
        (this.mapIconView = this.findViewById(R.id.mapIcon)).setOnClickListener(view -> this.onMapClicked(view));
        (this.mapContainer = (FrameLayout)this.findViewById(R.id.mapContainer)).findViewById(R.id.closeMap).setOnClickListener(view -> this.onCloseMapClicked(view));
        final MapView mapView = (MapView)this.findViewById(R.id.mapView);
        mapView.onCreate(bundle);
        mapView.getMapAsync(this);
        this.infoClickView = this.findViewById(R.id.viewClickInfo);
        this.attachmentsClickView = this.findViewById(R.id.viewClickAttachments);
        this.tagClickView = this.findViewById(R.id.viewClickTag);
        // bindTransaction does nothing if setTransaction has not been called yet.
        this.bindTransaction();
        this.setOnShowListener(dialogInterface -> this.onSheetShow(dialogInterface));
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this.getContext(), R.raw.style_json));
        map.getUiSettings().setAllGesturesEnabled(false);
        map.setOnMapClickListener(null);
        final LatLng latLng = new LatLng((double)this.transaction.getLatitude(), (double)this.transaction.getLongitude());
        map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
    }

    /**
     * Only stores the reference; views that are already bound are not refreshed.
     */
    public void setTransaction(final Transaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        final MapView mapView = (MapView)this.findViewById(R.id.mapView);
        mapView.onStart();
        mapView.onResume();
    }

    @Override
    public void onDetachedFromWindow() {
        final MapView mapView = (MapView)this.findViewById(R.id.mapView);
        mapView.onPause();
        mapView.onStop();
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Rebuilds the attachment rows from scratch, so repeated binds do not add duplicates.
     * Attachments flagged as destroyed are skipped, but each row's tag keeps its index in the full
     * list: with [destroyed, a.jpg], the a.jpg row carries tag 1, which openImage passes on as
     * listPosition. When a local copy of the file exists, the attachment's URL is rewritten to a
     * file: path for that copy.
     */
    private void bindAttachments() {
        final List<Attachment> listAttachments = this.transaction.getListAttachments();
        if (this.attachmentsLayout.getChildCount() > 0) {
            this.attachmentsLayout.removeAllViews();
        }
        if (listAttachments.size() > 0) {
            for (int i = 0; i < listAttachments.size(); ++i) {
                final Attachment attachment = listAttachments.get(i);
                if (!attachment.getIsDestroy()) {
                    final File attachmentFile = AppUtils.Companion.getAttachmentFile(this.getContext(), attachment.getFileUrl());
                    if (attachmentFile.exists()) {
                        attachment.setFileUrl("file:" + attachmentFile.getAbsolutePath());
                    }
                    final TextView textView = new TextView(this.getContext());
                    textView.setTypeface(FontUtils.getTypeface(this.getContext()));
                    textView.setTextColor(this.getContext().getResources().getColor(R.color.newm_premium_button_green));
                    textView.setTextSize(2, 14.0f);
                    textView.setMaxLines(1);
                    // Truncating at the start keeps the end of a long file name, including its
                    // extension, visible on the single line.
                    textView.setEllipsize(TextUtils.TruncateAt.START);
                    textView.setText((CharSequence)attachment.getFileName());
                    textView.setTag(i);
                    textView.setOnClickListener(clicked -> this.onAttachmentClicked(textView, clicked));
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    this.applyMargins(this.getContext(), params, 0, 0, 0, 8, textView);
                    this.attachmentsLayout.addView((View)textView);
                }
            }
        }
        // No rows means the list was empty or every entry was destroyed. A placeholder is then
        // shown, and only in this case does tapping the section open the editor to add an
        // attachment.
        if (this.attachmentsLayout.getChildCount() == 0) {
            final TextView textView2 = new TextView(this.getContext());
            textView2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            textView2.setTypeface(FontUtils.getTypeface(this.getContext()));
            textView2.setText(R.string.preview_add);
            textView2.setTextColor(this.getContext().getResources().getColor(R.color.newm_premium_button_green));
            textView2.setTextSize(2, 14.0f);
            this.attachmentsClickView.setOnClickListener(view -> this.onAddAttachmentClicked(view));
            this.attachmentsLayout.addView((View)textView2);
        }
    }

    /**
     * Handles three cases, in order. If an observation exists, its text is not loaded and the
     * network is up, the text is fetched in the background and shown on the main thread. If the
     * text is already loaded, it is shown directly. Otherwise, which includes a text still pending
     * while offline, the section shows the add placeholder in green and tapping it opens the
     * editor on ADD_INFO.
     */
    private void bindObservation() {
        if (this.transaction.hasObservation() && this.transaction.getObservationText() == null && NetworkUtils.isNetworkAvailable(this.getContext())) {
            new TransactionRepository().fetchObservationText(this.transaction).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(text -> this.onObservationLoaded(text), error -> {});
        }
        else if (this.transaction.getObservationText() != null) {
            this.infoText.setText((CharSequence)this.transaction.getObservationText());
        }
        else {
            this.infoText.setText(R.string.preview_add);
            this.infoText.setTextColor(this.getContext().getResources().getColor(R.color.newm_premium_button_green));
            this.infoClickView.setOnClickListener(view -> this.onAddInfoClicked(view));
        }
    }

    /**
     * Joins the tag names with ", " and cuts at the last comma: [food, trip] builds "food, trip,
     * ", lastIndexOf(",") is 10, and the result is "food, trip". With no tags, the section becomes
     * an add prompt that opens the editor on ADD_TAGS.
     */
    private void bindTags() {
        if (this.transaction.getListTags().size() > 0) {
            final StringBuilder sb = new StringBuilder();
            final Iterator<Tag> iterator = this.transaction.getListTags().iterator();
            while (iterator.hasNext()) {
                sb.append(iterator.next().getName());
                sb.append(", ");
            }
            if (sb.length() > 0) {
                this.tagsText.setText((CharSequence)sb.substring(0, sb.lastIndexOf(",")));
                this.tagsText.setTextColor(this.getContext().getResources().getColor(R.color.text_bory3));
            }
        }
        else {
            this.tagsText.setText(R.string.preview_add);
            this.tagsText.setTextColor(this.getContext().getResources().getColor(R.color.newm_premium_button_green));
            this.tagClickView.setOnClickListener(view -> this.onAddTagsClicked(view));
        }
    }

    /**
     * Fills every section from the current transaction and does nothing while the transaction is
     * null. It is called from onCreate and again on each AddTransactionEvent.
     */
    private void bindTransaction() {
        if (this.transaction != null) {
            this.doneButton.setImageResource(this.transaction.isDone() ? R.drawable.ic_hand_up_20dp : R.drawable.ic_hand_down_20dp);
            if (this.transaction.isAutomatic()) {
                this.doneContainer.setVisibility(0);
                this.linkButton.setVisibility(0);
            }
            this.descriptionText.setText((CharSequence)this.transaction.getDescriptionWithInstallments());
            this.amountText.setText((CharSequence)this.transaction.getAmount().formatWithSymbol());
            this.dateText.setText((CharSequence)this.transaction.getDate().toString("dd/MM/yyyy"));
            String text;
            // The account shown is chosen in order: credit account name, then credit card name,
            // then account name, and the field is left empty if none is set.
            if (this.transaction.getCreditAccountName() != null) {
                text = this.transaction.getCreditAccountName();
            }
            else if (this.transaction.getCreditCard() != null) {
                text = this.transaction.getCreditCard().getName();
            }
            else if (this.transaction.getAccount() != null) {
                text = this.transaction.getAccount().getName();
            }
            else {
                text = null;
            }
            this.accountText.setText((CharSequence)text);
            // The colour is set on the background's GradientDrawable, so that view's background
            // must be a GradientDrawable. The icon is shown only for categories whose group id is
            // not "none".
            if (this.transaction.getCategory() != null) {
                this.categoryText.setText((CharSequence)this.transaction.getCategory().getName(this.getContext()));
                ((GradientDrawable)this.categoryColorView.getBackground()).setColor(this.transaction.getCategory().getColorInt());
                if (!this.transaction.getCategory().getGroupId().equals("none")) {
                    this.categoryIconView.setVisibility(0);
                    this.categoryIconView.setImageResource(this.transaction.getCategory().getIconIdByGroup(this.getContext()));
                }
            }
            // Transfers override the category colour and icon set above. The category line is
            // hidden when the current account uses fixed categories, and a debit account name
            // splits the account section into origin and destination.
            if (this.transaction.getType().equals("Transference")) {
                if (Ixreren.getCurrentAccount().isFixedCategories()) {
                    this.categoryText.setVisibility(8);
                    this.findViewById(R.id.categoryLabel).setVisibility(8);
                }
                ((GradientDrawable)this.categoryColorView.getBackground()).setColor(ColorUtils.getColor(this.getContext(), R.color.item_subcategory));
                this.categoryIconView.setImageResource(R.drawable.transference);
                if (this.transaction.getDebitAccountName() != null) {
                    this.showDebitAccount(this.transaction.getDebitAccountName());
                }
            }
            this.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, this.themeValue, true);
            this.bindTags();
            this.bindObservation();
            this.bindAttachments();
        }
    }
}
