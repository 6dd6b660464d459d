/*
 * Binds the card_one_window_sale layout, a FrameLayout root holding an image view and a text view,
 * so callers use the two typed fields instead of lookups. inflate creates the views and calls
 * bind, which requires both ids and throws a NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.ixreren.android.R;

/**
 * Binding for the card_one_window_sale layout.
 */
public final class CardOneWindowSaleBinding {
    private final FrameLayout rootView;

    /**
     * View R.id.imageCard
     */
    public final ImageView imageCard;

    /**
     * View R.id.textCard
     */
    public final TextView textCard;

    private CardOneWindowSaleBinding(FrameLayout rootView, ImageView imageCard,
        TextView textCard) {
        this.rootView = rootView;
        this.imageCard = imageCard;
        this.textCard = textCard;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static CardOneWindowSaleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CardOneWindowSaleBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToRoot) {
        // Inflated unattached, so parent only shapes the root's layout params; with attachToRoot
        // true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.card_one_window_sale, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * imageCard is checked before textCard, so if both are absent the message names imageCard; the
     * root is cast to FrameLayout only after both are found.
     */
    public static CardOneWindowSaleBinding bind(View rootView) {
        // id tracks the view being looked up so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.imageCard;
            ImageView imageCard = ViewBindings.findChildViewById(rootView, R.id.imageCard);
            if (imageCard == null) {
                break missingId;
            }

            id = R.id.textCard;
            TextView textCard = ViewBindings.findChildViewById(rootView, R.id.textCard);
            if (textCard == null) {
                break missingId;
            }

            return new CardOneWindowSaleBinding((FrameLayout) rootView, imageCard, textCard);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
