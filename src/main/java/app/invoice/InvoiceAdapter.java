/*
 * Shows one credit card invoice as a RecyclerView list: a summary header, an optional payments
 * section, a pay button row, and the invoice's transactions grouped under day labels.
 * setInvoiceData flattens the invoice into one mixed list of an Invoice, String labels,
 * Transactions, an Integer marker and possibly a null. getItemViewType then picks each row's
 * layout from the runtime class of its entry. The row holders are inner classes that read the
 * adapter's invoice, card, listener and counters directly, and pass taps, edits, deletes and pay
 * presses to the ItemListener. A transaction chosen by the caller flashes once when its row first
 * binds.
 */
package app.invoice;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.models.CreditCard;
import com.ixreren.android.models.Invoice;
import com.ixreren.android.models.Transaction;
import com.ixreren.android.utils.AppUtils;
import com.ixreren.android.utils.TransactionType;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

public class InvoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes: getItemViewType returns one for each position, onCreateViewHolder inflates a
     * layout for each, and any code not matched falls to the empty row.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PAYMENT = 1;
    private static final int TYPE_SECTION = 2;
    private static final int TYPE_ITEM = 3;
    private static final int TYPE_EMPTY = 4;
    private static final int TYPE_PAYMENT_BUTTON = 5;

    // Marker item in the list that stands for the pay button row
    private static final Integer PAYMENT_BUTTON = 5;

    /**
     * Used by the holders for strings, colors and drawables, and by setInvoiceData for the section
     * and day labels.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * The transaction row handlers skip their callbacks when this is null.
     */
    private ItemListener listener;
    /**
     * Replaced by setInvoiceData; the header and pay button holders read this field rather than
     * their bound item.
     */
    private Invoice invoice;
    /**
     * Supplies the header's card name, color and institution logo.
     */
    private CreditCard creditCard;
    /**
     * Transaction to flash once; highlightItem sets it back to null after starting the animation,
     * so later binds take the sync alpha path.
     */
    private Transaction highlightedTransaction;
    /**
     * Keeps each swipe row's open or closed state keyed by transaction uuid; replaced on every
     * setInvoiceData.
     */
    private ViewBinderHelper swipeHelper = new ViewBinderHelper();
    /**
     * Rows in display order: the Invoice at 0, String labels, payment and item Transactions, the
     * PAYMENT_BUTTON marker, and a null for the empty row.
     */
    private List items;

    /**
     * Index in items of the selected transaction; it keeps its last value until
     * resetHighlightPosition, even across setInvoiceData calls with no selection.
     */
    private int highlightPosition = 0;
    /**
     * One flag shared by all rows: swipe listeners set it on slide or open and clear it on close,
     * and long presses are ignored while it is set.
     */
    private boolean swipeInProgress = false;
    /**
     * Starts at 1 on each setInvoiceData and grows by one on each payment row bind; above 1 the
     * pay button switches to its remaining-payment text.
     */
    private int paymentCount = 1;

    public InvoiceAdapter(final Context context,
                          Invoice invoice,
                          CreditCard creditCard,
                          Transaction selectedTransaction,
                          ItemListener listener) {

        swipeHelper.setOpenOnlyOne(true);
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);

        // Stable ids let RecyclerView match rows across notifyDataSetChanged; getItemId supplies
        // them.
        setHasStableIds(true);
        // Runs after context and inflater are set, because building the list reads strings through
        // context and then notifies observers.
        setInvoiceData(invoice, creditCard, selectedTransaction);
    }

    /**
     * Called on each animation frame with the interpolated ARGB Integer, which becomes the row
     * background.
     */
    private static void applyHighlightColor(View view, ValueAnimator animation) {
        view.setBackgroundColor((Integer) animation.getAnimatedValue());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Stays 0 if any lookup throws, for example for a position past the end or a transaction
        // whose uuid is null.
        long id = 0;

        // Position 0 is the invoice header and always gets id 0. The pay button marker and the
        // empty row take their view type as id.
        if (position != 0) {
            try {
                // Labels take the hash of their text, so two labels with the same text share an
                // id.
                if (items.get(position) instanceof String) {
                    id = items.get(position).hashCode();
                } else if (items.get(position) instanceof Transaction) {
                    id = ((Transaction) items.get(position)).getUuid().hashCode();
                } else {
                    id = getItemViewType(position);
                }
            } catch (Exception ignored) {}
        }

        return id;
    }

    @Override
    public int getItemViewType(int position) {
        // Index 0 is always the header, whatever its entry holds.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (items.get(position) instanceof String) {
            return TYPE_SECTION;
        } else if (items.get(position) instanceof Transaction) {
            Transaction transaction = ((Transaction) items.get(position));
            // A card bill payment is a payment row only when it paid this invoice's card; other
            // payments of that type render as ordinary transaction rows.
            if (transaction.getType().equals("CreditCardBillsPayment") &&
                    invoice.getCreditCardId() == transaction.getPaidCreditCardId()) {
                return TYPE_PAYMENT;
            }
            return TYPE_ITEM;
        } else if (items.get(position) instanceof Integer) {
            return TYPE_PAYMENT_BUTTON;
        }
        // Reached by the null entry that setInvoiceData appends to a short list.
        return TYPE_EMPTY;
    }

    public void highlightItem(View view, boolean isSync)
    {
        // Does nothing without a view, or once the pending highlight has been used.
        if (view != null && highlightedTransaction != null) {
            Integer colorFrom = context.getResources().getColor(R.color.all_transactions_item);
            Integer colorChange = context.getResources().getColor(R.color.transaction_highlight);

            // Four keyframes over 1500 ms give three even legs of about 500 ms: fade to the
            // highlight color, hold it, fade back to the normal item color.
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                    colorFrom, colorChange, colorChange, colorFrom);
            colorAnimation.addUpdateListener(animator -> applyHighlightColor(view, animator));
            colorAnimation.setDuration(1500);
            colorAnimation.start();

            // Clearing here makes the flash run once; a later rebind of the same row takes the
            // alpha branch in TransactionViewHolder.bind.
            highlightedTransaction = null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class matches the view type chosen in onCreateViewHolder, so each cast fits
        // its entry; EmptyViewHolder has nothing to bind.
        if (holder instanceof InvoiceHeaderViewHolder) {
            ((InvoiceHeaderViewHolder) holder).bind((Invoice) items.get(position));
        } else if (holder instanceof PaymentViewHolder) {
            ((PaymentViewHolder) holder).bind((Transaction) items.get(position));
        } else if (holder instanceof SectionViewHolder) {
            ((SectionViewHolder) holder).bind((String) items.get(position));
        } else if (holder instanceof TransactionViewHolder) {
            ((TransactionViewHolder) holder).bind((Transaction) items.get(position));
        } else if (holder instanceof PayButtonViewHolder) {
            ((PayButtonViewHolder) holder).bind();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == TYPE_HEADER) {

            view = inflater.inflate(R.layout.invoice_header_new, parent, false);

            return new InvoiceHeaderViewHolder(view);

        } else if (viewType == TYPE_PAYMENT) {

            view = inflater.inflate(R.layout.invoice_payment_details, parent, false);
            return new PaymentViewHolder(view);

        } else if (viewType == TYPE_SECTION) {

            // Accounts with fixed categories get the other section and item layouts;
            // TransactionViewHolder.bind tells the item layouts apart by whether a
            // transactionRoundTag view exists.
            int itemLayout = R.layout.transactions_header_adapter;

            if (Ixreren.getCurrentAccount() != null && Ixreren.getCurrentAccount().isFixedCategories()) {
                itemLayout = R.layout.transactions_header_new;
            }

            view = inflater.inflate(itemLayout, parent, false);

            return new SectionViewHolder(view);

        } else if (viewType == TYPE_ITEM) {

            int itemLayout = R.layout.transactions_item_adapter;

            if (Ixreren.getCurrentAccount() != null && Ixreren.getCurrentAccount().isFixedCategories()) {
                itemLayout = R.layout.transactions_item_new;
            }

            view = inflater.inflate(itemLayout, parent, false);

            return new TransactionViewHolder(view);

        } else if (viewType == TYPE_PAYMENT_BUTTON) {

            view = inflater.inflate(R.layout.invoice_payment_button, parent, false);
            return new PayButtonViewHolder(view);

        } else {

            view = inflater.inflate(R.layout.invoice_no_transaction, parent, false);
            return new EmptyViewHolder(view);

        }
    }

    /**
     * Index found by the last setInvoiceData that matched the selected transaction, or 0.
     */
    public int getHighlightPosition() {
        return highlightPosition;
    }

    public int getPaymentCount() {
        return paymentCount;
    }


    /**
     * Removes the header too, so getItemCount returns 0 until setInvoiceData runs again.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void resetHighlightPosition() {
        highlightPosition = 0;
    }

    /**
     * Rebuilds the whole row list from the invoice and redraws every row.
     */
    public void setInvoiceData(Invoice invoice, CreditCard creditCard,
                               Transaction selectedTransaction) {
        this.invoice = invoice;
        this.creditCard = creditCard;
        this.highlightedTransaction = selectedTransaction;

        List<Object> newItems = new LinkedList<>();

        // Reset before any payment row of the new data binds.
        paymentCount = 1;

        // The header entry must sit at index 0, which getItemViewType and getItemId assume.
        newItems.add(invoice);

        if (invoice.getPayments().size() > 0) {
            newItems.add(context.getString(R.string.invoice_payments));
            newItems.addAll(invoice.getPayments());
        }

        // The marker goes after the payments and before the transactions; it is taken out again
        // below for automatic invoices.
        newItems.add(PAYMENT_BUTTON);

        if (invoice.getTransactions().size() > 0) {
            // Labels are only added where the day changes between neighbours, so grouping follows
            // the order getTransactions returns.
            newItems.addAll(invoice.getTransactions());
        }

        // Insert a day label before each run of transactions sharing the same day
        int position = invoice.getPayments().size() + 1 + 1;
        String dayLabel = "";

        while (position < newItems.size()) {
            if (newItems.get(position) instanceof Transaction) {
                Transaction transaction = (Transaction) newItems.get(position);
                DateTime date = transaction.getDateForInvoice();

                // A label is added only when the day text differs from the previous transaction's,
                // so days A, A, B become label A, t1, t2, label B, t3.
                if (!dayLabel.equals(AppUtils.Companion.getDayLabel(context, date))) {
                    dayLabel = AppUtils.Companion.getDayLabel(context, date);
                    newItems.add(position, dayLabel);
                    // The insert pushes the transaction one slot right; this step keeps position
                    // on it, so the highlight check records its final index.
                    position += 1;
                }

                // Matched by uuid, so the selected object does not have to be the same instance as
                // the list entry.
                if (selectedTransaction != null && selectedTransaction.getUuid().equals(transaction.getUuid())) {
                    highlightPosition = position;
                }
            }

            position += 1;
        }

        if (invoice.isAutomatic()) {
            // remove(Object) with the Integer marker removes the entry equal to it, not the
            // element at index 5.
            newItems.remove(PAYMENT_BUTTON);
        }

        // Empty row shown when the invoice has no transactions
        if (newItems.size() < 3) {
            newItems.add(null);
        }

        items = newItems;

        // A fresh helper drops open swipe states tied to the previous data.
        swipeHelper = new ViewBinderHelper();
        swipeHelper.setOpenOnlyOne(true);

        notifyDataSetChanged();
    }

    /**
     * Callbacks from the rows; the transaction callbacks receive the entry at the row's current
     * adapter position.
     */
    public interface ItemListener {

        void onTransactionClick(Transaction transaction);

        void onTransactionLongClick(Transaction transaction);

        void onTransactionEdit(Transaction transaction);

        void onTransactionDelete(Transaction transaction);

        void onPaymentClick(Transaction transaction);

        void onPayButtonClick();
    }

    class InvoiceHeaderViewHolder extends RecyclerView.ViewHolder {

        private ImageView flagImage;
        private ImageView cardImage;
        private ImageView cardIcon;
        private ImageView cardColorView;
        private TextView cardNameView;
        private TextView previousBalanceView;
        private TextView balanceView;
        private TextView dateView;
        private TextView closeDateView;
        private TextView totalAmountView;
        private TextView totalAmountLabelView;

        public InvoiceHeaderViewHolder(View itemView) {
            super(itemView);

            flagImage = itemView.findViewById(R.id.invoiceFlag);
            cardImage = itemView.findViewById(R.id.creditCardImage);
            cardColorView = itemView.findViewById(R.id.creditCardColor);
            cardIcon = itemView.findViewById(R.id.creditCardIcon);
            cardNameView = itemView.findViewById(R.id.creditCardName);
            previousBalanceView = itemView.findViewById(R.id.invoicePreviousBalance);
            balanceView = itemView.findViewById(R.id.invoiceBalance);
            dateView = itemView.findViewById(R.id.invoiceDate);
            closeDateView = itemView.findViewById(R.id.invoiceCloseDate);
            totalAmountView = itemView.findViewById(R.id.invoiceTotalAmount);
            totalAmountLabelView = itemView.findViewById(R.id.invoiceTotalAmountLabel);
        }

        /**
         * Card details come from the adapter's creditCard, and the date helpers read the adapter's
         * invoice field rather than this parameter.
         */
        public void bind(Invoice invoice) {
            // Cards from the default institution show a tinted color shape and an icon in place of
            // a logo.
            if ("default".equals(creditCard.getInstitutionId())) {
                cardIcon.setVisibility(View.VISIBLE);
                cardColorView.setVisibility(View.VISIBLE);

                // mutate keeps the tint from reaching other users of the same drawable; the code
                // adds '#' to the stored color before parsing it.
                cardColorView.getDrawable().mutate()
                        .setColorFilter(Color.parseColor("#" + creditCard.getColor()),
                                PorterDuff.Mode.SRC_ATOP);
            } else {
                cardIcon.setVisibility(View.GONE);
                cardColorView.setVisibility(View.GONE);

                // Institution logos load through Picasso with the default card image as a
                // placeholder; cards without an institution show that default image directly.
                if (creditCard.getInstitution() != null) {
                    final String imageUrl = creditCard.getInstitution().getRightLogoPath();
                    Picasso.get().
                            load(imageUrl).
                            placeholder(R.drawable.default_cc).into(cardImage);
                } else {
                    cardImage.setImageDrawable(context.getResources().
                            getDrawable(R.drawable.default_cc));
                }
            }

            // The status drawable may be null, which clears the flag image.
            flagImage.setImageDrawable(getStatusDrawable());
            cardNameView.setText(creditCard.getName());

            String closeDate = buildClosingDateText();
            closeDateView.setText(closeDate);

            previousBalanceView.setText(invoice.getPreviousBalance().formatWithSymbol());
            balanceView.setText(invoice.getAmount().formatWithSymbol());
            dateView.setText(context.getText(R.string.invoice_due_on) + " " +
                    invoice.getDate().toString("dd/MM"));
            // A paid invoice shows the amount paid and an unpaid one the outstanding balance, and
            // the label beside it follows the same choice.
            totalAmountView.setText(invoice.isPaid() ?
                    invoice.getPaymentAmount().formatWithSymbol() : invoice.getBalance().formatWithSymbol());
            totalAmountLabelView.setText(invoice.isPaid() ?
                    context.getResources().getString(R.string.invoice_payment_amount) :
                    context.getResources().getString(R.string.invoice_total_amount));
        }

        /**
         * Counts the closing day as open until 23:59 of that day: with a closing date on the 10th,
         * 20:00 on the 10th gets the open wording, and the 11th gets the closed wording.
         */
        private String buildClosingDateText() {
            boolean isAfterNow = invoice.getClosingDate().
                    withHourOfDay(23).
                    withMinuteOfHour(59).
                    isAfterNow();

            String closeDate = isAfterNow ?
                    context.getResources().getString(R.string.invoice_close_date_text) :
                    context.getResources().getString(R.string.invoice_closed_date_text);

            closeDate += " " + invoice.getClosingDate().toString("dd/MM");

            return closeDate;
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        private Drawable getStatusDrawable() {
            Drawable drawable = null;

            if (invoice.isPaid()) {
                drawable = context.getResources().getDrawable(R.drawable.invoice_paid);
            } else {
                boolean isAfterNow = invoice.getClosingDate().
                        withHourOfDay(23).
                        withMinuteOfHour(59).
                        isAfterNow();

                if (isAfterNow) {
                    drawable = context.getResources().getDrawable(R.drawable.invoice_open);
                } else if (invoice.getDate().withHourOfDay(23).isBeforeNow()) {
                    drawable = context.getResources().getDrawable(R.drawable.invoice_overdue);
                }
            }

            return drawable;
        }
    }

    class PayButtonViewHolder extends RecyclerView.ViewHolder {

        public TextView payTextView;
        public View separatorView;
        public LinearLayout payLayout;

        public PayButtonViewHolder(View itemView) {
            super(itemView);

            payTextView = itemView.findViewById(R.id.paymentText);
            separatorView = itemView.findViewById(R.id.separator);
            payLayout = itemView.findViewById(R.id.layoutPayment);
        }

        private void onPayClick(View view) {
            listener.onPayButtonClick();
        }

        public void bind() {
            // The total owed is this period's amount plus the carried-over balance, in getCents
            // units. For example, an amount of 1000 and a previous balance of -200 give 800. A
            // payment of 800 or more on a paid invoice hides the button.
            long invoiceBalance = invoice.getAmount().getCents() +
                    invoice.getPreviousBalance().getCents();

            // Hidden only when the invoice is paid and the paid amount covers the absolute total;
            // an unpaid invoice always keeps the button.
            if (invoice.getPaymentAmount().getAbsoluteCents() >= Math.abs(invoiceBalance) &&
                    invoice.isPaid()) {
                payLayout.setVisibility(View.GONE);
                // The separator is made visible only in the hidden case; the other branch does not
                // change it.
                separatorView.setVisibility(View.VISIBLE);
            } else {
                payLayout.setVisibility(View.VISIBLE);
                // Once a payment row has bound, paymentCount is above 1 and the remaining-payment
                // wording is used.
                payTextView.setText(paymentCount > 1 ?
                        context.getString(R.string.invoice_pay_button_remaining) :
                        context.getString(R.string.invoice_pay_button));
            }

            // Set even when the layout is hidden.
            payLayout.setOnClickListener(this::onPayClick);
        }
    }

    class PaymentViewHolder extends RecyclerView.ViewHolder {

        public TextView paymentCountView;
        public TextView paymentDateView;
        public TextView paymentAmountView;

        public PaymentViewHolder(View itemView) {
            super(itemView);

            paymentDateView = itemView.findViewById(R.id.invoicePaymentDate);
            paymentAmountView = itemView.findViewById(R.id.invoicePaymentAmount);
            paymentCountView = itemView.findViewById(R.id.paymentCount);
        }

        private void onPaymentItemClick(Transaction payment, View view) {
            listener.onPaymentClick(payment);
        }

        public void bind(Transaction payment) {
            paymentCountView.setText(context.getText(R.string.invoice_payment).toString());
            paymentDateView.setText(context.getString(R.string.invoice_payment_on,
                    payment.getDate().toString("dd/MM/yyyy")));
            paymentAmountView.setText(payment.getAmount().formatWithSymbol());

            itemView.setOnClickListener(view -> onPaymentItemClick(payment, view));

            // Counts binds, not payments: a payment row that scrolls back into view and binds
            // again raises it once more.
            paymentCount += 1;
        }
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {

        public TextView headerView;

        public SectionViewHolder(View itemView) {
            super(itemView);

            headerView = itemView.findViewById(R.id.transactionHeader);
        }

        public void bind(String header) {
            headerView.setText(header);
        }

    }

    class TransactionViewHolder extends RecyclerView.ViewHolder {

        private ImageView roundTagView;
        public TextView categoryNameView;
        private ImageView categoryColorView;
        private ImageView categoryColorMiniView;
        private ImageView categoryIconView;
        private TextView descriptionView;
        private TextView amountView;
        private TextView doneView;
        public TextView accountNameView;
        private SwipeRevealLayout swipeLayout;
        private View mainView;
        private ImageView payView;
        private View editView;
        private View deleteView;

        public TransactionViewHolder(View itemView) {
            super(itemView);

            roundTagView = itemView.findViewById(R.id.transactionRoundTag);
            categoryNameView = itemView.findViewById(R.id.categoryName);
            categoryColorView = itemView.findViewById(R.id.categoryColor);
            categoryColorMiniView = itemView.findViewById(R.id.categoryColorMini);
            categoryIconView = itemView.findViewById(R.id.categoryIcon);
            descriptionView = itemView.findViewById(R.id.transactionDescription);
            amountView = itemView.findViewById(R.id.transactionAmount);
            doneView = itemView.findViewById(R.id.transactionDone);
            accountNameView = itemView.findViewById(R.id.accountName);
            swipeLayout = itemView.findViewById(R.id.swipeRevealLayout);
            mainView = itemView.findViewById(R.id.main);
            payView = itemView.findViewById(R.id.pay);
            editView = itemView.findViewById(R.id.edit);
            deleteView = itemView.findViewById(R.id.delete);
        }

        private void onMainClick(View view) {

            // A tap on a row that is swiped open only closes it.
            if (swipeLayout != null && swipeLayout.isOpened()) {

                swipeLayout.close(true);

            } else if (listener != null) {

                // Position checks skip NO_POSITION (-1), which a row has while it is being
                // removed, and the header at 0.
                if (getAdapterPosition() > 0) {

                    listener.onTransactionClick((Transaction) items.get(getAdapterPosition()));
                }

            }

        }

        private boolean onMainLongClick(@NonNull View v) {

            // Returns false during a swipe so the long press is not consumed.
            if (swipeInProgress) {
                return false;
            }

            if (listener != null) {

                if (getAdapterPosition() > 0) {

                    listener.onTransactionLongClick((Transaction) items.get(getAdapterPosition()));
                    return true;

                }

            }

            return false;
        }

        private void onEditClick(View view) {
            if (listener != null) {
                if (getAdapterPosition() > 0) {
                    // Closes the revealed actions before handing the transaction to the listener.
                    swipeLayout.close(true);
                    listener.onTransactionEdit((Transaction) items.get(getAdapterPosition()));
                }
            }
        }

        private void onDeleteClick(View view) {
            if (listener != null) {
                if (getAdapterPosition() > 0) {
                    swipeLayout.close(true);
                    listener.onTransactionDelete((Transaction) items.get(getAdapterPosition()));
                }
            }
        }

        @SuppressLint("SetTextI18n")
        public void bind(Transaction transaction) {

            if (swipeLayout != null) {
                // Keyed by uuid, so a row's open state follows its transaction when the holder is
                // recycled.
                swipeHelper.bind(swipeLayout, transaction.getUuid());
                payView.setVisibility(View.GONE);
                // Card invoice and bill payment rows cannot be dragged open.
                if (transaction.getType().equals("CreditCardBillsPayment") ||
                        transaction.getType().equals("CreditCardInvoice")) {
                    swipeLayout.setLockDrag(true);
                }
            }

            // Only one of the two item layouts has the round tag, and each branch fills the views
            // of its own layout.
            if (roundTagView != null) {

                final String categoryName;

                // Card rows are named after the card; other rows use the category name, or nothing
                // when there is no category.
                if (transaction.getCreditCard() != null &&
                        (transaction.getType().equals("CreditCardBillsPayment") ||
                                transaction.getType().equals("CreditCardInvoice"))) {
                    categoryName = transaction.getCreditCard().getName();
                } else if (transaction.getCategory() != null) {
                    categoryName = transaction.getCategory().getName(context);
                } else {
                    categoryName = "";
                }

                categoryNameView.setText(categoryName);

                if (transaction.getType().equals("Transference")) {
                    roundTagView.setImageResource(R.drawable.transference);
                    roundTagView.setColorFilter(context.getResources().getColor(R.color.item_subcategory));
                } else {
                    if (transaction.getType().equals("CreditCardInvoice") ||
                            transaction.getType().equals("CreditCardBillsPayment")) {
                        roundTagView.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);
                        roundTagView.setColorFilter(context.getResources().getColor(R.color.item_subcategory));
                    } else {
                        roundTagView.setColorFilter(null);

                        // InitialAmount rows get blue, RECEITA rows green, and every other row
                        // red.
                        int drawable = transaction.getType().equals("InitialAmount") ?
                                R.drawable.transactions_round_tag_blue : (transaction.getActivityType() == TransactionType.RECEITA ?
                                R.drawable.transactions_round_tag_green : R.drawable.transactions_round_tag_red);

                        roundTagView.setImageResource(drawable);
                    }
                }

                amountView.setTextColor(transaction.getActivityType() == TransactionType.RECEITA ?
                        context.getResources().getColor(R.color.ixreren_green) : context.getResources().getColor(R.color.red));

            } else {
                if (transaction.getCategory() != null) {
                    categoryColorView.setColorFilter(transaction.getCategory().getColorInt());

                    // Categories in the "none" group show a small color dot in place of the icon
                    // and circle.
                    if (transaction.getCategory().getGroupId().equals("none")) {
                        categoryIconView.setVisibility(View.GONE);
                        categoryColorView.setVisibility(View.INVISIBLE);
                        categoryColorMiniView.setVisibility(View.VISIBLE);
                        categoryColorMiniView.setColorFilter(transaction.getCategory().getColorInt());
                    } else {
                        categoryIconView.setVisibility(View.VISIBLE);
                        categoryColorView.setVisibility(View.VISIBLE);
                        categoryColorMiniView.setVisibility(View.GONE);
                        categoryIconView.setImageResource(transaction.getCategory().getIconIdByGroup(context));
                    }

                    // Names the card, else the account, else leaves the text empty.
                    this.accountNameView.setText(transaction.getCreditCard() != null ?
                            transaction.getCreditCard().getName() :
                            transaction.getAccount() == null ? "" : transaction.getAccount().getName());
                } else if (transaction.getType().equals("CreditCardInvoice")) {
                    categoryColorView.setColorFilter(null);
                    categoryColorView.setImageResource(R.drawable.circle_icon);
                    categoryIconView.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);
                    this.accountNameView.setText(transaction.getCreditCard().getName());
                }

                amountView.setTextColor(transaction.getActivityType() == TransactionType.RECEITA ?
                        context.getResources().getColor(R.color.ixreren_green) : context.getResources().getColor(R.color.item_text));
            }

            // The listener is replaced on every bind, and all rows write the same adapter-level
            // swipeInProgress flag.
            swipeLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                @Override
                public void onClosed(SwipeRevealLayout view) {
                    swipeInProgress = false;
                }

                @Override
                public void onSlide(SwipeRevealLayout view, float slideOffset) {
                    swipeInProgress = true;
                }

                @Override
                public void onOpened(SwipeRevealLayout view) {
                    swipeInProgress = true;
                }
            });

            descriptionView.setText(transaction.getDescriptionWithInstallments());
            amountView.setText(transaction.getAmount().formatWithSymbol());
            doneView.setText("");

            // Only the selected transaction's row flashes; the highlight path leaves the row's
            // alpha unchanged.
            if (highlightedTransaction != null &&
                    highlightedTransaction.getUuid().equals(transaction.getUuid())) {
                InvoiceAdapter.this.highlightItem(mainView, transaction.isSync());
            } else {
                // Rows not yet synced are drawn at half opacity.
                mainView.setAlpha(transaction.isSync() ? 1.0f : 0.5f);
            }

            mainView.setOnClickListener(this::onMainClick);
            mainView.setOnLongClickListener(this::onMainLongClick);
            editView.setOnClickListener(this::onEditClick);

            // Automatic transactions cannot be deleted from the swipe menu.
            if (transaction.isAutomatic()) {
                deleteView.setVisibility(View.GONE);
            } else {
                deleteView.setVisibility(View.VISIBLE);
                deleteView.setOnClickListener(this::onDeleteClick);
            }

            mainView.invalidate();
        }
    }

    /**
     * Static row from invoice_no_transaction, shown when the list would otherwise hold fewer than
     * three entries.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

    }

}
