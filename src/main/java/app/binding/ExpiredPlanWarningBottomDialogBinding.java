/*
 * Wraps the expired_plan_warning_bottom_dialog layout so callers reach its views through typed
 * fields instead of repeated id lookups. inflate builds the view tree from the layout resource,
 * optionally adds it to a parent, and passes its root to bind. bind can also be called directly on
 * a root that is already inflated. It resolves every required id under that root in a fixed order,
 * then either returns a holder with every field filled or throws a NullPointerException naming the
 * first id it could not find. Callers then read the public final fields and show getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.ixreren.android.R;

/**
 * Instances come only from bind, since the constructor is private. Every field is final and set
 * once, so a holder stays tied to the single view tree it was bound from. Binding a second
 * inflated tree needs a second holder.
 */
public final class ExpiredPlanWarningBottomDialogBinding {
    /**
     * The layout's top-level view. It is kept private and exposed through getRoot. bind passes the
     * same object again as the rootLayout argument, so both names refer to one view.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView buttonPlans;

    @NonNull
    public final TextView buttonTest;

    @NonNull
    public final ImageView img;

    @NonNull
    public final ImageView imgQuestion1Expande;

    @NonNull
    public final ImageView imgQuestion1Hide;

    @NonNull
    public final ImageView imgQuestion2Expande;

    @NonNull
    public final ImageView imgQuestion2Hide;

    @NonNull
    public final ImageView imgQuestion3Expande;

    @NonNull
    public final ImageView imgQuestion3Hide;

    @NonNull
    public final ImageView imgQuestion4Expande;

    @NonNull
    public final ImageView imgQuestion4Hide;

    @NonNull
    public final LinearLayout layoutCenterHelper;

    /**
     * A nested binding for an included layout, not a raw view. The views inside that included
     * layout are reached through this object rather than through lookups on rootView in this
     * class.
     */
    @NonNull
    public final LayoutProgressWindowBinding layoutProgressWindow;

    @NonNull
    public final ConstraintLayout layoutQuestionFour;

    @NonNull
    public final ConstraintLayout layoutQuestionOne;

    @NonNull
    public final ConstraintLayout layoutQuestionThree;

    @NonNull
    public final ConstraintLayout layoutQuestionTwo;

    @NonNull
    public final FrameLayout layoutScroll;

    @NonNull
    public final LinearLayout layoutShowFaq;

    @NonNull
    public final LinearLayout layoutTicketHelper;

    @NonNull
    public final ConstraintLayout layoutTop;

    @NonNull
    public final View separator;

    @NonNull
    public final View separator1;

    @NonNull
    public final TextView textDetails;

    @NonNull
    public final TextView textQuestion1;

    @NonNull
    public final TextView textQuestion2;

    @NonNull
    public final TextView textQuestion3;

    @NonNull
    public final TextView textQuestion4;

    @NonNull
    public final TextView textShowFaq;

    @NonNull
    public final TextView textTitle;

    /**
     * Filled from the constructor parameter viewSeparator, which bind looks up under
     * R.id.viewSeparetor. The field and the id share the spelling viewSeparetor and the parameter
     * does not, so a rename must keep the field, the parameter and the id in step.
     */
    @NonNull
    public final View viewSeparetor;

    /**
     * Arguments are matched purely by position with the call at the end of bind. Many neighbouring
     * parameters share a type, such as the four question ConstraintLayouts or the long run of
     * TextViews. A swapped argument there would still compile and quietly put the wrong view in a
     * field. Adding, removing or reordering a view means editing this parameter list and that call
     * together.
     */
    private ExpiredPlanWarningBottomDialogBinding(@NonNull ConstraintLayout rootView,
                                                  @NonNull TextView buttonPlans,
                                                  @NonNull TextView buttonTest,
                                                  @NonNull ImageView imageCenterHelper,
                                                  @NonNull ImageView imageHelpDesk, @NonNull ImageView img,
                                                  @NonNull ImageView imgQuestion1Expande,
                                                  @NonNull ImageView imgQuestion1Hide,
                                                  @NonNull ImageView imgQuestion2Expande,
                                                  @NonNull ImageView imgQuestion2Hide,
                                                  @NonNull ImageView imgQuestion3Expande,
                                                  @NonNull ImageView imgQuestion3Hide,
                                                  @NonNull ImageView imgQuestion4Expande,
                                                  @NonNull ImageView imgQuestion4Hide,
                                                  @NonNull LinearLayout layoutButtons,
                                                  @NonNull LinearLayout layoutCenterHelper,
                                                  @NonNull LinearLayout layoutHelper,
                                                  @NonNull LayoutProgressWindowBinding layoutProgressWindow,
                                                  @NonNull ConstraintLayout layoutQuestionFour,
                                                  @NonNull ConstraintLayout layoutQuestionOne,
                                                  @NonNull ConstraintLayout layoutQuestionThree,
                                                  @NonNull ConstraintLayout layoutQuestionTwo,
                                                  @NonNull FrameLayout layoutScroll,
                                                  @NonNull LinearLayout layoutShowFaq,
                                                  @NonNull LinearLayout layoutTicketHelper,
                                                  @NonNull ConstraintLayout layoutTop,
                                                  @NonNull ConstraintLayout rootLayout,
                                                  @NonNull View separator, @NonNull View separator1,
                                                  @NonNull View separator3, @NonNull TextView textDetails,
                                                  @NonNull TextView textHelper,
                                                  @NonNull TextView textQuestion1,
                                                  @NonNull TextView textQuestion2,
                                                  @NonNull TextView textQuestion3,
                                                  @NonNull TextView textQuestion4,
                                                  @NonNull TextView textShowFaq,
                                                  @NonNull TextView textTitle,
                                                  @NonNull TextView textTitleHelper,
                                                  @NonNull TextView textTitleHelperLabel,
                                                  @NonNull TextView textTitleQuestion1,
                                                  @NonNull TextView textTitleQuestion2,
                                                  @NonNull TextView textTitleQuestion3,
                                                  @NonNull TextView textTitleQuestion4,
                                                  @NonNull View viewSeparator) {
        // This constructor is the only place the fields are assigned, which is what keeps a holder
        // unchanged after bind returns it.
        this.rootView = rootView;
        this.buttonPlans = buttonPlans;
        this.buttonTest = buttonTest;
        this.img = img;
        this.imgQuestion1Expande = imgQuestion1Expande;
        this.imgQuestion1Hide = imgQuestion1Hide;
        this.imgQuestion2Expande = imgQuestion2Expande;
        this.imgQuestion2Hide = imgQuestion2Hide;
        this.imgQuestion3Expande = imgQuestion3Expande;
        this.imgQuestion3Hide = imgQuestion3Hide;
        this.imgQuestion4Expande = imgQuestion4Expande;
        this.imgQuestion4Hide = imgQuestion4Hide;
        this.layoutCenterHelper = layoutCenterHelper;
        this.layoutProgressWindow = layoutProgressWindow;
        this.layoutQuestionFour = layoutQuestionFour;
        this.layoutQuestionOne = layoutQuestionOne;
        this.layoutQuestionThree = layoutQuestionThree;
        this.layoutQuestionTwo = layoutQuestionTwo;
        this.layoutScroll = layoutScroll;
        this.layoutShowFaq = layoutShowFaq;
        this.layoutTicketHelper = layoutTicketHelper;
        this.layoutTop = layoutTop;
        this.separator = separator;
        this.separator1 = separator1;
        this.textDetails = textDetails;
        this.textQuestion1 = textQuestion1;
        this.textQuestion2 = textQuestion2;
        this.textQuestion3 = textQuestion3;
        this.textQuestion4 = textQuestion4;
        this.textShowFaq = textShowFaq;
        this.textTitle = textTitle;
        // The parameter viewSeparator is stored in the field viewSeparetor, so searches for one
        // spelling will not find the other.
        this.viewSeparetor = viewSeparator;
    }

    /**
     * Returns the same ConstraintLayout that bind received. This is the view a caller should
     * display. It is never null, because bind throws rather than build a holder without its views.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout, attaches it only when asked, then binds it. The parent is handed to the
     * inflater so the root gets layout params that suit that parent. Attaching is then done
     * separately with addView, and only when attachToParent is true. That path needs a non-null
     * parent.
     */
    @NonNull
    public static ExpiredPlanWarningBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets LayoutInflater turn the root element's
        // layout attributes into params of the parent's type while leaving the new tree detached.
        // The inflater then returns the new root itself, not the parent, so bind receives the
        // right view.
        View root = inflater.inflate(R.layout.expired_plan_warning_bottom_dialog, parent, false);
        // With attachToParent true and a null parent, the addView call throws a
        // NullPointerException before any binding is attempted.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the root has been attached. If an id is missing, the exception is thrown
        // while the new tree is already a child of parent.
        return bind(root);
    }

    /**
     * Looks up each required id below rootView, stopping at the first that is absent, then builds
     * the holder from the views it found. rootView must be a ConstraintLayout, or the cast partway
     * through throws a ClassCastException. The method either returns a non-null binding or throws,
     * and never returns null.
     */
    @NonNull
    public static ExpiredPlanWarningBottomDialogBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // The labeled block ends in a return, so the code after it runs only when a check breaks
        // out. At that point id still holds the id whose lookup failed. No extra flag is needed to
        // know which view was missing.
        missingId: {
            // Each step stores the id in id before looking it up, so a break reports exactly that
            // view. For example, if buttonPlans is found and buttonTest is not, id equals
            // R.id.buttonTest when the block is left, and the message names buttonTest.
            id = R.id.buttonPlans;
            // findChildViewById returns the view already typed to the local variable. A view that
            // carries this id but is of a different class raises a ClassCastException here instead
            // of the missing-view error.
            TextView buttonPlans = ViewBindings.findChildViewById(rootView, id);
            if (buttonPlans == null) {
                break missingId;
            }

            id = R.id.buttonTest;
            TextView buttonTest = ViewBindings.findChildViewById(rootView, id);
            if (buttonTest == null) {
                break missingId;
            }

            // imageCenterHelper, imageHelpDesk, layoutButtons, layoutHelper, separator3,
            // textHelper and the textTitle helper and question ids have no public field. They are
            // required all the same: removing any of them from the layout makes bind throw.
            id = R.id.imageCenterHelper;
            ImageView imageCenterHelper = ViewBindings.findChildViewById(rootView, id);
            if (imageCenterHelper == null) {
                break missingId;
            }

            id = R.id.imageHelpDesk;
            ImageView imageHelpDesk = ViewBindings.findChildViewById(rootView, id);
            if (imageHelpDesk == null) {
                break missingId;
            }

            id = R.id.img;
            ImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }

            id = R.id.imgQuestion1Expande;
            ImageView imgQuestion1Expande = ViewBindings.findChildViewById(rootView, id);
            if (imgQuestion1Expande == null) {
                break missingId;
            }

            id = R.id.imgQuestion1Hide;
            ImageView imgQuestion1Hide = ViewBindings.findChildViewById(rootView, id);
            if (imgQuestion1Hide == null) {
                break missingId;
            }

            id = R.id.imgQuestion2Expande;
            ImageView imgQuestion2Expande = ViewBindings.findChildViewById(rootView, id);
            if (imgQuestion2Expande == null) {
                break missingId;
            }

            id = R.id.imgQuestion2Hide;
            ImageView imgQuestion2Hide = ViewBindings.findChildViewById(rootView, id);
            if (imgQuestion2Hide == null) {
                break missingId;
            }

            id = R.id.imgQuestion3Expande;
            ImageView imgQuestion3Expande = ViewBindings.findChildViewById(rootView, id);
            if (imgQuestion3Expande == null) {
                break missingId;
            }

            id = R.id.imgQuestion3Hide;
            ImageView imgQuestion3Hide = ViewBindings.findChildViewById(rootView, id);
            if (imgQuestion3Hide == null) {
                break missingId;
            }

            id = R.id.imgQuestion4Expande;
            ImageView imgQuestion4Expande = ViewBindings.findChildViewById(rootView, id);
            if (imgQuestion4Expande == null) {
                break missingId;
            }

            id = R.id.imgQuestion4Hide;
            ImageView imgQuestion4Hide = ViewBindings.findChildViewById(rootView, id);
            if (imgQuestion4Hide == null) {
                break missingId;
            }

            id = R.id.layoutButtons;
            LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
            if (layoutButtons == null) {
                break missingId;
            }

            id = R.id.layoutCenterHelper;
            LinearLayout layoutCenterHelper = ViewBindings.findChildViewById(rootView, id);
            if (layoutCenterHelper == null) {
                break missingId;
            }

            id = R.id.layoutHelper;
            LinearLayout layoutHelper = ViewBindings.findChildViewById(rootView, id);
            if (layoutHelper == null) {
                break missingId;
            }

            // For the included layout, only its presence under this id is checked at this step.
            // The raw view is then handed to LayoutProgressWindowBinding.bind, and only the
            // resulting binding is kept.
            id = R.id.layoutProgressWindow;
            View layoutProgressWindow = ViewBindings.findChildViewById(rootView, id);
            if (layoutProgressWindow == null) {
                break missingId;
            }
            // Wrapping happens straight after the presence check. Anything that
            // LayoutProgressWindowBinding.bind throws therefore surfaces before any of the later
            // ids in this method are checked.
            LayoutProgressWindowBinding binding_layoutProgressWindow = LayoutProgressWindowBinding.bind(layoutProgressWindow);

            id = R.id.layoutQuestionFour;
            ConstraintLayout layoutQuestionFour = ViewBindings.findChildViewById(rootView, id);
            if (layoutQuestionFour == null) {
                break missingId;
            }

            id = R.id.layoutQuestionOne;
            ConstraintLayout layoutQuestionOne = ViewBindings.findChildViewById(rootView, id);
            if (layoutQuestionOne == null) {
                break missingId;
            }

            id = R.id.layoutQuestionThree;
            ConstraintLayout layoutQuestionThree = ViewBindings.findChildViewById(rootView, id);
            if (layoutQuestionThree == null) {
                break missingId;
            }

            id = R.id.layoutQuestionTwo;
            ConstraintLayout layoutQuestionTwo = ViewBindings.findChildViewById(rootView, id);
            if (layoutQuestionTwo == null) {
                break missingId;
            }

            id = R.id.layoutScroll;
            FrameLayout layoutScroll = ViewBindings.findChildViewById(rootView, id);
            if (layoutScroll == null) {
                break missingId;
            }

            id = R.id.layoutShowFaq;
            LinearLayout layoutShowFaq = ViewBindings.findChildViewById(rootView, id);
            if (layoutShowFaq == null) {
                break missingId;
            }

            id = R.id.layoutTicketHelper;
            LinearLayout layoutTicketHelper = ViewBindings.findChildViewById(rootView, id);
            if (layoutTicketHelper == null) {
                break missingId;
            }

            id = R.id.layoutTop;
            ConstraintLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
            if (layoutTop == null) {
                break missingId;
            }

            // The cast sits between lookups. A root that is not a ConstraintLayout therefore fails
            // with a ClassCastException only after every id above was found, and a missing earlier
            // id is reported first as a missing view.
            ConstraintLayout root = (ConstraintLayout) rootView;

            id = R.id.separator;
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) {
                break missingId;
            }

            id = R.id.separator1;
            View separator1 = ViewBindings.findChildViewById(rootView, id);
            if (separator1 == null) {
                break missingId;
            }

            // separator3 is checked like separator and separator1, although only those two are
            // kept as fields.
            id = R.id.separator3;
            View separator3 = ViewBindings.findChildViewById(rootView, id);
            if (separator3 == null) {
                break missingId;
            }

            id = R.id.textDetails;
            TextView textDetails = ViewBindings.findChildViewById(rootView, id);
            if (textDetails == null) {
                break missingId;
            }

            id = R.id.textHelper;
            TextView textHelper = ViewBindings.findChildViewById(rootView, id);
            if (textHelper == null) {
                break missingId;
            }

            id = R.id.textQuestion1;
            TextView textQuestion1 = ViewBindings.findChildViewById(rootView, id);
            if (textQuestion1 == null) {
                break missingId;
            }

            id = R.id.textQuestion2;
            TextView textQuestion2 = ViewBindings.findChildViewById(rootView, id);
            if (textQuestion2 == null) {
                break missingId;
            }

            id = R.id.textQuestion3;
            TextView textQuestion3 = ViewBindings.findChildViewById(rootView, id);
            if (textQuestion3 == null) {
                break missingId;
            }

            id = R.id.textQuestion4;
            TextView textQuestion4 = ViewBindings.findChildViewById(rootView, id);
            if (textQuestion4 == null) {
                break missingId;
            }

            id = R.id.textShowFaq;
            TextView textShowFaq = ViewBindings.findChildViewById(rootView, id);
            if (textShowFaq == null) {
                break missingId;
            }

            id = R.id.textTitle;
            TextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            id = R.id.textTitleHelper;
            TextView textTitleHelper = ViewBindings.findChildViewById(rootView, id);
            if (textTitleHelper == null) {
                break missingId;
            }

            id = R.id.textTitleHelperLabel;
            TextView textTitleHelperLabel = ViewBindings.findChildViewById(rootView, id);
            if (textTitleHelperLabel == null) {
                break missingId;
            }

            id = R.id.textTitleQuestion1;
            TextView textTitleQuestion1 = ViewBindings.findChildViewById(rootView, id);
            if (textTitleQuestion1 == null) {
                break missingId;
            }

            id = R.id.textTitleQuestion2;
            TextView textTitleQuestion2 = ViewBindings.findChildViewById(rootView, id);
            if (textTitleQuestion2 == null) {
                break missingId;
            }

            id = R.id.textTitleQuestion3;
            TextView textTitleQuestion3 = ViewBindings.findChildViewById(rootView, id);
            if (textTitleQuestion3 == null) {
                break missingId;
            }

            id = R.id.textTitleQuestion4;
            TextView textTitleQuestion4 = ViewBindings.findChildViewById(rootView, id);
            if (textTitleQuestion4 == null) {
                break missingId;
            }

            // Looked up under the id spelled viewSeparetor into the local viewSeparator. It is the
            // last required view and the last argument of the constructor.
            id = R.id.viewSeparetor;
            View viewSeparator = ViewBindings.findChildViewById(rootView, id);
            if (viewSeparator == null) {
                break missingId;
            }

            // Reached only after every lookup succeeded, so no argument here can be null. The cast
            // repeats the one stored in root, and both refer to one object. That object fills
            // rootView, the view getRoot returns, and rootLayout.
            return new ExpiredPlanWarningBottomDialogBinding((ConstraintLayout) rootView, buttonPlans,
                    buttonTest, imageCenterHelper, imageHelpDesk, img, imgQuestion1Expande,
                    imgQuestion1Hide, imgQuestion2Expande, imgQuestion2Hide, imgQuestion3Expande,
                    imgQuestion3Hide, imgQuestion4Expande, imgQuestion4Hide, layoutButtons,
                    layoutCenterHelper, layoutHelper, binding_layoutProgressWindow,
                    layoutQuestionFour, layoutQuestionOne, layoutQuestionThree, layoutQuestionTwo,
                    layoutScroll, layoutShowFaq, layoutTicketHelper, layoutTop, root, separator,
                    separator1, separator3, textDetails, textHelper, textQuestion1, textQuestion2,
                    textQuestion3, textQuestion4, textShowFaq, textTitle, textTitleHelper,
                    textTitleHelperLabel, textTitleQuestion1, textTitleQuestion2, textTitleQuestion3,
                    textTitleQuestion4, viewSeparator);
        }
        // Runs only through a break. getResourceName turns the numeric id held in id into its full
        // resource name of the form package:type/entry, so the message names the layout id instead
        // of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is a NullPointerException, so a caller that wants to recover from a
        // mismatched layout must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
