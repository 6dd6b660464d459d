/*
 * Runs the main dashboard screen: a balance header, an alerts pager and three reorderable sections
 * (accounts, credit cards, budgets) that a DashboardPresenter fills by calling back through the
 * DashboardView methods. onCreate wires every view and adapter first, then applies the section
 * order, loads the cached dashboard and starts a fetch, so view fields are only set after a
 * logged-in onCreate. Later reloads come from pull-to-refresh and from the EventBus subscriber
 * methods, and both paths end in fetchData or refreshData, which choose the remote or the cached
 * path by network state. Balance visibility, tutorial, promo and push values live in the shared
 * Ixreren session, and each writer in this class saves the session right after changing it.
 */
package com.ixreren.android.features.dashboard;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.m0;
import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.base.BaseActivity;
import com.ixreren.android.dialogs.SubscriptionSuccessDialog;
import com.ixreren.android.engagement.onboarding.OnboardingPresenter;
import com.ixreren.android.events.AddTransactionEvent;
import com.ixreren.android.events.NotificationCountEvent;
import com.ixreren.android.events.SettingsEvent;
import com.ixreren.android.events.UpdateInvoicePaymentEvent;
import com.ixreren.android.features.budgets.BudgetsActivity;
import com.ixreren.android.features.creditcards.CardsListActivity;
import com.ixreren.android.features.dashboard.alerts.DashboardAlertItem;
import com.ixreren.android.features.dashboard.dialogs.EditItemDialog;
import com.ixreren.android.features.dashboard.dialogs.OnboardingChecker;
import com.ixreren.android.features.dashboard.listeners.DashboardAlertsListener;
import com.ixreren.android.features.dashboard.order.DashboardOrderActivity;
import com.ixreren.android.features.dashboard.order.DashboardOrderItem;
import com.ixreren.android.features.dashboard.order.DashboardOrderManager;
import com.ixreren.android.features.institutions.InstitutionsGridActivity;
import com.ixreren.android.features.login.IntroActivity;
import com.ixreren.android.features.notifications.NotificationCenterActivity;
import com.ixreren.android.features.premium.FreeUsersPromoActivity;
import com.ixreren.android.features.transactions.TransactionsActivity;
import com.ixreren.android.models.Account;
import com.ixreren.android.models.Budget;
import com.ixreren.android.models.CreditCard;
import com.ixreren.android.models.DashboardAlertsGroup;
import com.ixreren.android.utils.AxisUtils;
import com.ixreren.android.utils.CurrencyFormatter;
import com.ixreren.android.utils.DateUtils;
import com.ixreren.android.utils.DisplayUtils;
import com.ixreren.android.utils.NetworkUtils;
import com.ixreren.android.utils.ShowcaseHelper;
import com.ixreren.android.utils.TransactionType;
import com.ixreren.android.utils.ViewPagerIndicator;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

/**
 * Receives dashboard data from the presenter through DashboardView; onAlertsLoaded receives the
 * expense and income alert groups used to build the alert pages.
 */
public class DashboardActivity extends BaseActivity implements DashboardView, DashboardAlertsListener {

    /**
     * Its enabled state follows the alerts pager, fetchData and refreshData switch its spinner on,
     * and hideRefreshing switches it off.
     */
    private SwipeRefreshLayout swipeRefresh;
    private NestedScrollView scrollView;
    private View headerView;
    private TextView currencyText;
    private TextView balanceText;
    private View hiddenBalanceView;
    private ImageView toggleImage;
    /**
     * Gets its color from animateBalanceColor at the same moment as the header, so both always
     * show the same color.
     */
    private View toolBar;
    /**
     * Assigned only in onCreateOptionsMenu, so showNotificationCount needs the options menu to
     * exist first.
     */
    private TextView badgeText;

    private LinearLayout alertsLayout;
    private ViewPager alertsPager;
    private ViewPagerIndicator pagerIndicator;
    private AlertsAdapter alertsAdapter;

    /**
     * Hosts the sections in user order; refreshData(true) sets its alpha to 0, and showAccounts
     * fades it back in.
     */
    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;

    private LinearLayout accountsLayout;
    private AccountsAdapter accountsAdapter;
    private RecyclerView accountsList;

    private LinearLayout creditCardsLayout;
    private CreditCardsAdapter creditCardsAdapter;
    private RecyclerView creditCardsList;

    private LinearLayout budgetsLayout;
    private BudgetsAdapter budgetsAdapter;
    private RecyclerView budgetsList;
    private View allBudgetsButton;

    /**
     * Attached in onCreate before any load, and detached in onDestroy only if it was created.
     */
    private DashboardPresenter presenter;
    /**
     * Supplies the ordered list of section keys with visibility flags that updateSectionsOrder
     * lays out.
     */
    private DashboardOrderManager orderManager;
    /**
     * The "institution_prefs" file holding the "Collection-TS" int that every fetch sends; it is 0
     * until saveCollectionTimestamp first writes it.
     */
    private SharedPreferences prefs;

    /**
     * Points a showcase at the toolbar child at index 1; only a click on the target clears the
     * pending flag, so a dismissal through onDismiss leaves it pending and onResume schedules the
     * tutorial again.
     */
    private void showHelpTutorial() {
        int colorAccent = getResources().getColor(R.color.ixreren_green);
        ShowcaseHelper.Builder builder = new ShowcaseHelper.Builder(this);
        builder.setTargetView(getToolbar().getChildAt(1));
        builder.setColor(colorAccent);
        builder.setTitle(getResources().getString(R.string.help_menu_title));
        builder.setDescription(getResources().getString(R.string.help_menu_text));
        builder.setTitleTextColor(AxisUtils.getLabelColor(this));
        builder.setDescriptionTextColor(AxisUtils.getLabelColor(this));
        builder.setTargetIcon(new b.m.a.a.b_2());
        builder.setIconResource(R.drawable.ic_menu_white_24dp);
        builder.setCircleColor(colorAccent);
        builder.setCancelable(false);
        builder.setOutsideTouchable(true);
        // Clearing pending and setting shown together, then saving, is what stops onResume from
        // posting this tutorial on later resumes.
        builder.setListener(new ShowcaseHelper.Listener() {
            @Override
            public void onTargetClick(MotionEvent ev, boolean targetClicked) {
                Ixreren.getSession().setTutorialPending(false);
                Ixreren.getSession().setTutorialShown(true);
                Ixreren.getSession().save();
            }
            @Override
            public void onDismiss() {}
        });
        builder.show();
    }

    /**
     * The callback stores its two arguments in the session as push id and push token, then saves
     * right away so they persist on their own.
     */
    private void setupPushNotifications() {
        m0.a((userId, registrationId) -> {
            Ixreren.getSession().setPushId(userId);
            Ixreren.getSession().setPushToken(registrationId);
            Ixreren.getSession().save();
        });
    }

    /**
     * Detaches the three section layouts, then re-adds only the visible ones from index 0 in the
     * manager's order. For example, [budgets hidden, accounts, credit cards] gives accounts at 0
     * and credit cards at 1, with index ending at 2.
     */
    private void updateSectionsOrder() {
        List<DashboardOrderItem> items = orderManager.getOrderedItems();
        // Removing first is required, because Android's addView throws if the view still has a
        // parent.
        contentLayout.removeView(accountsLayout);
        contentLayout.removeView(creditCardsLayout);
        contentLayout.removeView(budgetsLayout);
        int index = 0;
        for (DashboardOrderItem item : items) {
            if (item.isVisible()) {
                LinearLayout layout;

                // Any key other than the two accounts and credit-card strings maps to the budgets
                // layout.
                if (item.getKey().equals("dashboard_card_accounts"))
                    layout = accountsLayout;
                else if (item.getKey().equals("dashboard_card_credit_cards"))
                    layout = creditCardsLayout;
                else layout = budgetsLayout;

                contentLayout.addView(layout, index);
                index++;
            }
        }
        // When no section is visible, index stays 0, so the empty layout replaces the content.
        if (index > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips the stored flag and cross-fades the balance and its mask over 200 ms each; the
     * incoming view starts 200 ms later, so the two fades never overlap.
     */
    private void toggleBalanceVisibility() {
        boolean balanceHidden = !Ixreren.getSession().isBalanceHidden();
        if (balanceHidden) {
            toggleImage.setImageResource(R.drawable.ic_visibility_off_white_24dp);
            // The text fades out first and the mask fades in afterwards.
            balanceText.animate().alpha(0).setDuration(200).setStartDelay(0).start();
            hiddenBalanceView.animate().alpha(1).setDuration(200).setStartDelay(200).start();
            // A hidden balance always gets the positive header color
            toggleImage.postDelayed(() -> animateBalanceColor(1), 100);
        } else {
            toggleImage.setImageResource(R.drawable.ic_visibility_white_24dp);
            hiddenBalanceView.animate().alpha(0).setDuration(200).setStartDelay(0).start();
            // The same ordering in reverse: the mask fades out before the number returns.
            balanceText.animate().alpha(1).setDuration(200).setStartDelay(200).start();
            // Strip separators from the shown balance to get its sign back
            toggleImage.postDelayed(() -> animateBalanceColor(Long.parseLong(balanceText.getText().toString().replaceAll("[,. ]", ""))), 100);
        }
        // The adapter gets the same flag as the session, so the list rows and the header stay in
        // step.
        accountsAdapter.setBalanceHidden(balanceHidden);
        Ixreren.getSession().setBalanceHidden(balanceHidden);
        Ixreren.getSession().save();
    }

    /**
     * Passed to AccountsAdapter as a method reference; free accounts get the premium promo instead
     * of the institution grid, and both branches return e.o.a.
     */
    public e.o onAddAccountClick() {
        if (Ixreren.getAccount().isFree())
            DisplayUtils.PremiumAccess.showPremiumPromo(this);
        else startActivity(new Intent(this, InstitutionsGridActivity.class).putExtra("request_type", true));
        return e.o.a;
    }

    @Override
    public void showAccounts(List<Account> accounts) {
        // getTotalBalance is read after setItems, so the header always reflects the list that was
        // just set.
        accountsLayout.setVisibility(View.VISIBLE);
        accountsAdapter.setItems(accounts);
        showTotalBalance(accountsAdapter.getTotalBalance());
        // Fades the content back in only when an earlier refreshData(true) left it transparent.
        if (contentLayout.getAlpha() < 1f)
            contentLayout.animate().alpha(1).start();
    }

    @Override
    public void showLoading() {
        hideProgress();
    }

    /**
     * Shows the empty state as a link to BudgetsActivity, and hides both the list and the
     * all-budgets button so neither stale rows nor the button remain.
     */
    @Override
    public void showBudgetsEmpty() {
        View emptyState = budgetsLayout.findViewById(R.id.budgetsEmptyState);
        emptyState.setVisibility(View.VISIBLE);
        emptyState.setOnClickListener(v -> startActivity(new Intent(this, BudgetsActivity.class)));
        budgetsList.setVisibility(View.GONE);
        hideAllBudgetsButton();
    }

    /**
     * Declares no thread mode, so EventBus delivers it on the posting thread; its priority 1 is
     * lower than the invoice handler's 3.
     */
    @Subscribe(priority = 1)
    public void onAddTransactionEvent(AddTransactionEvent event) {
        addTransaction(event.getTransaction());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When logged out, onCreate sets no views and finishes; the presenter null check in
        // onDestroy covers this path.
        if (!Ixreren.isLoggedIn()) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
        } else {
            // A session without an account is logged out and the process ends before any layout is
            // set.
            if (Ixreren.getAccount() == null) {
                Ixreren.logout(this);
                System.exit(0);
            }

            setContentView(R.layout.dashboard_activity);

            prefs = getSharedPreferences("institution_prefs", MODE_PRIVATE);
            orderManager = new DashboardOrderManager(this);
            // The view is attached before any load, so presenter callbacks have a target.
            presenter = new DashboardPresenter();
            presenter.attachView(this);
            // The toolbar is first set transparent and then painted green, which gives
            // animateBalanceColor a plain color to start from.
            super.setupToolbar(false, android.R.color.transparent);
            View toolbarView = findViewById(R.id.tool_bar);
            toolbarView.setBackgroundColor(getResources().getColor(R.color.ixreren_green));

            super.setupDrawer();

            headerView = findViewById(R.id.header);
            headerView.setOnClickListener(v -> startActivity(new Intent(this, TransactionsActivity.class)));
            currencyText = (TextView) findViewById(R.id.headerCurrency);
            balanceText = (TextView) findViewById(R.id.headerBalance);
            hiddenBalanceView = findViewById(R.id.headerBalanceHidden);
            toggleImage = (ImageView) findViewById(R.id.toggleBalance);
            // The click area is separate from toggleImage, and a tap flips visibility through
            // toggleBalanceVisibility.
            findViewById(R.id.toggleBalanceClick).setOnClickListener(v -> toggleBalanceVisibility());
            toolBar = findViewById(R.id.tool_bar);

            contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
            emptyLayout = (LinearLayout) findViewById(R.id.layoutEmptyDashboard);

            scrollView = (NestedScrollView) findViewById(R.id.layoutScroll);
            // Blocking focus for descendants keeps a list that takes focus during a load from
            // scrolling the view to itself.
            scrollView.setNestedScrollingEnabled(false);
            scrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // At the bottom, where no further downward scroll is possible, the app bar is locked;
            // anywhere else it is unlocked again.
            scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (!scrollView.canScrollVertically(1))
                    getAppBarController().lockAppBar(true);
                else getAppBarController().unlockAppBar(true);
            });

            alertsLayout = (LinearLayout) findViewById(R.id.layoutAlerts);
            alertsPager = (ViewPager) findViewById(R.id.alertsViewPager);
            // A 10 dp gap between alert pages, converted to pixels for the current screen density.
            alertsPager.setPageMargin(DisplayUtils.PremiumAccess.dpToPx(this, 10));
            alertsPager.a(new ViewPager.j() {
                @Override
                public void a(int position, float positionOffset, int positionOffsetPixels) { }
                // Only this int callback acts: swipe-to-refresh is enabled only when it receives
                // 0, and the other two callbacks are empty.
                @Override
                public void a(int position) {
                    swipeRefresh.setEnabled(position == 0);
                }
                @Override
                public void b(int state) { }
            });
            alertsAdapter = new AlertsAdapter(this);
            alertsPager.setAdapter(alertsAdapter);
            pagerIndicator = (ViewPagerIndicator) findViewById(R.id.alertsPagerIndicator);
            pagerIndicator.setPager(alertsPager);

            accountsLayout = (LinearLayout) findViewById(R.id.layoutAccounts);
            // The adapter starts with the session's hidden flag, so rows are masked from the first
            // bind.
            accountsAdapter = new AccountsAdapter(this, Ixreren.getSession().isBalanceHidden(), this, this::onAddAccountClick);
            accountsList = (RecyclerView) findViewById(R.id.listAccounts);
            accountsList.setAdapter(accountsAdapter);
            accountsList.setHasFixedSize(true);
            accountsList.setItemAnimator(new DefaultItemAnimator());
            accountsList.setLayoutManager(new LinearLayoutManager(this) {
                @Override
                public boolean p() {
                    return false;
                }
            });

            creditCardsLayout = (LinearLayout) findViewById(R.id.layoutCreditCards);
            creditCardsAdapter = new CreditCardsAdapter(this, this);
            creditCardsList = (RecyclerView) findViewById(R.id.listCreditCards);
            creditCardsList.setAdapter(creditCardsAdapter);
            creditCardsList.setHasFixedSize(true);
            creditCardsList.setItemAnimator(new DefaultItemAnimator());
            creditCardsList.setLayoutManager(new LinearLayoutManager(this) {
                @Override
                public boolean p() {
                    return false;
                }
            });

            budgetsLayout = (LinearLayout) findViewById(R.id.layoutBudgets);
            budgetsAdapter = new BudgetsAdapter(this);
            budgetsList = (RecyclerView) findViewById(R.id.listBudgets);
            budgetsList.setAdapter(budgetsAdapter);
            budgetsList.setHasFixedSize(true);
            budgetsList.setItemAnimator(new DefaultItemAnimator());
            budgetsList.setLayoutManager(new LinearLayoutManager(this) {
                @Override
                public boolean p() {
                    return false;
                }
            });

            allBudgetsButton = findViewById(R.id.buttonAllBudgets);

            // Both buttons open the ordering screen; in this class the new order is applied only
            // by updateSectionsOrder, which runs in onCreate.
            findViewById(R.id.customizeButton).setOnClickListener(v -> startActivity(new Intent(this, DashboardOrderActivity.class)));
            findViewById(R.id.addSections).setOnClickListener(v -> startActivity(new Intent(this, DashboardOrderActivity.class)));

            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
            // Online, pending presenter work is cancelled before a full fetch; offline, a snackbar
            // offers Wi-Fi settings and the spinner is stopped here, because no fetch will call
            // hideRefreshing.
            swipeRefresh.setOnRefreshListener(() -> {
                if (NetworkUtils.isConnected(this)) {
                    presenter.cancelPending();
                    fetchData(false);
                } else {
                    showSnackbar(swipeRefresh, getResources().getString(R.string.no_connection), getResources().getString(R.string.activate), v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
                    swipeRefresh.setRefreshing(false);
                }
            });
            swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.gray_background);
            swipeRefresh.setColorSchemeResources(R.color.ixreren_green);

            // Runs before any data arrives, so sections appear in the user's order from the first
            // frame.
            updateSectionsOrder();

            // The cache fills the screen first. Offline, refreshData(false) then reaches
            // loadCachedDashboard a second time, through its own offline branch.
            presenter.loadCachedDashboard();
            if (NetworkUtils.isConnected(this))
                fetchData(false);
            else refreshData(false);

            EventBus.b().c(this);

            setupPushNotifications();

            // New users whose account was created within the last 6 hours are sent to
            // TransactionsActivity after 3 s (created 2 h ago opens it); older ones (created 8 h
            // ago) have the flag cleared so this check is skipped next time.
            if (Ixreren.getSession().isNewUser()) {
                DateTime createdAt = DateUtils.parseCreatedAt(Ixreren.getUser().getCreatedAt());
                if (DateTime.now().minusHours(6).isBefore(createdAt))
                    getUiHandler().postDelayed(() -> startActivity(new Intent(this, TransactionsActivity.class)), 3000);
                else {
                    Ixreren.getSession().setNewUser(false);
                    Ixreren.getSession().save();
                }
            } else {
                // Onboarding is considered only for users who are not new.
                OnboardingChecker onboardingChecker = new OnboardingChecker(this);
                if (onboardingChecker.shouldShow())
                    new OnboardingPresenter(this).show();
            }

            // A result value of 0 counts as success; any other value shows the failure variant.
            if (getIntent().hasExtra("SubscriptionResult")) {
                final SubscriptionSuccessDialog subscriptionSuccessDialog = new SubscriptionSuccessDialog();
                subscriptionSuccessDialog.setSuccess(getIntent().getIntExtra("SubscriptionResult", 0) == 0);
                subscriptionSuccessDialog.show(getSupportFragmentManager(), "subscriptionSuccessDialog");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard_activity, menu);

        // The notification item uses a custom action view, so the click listener goes on the view
        // rather than through onOptionsItemSelected.
        View notificationView = menu.findItem(R.id.notifications).getActionView();
        notificationView.setOnClickListener(v -> startActivity(new Intent(this, NotificationCenterActivity.class)));
        badgeText = (TextView) notificationView.findViewById(R.id.badgeCount);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null)
            presenter.detachView();

        EventBus.b().d(this);
    }

    /**
     * MAIN thread mode is required here, because the handler writes to the badge view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationCountEvent(NotificationCountEvent event) {
        showNotificationCount(event.getCount());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the tutorial is pending it is shown after 500 ms; otherwise the premium dialog is
        // posted after 1 s on every resume.
        if (Ixreren.getSession().isTutorialPending())
            getUiHandler().postDelayed(this::showHelpTutorial, 500);
        else getUiHandler().postDelayed(() -> DisplayUtils.PremiumAccess.showPremiumDialog(this, true), 1000);

        // Only the hidden state is reapplied here, so the masked balance stays masked after the
        // activity returns.
        if (Ixreren.getSession().isBalanceHidden()) {
            balanceText.setAlpha(0f);
            hiddenBalanceView.setAlpha(1f);
            toggleImage.setImageResource(R.drawable.ic_visibility_off_white_24dp);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncCompletedEvent(SettingsEvent event) {
        Log.d("DashboardActivity", "onSyncCompletedEvent");
        Log.d("DashboardActivity", "isFromDashboard: " + event.isFromDashboard());
        Log.d("DashboardActivity", "reloadOffline: " + event.isReloadOffline());
        Log.d("DashboardActivity", "=============================");
        // Dashboard-origin events that request an offline reload only reread the cache. Other
        // dashboard-origin events, pending syncs or lost connectivity trigger refreshData. An
        // online event from elsewhere with 0 pending does nothing.
        if (event.isFromDashboard() && event.isReloadOffline())
            presenter.loadCachedDashboard();
        else if (event.isFromDashboard() || event.getPendingCount() > 0 || !NetworkUtils.isConnected(this))
            refreshData(false);
    }

    /**
     * Priority 3 puts this ahead of lower-priority subscribers on the same thread; every invoice
     * payment update reloads the data.
     */
    @Subscribe(priority = 3)
    public void onUpdateInvoicePaymentEvent(UpdateInvoicePaymentEvent event) {
        refreshData(false);
    }

    @Override
    public void hideAlerts() {
        // The adapter is emptied before the layout is hidden, so stale pages do not come back when
        // onAlertsLoaded shows it again.
        alertsAdapter.clear();
        alertsLayout.setVisibility(View.GONE);
    }

    @Override
    public void resetBalanceDate() {
        // Stamps the current local time as the balance date and saves it before refreshBalance
        // runs.
        Ixreren.getSession().setBalanceDate(new LocalDateTime());
        Ixreren.getSession().save();
        refreshBalance();
    }

    @Override
    public void hideAllBudgetsButton() {
        allBudgetsButton.setVisibility(View.GONE);
    }

    @Override
    public void showAllBudgetsButton() {
        allBudgetsButton.setVisibility(View.VISIBLE);
        // The listener is set each time the button is shown, and each time it opens
        // BudgetsActivity.
        allBudgetsButton.setOnClickListener(v -> startActivity(new Intent(this, BudgetsActivity.class)));
    }

    @Override
    public void showCreditCardsEmpty() {
        // Unlike showBudgetsEmpty, this leaves other buttons alone and only swaps the list for a
        // link to CardsListActivity.
        View emptyState = creditCardsLayout.findViewById(R.id.creditCardsEmptyState);
        emptyState.setVisibility(View.VISIBLE);
        emptyState.setOnClickListener(v -> startActivity(new Intent(this, CardsListActivity.class)));
        creditCardsList.setVisibility(View.GONE);
    }

    @Override
    public void hideRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    private void fetchData(boolean showLoading) {
        // Unless swipeRefresh.b() returns true, the spinner is started through post so it applies
        // on a later pass of the view's message queue.
        if (!swipeRefresh.b()) {
            swipeRefresh.post(() -> swipeRefresh.setRefreshing(true));
        }
        if (NetworkUtils.isConnected(this))
            presenter.fetchRemote(Ixreren.getAccount().remoteId, showLoading, prefs.getInt("Collection-TS", 0));
        else refreshData(false);
    }

    @Override
    public void showCreditCards(List<CreditCard> cards) {
        // The empty state is hidden before the items are set, which reverses showCreditCardsEmpty.
        creditCardsLayout.findViewById(R.id.creditCardsEmptyState).setVisibility(View.GONE);
        creditCardsAdapter.setItems(cards);
        creditCardsList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNotificationCount(int count) {
        // Zero or negative counts hide the badge instead of showing "0".
        if (count > 0) {
            badgeText.setVisibility(View.VISIBLE);
            badgeText.setText(String.valueOf(count));
        } else badgeText.setVisibility(View.GONE);
    }

    @Override
    public void trackAnalytics(String planTimeRange) {
        // User properties are set only when both a user and an account exist; the country,
        // currency and language properties also need account settings to be present.
        if (Ixreren.getUser() != null && Ixreren.getAccount() != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.setUserProperty("uuid", Ixreren.getUser().getUserUUID());
            firebaseAnalytics.setUserProperty("email", Ixreren.getUser().getEmail());
            firebaseAnalytics.setUserProperty("name", Ixreren.getUser().getName());
            firebaseAnalytics.setUserProperty("entity_id", String.valueOf(Ixreren.getAccount().getEntityId()));
            firebaseAnalytics.setUserProperty("entity_name", Ixreren.getAccount().getName());
            firebaseAnalytics.setUserProperty("user_account_id", String.valueOf(Ixreren.getAccount().getRemoteID()));
            firebaseAnalytics.setUserProperty("plan", Ixreren.getAccount().getPlanId());
            firebaseAnalytics.setUserProperty("plan_status", Ixreren.getAccount().getPlanStatus());
            // The plan time range comes from the caller and is sent as given.
            firebaseAnalytics.setUserProperty("plan_time_range", planTimeRange);
            if (Ixreren.getAccount().getSettings() != null) {
                firebaseAnalytics.setUserProperty("country_code", Ixreren.getAccount().getSettings().getCountryCode());
                firebaseAnalytics.setUserProperty("currency", Ixreren.getAccount().getSettings().getCurrencyObj().getCode());
                firebaseAnalytics.setUserProperty("language", Ixreren.getSession().getLanguage());
            }
        }
    }

    /**
     * With clearBudgets true it wipes the visible state first: pending work is cancelled, the
     * balance shows "0,00", the content is made transparent until showAccounts fades it in, both
     * sections show their empty states and the alerts are hidden.
     */
    public void refreshData(boolean clearBudgets) {
        if (clearBudgets) {
            presenter.cancelPending();
            balanceText.setText("0,00");
            contentLayout.setAlpha(0f);
            showBudgetsEmpty();
            showCreditCardsEmpty();
            hideAlerts();
        }

        resetDashboardState();

        // Online, it requests updates since the stored timestamp, with the spinner shown; offline,
        // it falls back to the cache without a spinner.
        if (NetworkUtils.isConnected(this)) {
            if (!swipeRefresh.b()) {
                swipeRefresh.post(() -> swipeRefresh.setRefreshing(true));
            }
            presenter.fetchUpdates(prefs.getInt("Collection-TS", 0));
        } else presenter.loadCachedDashboard();
    }

    /**
     * Picks red for negative balances and green otherwise (1 gives green, -5000 gives red), and
     * animates only when the header color differs, so repeated calls with the same sign do
     * nothing.
     */
    private void animateBalanceColor(long balance) {
        // The header background must be a plain ColorDrawable, because its current color is read
        // by casting.
        Integer colorFrom = ((ColorDrawable) headerView.getBackground()).getColor();
        Integer colorTo = getResources().getColor(balance < 0 ? R.color.red : R.color.ixreren_green);

        if (colorFrom.intValue() != colorTo.intValue()) {
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            // A single animator drives both the header and the toolbar, so they change in
            // lockstep.
            colorAnimation.addUpdateListener(animator -> {
                headerView.setBackgroundColor((Integer) animator.getAnimatedValue());
                toolBar.setBackgroundColor((Integer) animator.getAnimatedValue());
            });
            // Status bar color access needs API 21, so older devices only get the header and
            // toolbar animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Integer statusBarFrom = getWindow().getStatusBarColor();
                Integer statusBarTo = getResources().getColor(balance < 0 ? R.color.red_accent : R.color.ixreren_green_600);

                ValueAnimator statusBarAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), statusBarFrom, statusBarTo);
                statusBarAnimation.addUpdateListener(animator -> getWindow().setStatusBarColor((Integer) animator.getAnimatedValue()));
                statusBarAnimation.start();
            }
            colorAnimation.start();
        }
    }

    /**
     * Rebuilds the pages from scratch, expenses first, so the expense page is position 0 whenever
     * it exists. For example, alerts in both groups give 2 pages and an offscreen limit of 2;
     * empty groups add no page, yet the layout is still made visible.
     */
    @Override
    public synchronized void onAlertsLoaded(DashboardAlertsGroup expenses, DashboardAlertsGroup incomes) {
        alertsAdapter.clear();

        if (expenses.getAlerts().size() > 0) {
            DashboardAlertItem expensesItem = new DashboardAlertItem(DashboardActivity.this, expenses, TransactionType.DESPESA);
            alertsAdapter.add(expensesItem);
        }

        if (incomes.getAlerts().size() > 0) {
            DashboardAlertItem incomesItem = new DashboardAlertItem(DashboardActivity.this, incomes, TransactionType.RECEITA);
            alertsAdapter.add(incomesItem);
        }

        alertsAdapter.notifyChanged();
        // Setting the limit to the page count keeps every alert page alive while swiping.
        alertsPager.setOffscreenPageLimit(alertsAdapter.getCount());
        alertsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBudgets(List<Budget> budgets) {
        // The empty state is hidden before the items are set, which reverses showBudgetsEmpty.
        budgetsLayout.findViewById(R.id.budgetsEmptyState).setVisibility(View.GONE);

        budgetsAdapter.setItems(budgets);
        budgetsList.setVisibility(View.VISIBLE);
    }

    @Override
    public void handlePromoDay(int promoCount) {
        Ixreren.getSession().setPromoCount(promoCount);
        Ixreren.getSession().save();

        // With no saved date, it falls back to the start of today, so the current time is already
        // after it and the promo opens at once if online.
        DateTime promoDate = Ixreren.getSession().getFreePromoDate() == null ? DateTime.now().withTimeAtStartOfDay() : DateUtils.parseDate(Ixreren.getSession().getFreePromoDate());
        // After the promo shows, the next date is stored ten days ahead as yyyy-MM-dd; offline,
        // nothing opens and the saved date stays as it was.
        if (DateTime.now().isAfter(promoDate) && NetworkUtils.isConnected(this)) {
            startActivity(new Intent(DashboardActivity.this, FreeUsersPromoActivity.class));
            Ixreren.getSession().setFreePromoDate(DateTime.now().plusDays(10).toString("yyyy-MM-dd"));
            Ixreren.getSession().save();
        }
    }

    /**
     * The symbol and the number go into separate views, so balanceText holds only the formatted
     * value that toggleBalanceVisibility later parses.
     */
    private void showTotalBalance(long balance) {
        CurrencyFormatter currencyFormatter = new CurrencyFormatter(balance, Ixreren.getAccount().getSettings().getCurrencyObj().getCode());
        currencyText.setText(currencyFormatter.getCurrencySymbol());
        balanceText.setText(currencyFormatter.getFormattedValue());
        // A hidden balance passes 1, which forces the green header whatever the real sign is.
        if (Ixreren.getSession().isBalanceHidden()) {
            toggleImage.setImageResource(R.drawable.ic_visibility_off_white_24dp);
            animateBalanceColor(1);
        } else {
            toggleImage.setImageResource(R.drawable.ic_visibility_white_24dp);
            animateBalanceColor(balance);
        }
    }

    @Override
    public void saveCollectionTimestamp(int timestamp) {
        // apply writes asynchronously; the value is read back as "Collection-TS" by fetchData and
        // refreshData.
        prefs.edit().putInt("Collection-TS", timestamp).apply();
    }

    @Override
    public void saveUserPreferences(String country, int currencyId, boolean pushEnabled, Set<String> tags) {
        // String.valueOf turns a null country into the text "null".
        Ixreren.getSession().setCountry(String.valueOf(country));
        Ixreren.getSession().setSelectedIndex(currencyId);
        Ixreren.getSession().setNotificationsEnabled(pushEnabled);
        Ixreren.getSession().setSelectedTags(tags);
        // Saving these preferences also clears the sync-pending flag in the same save.
        Ixreren.getSession().setSyncPending(false);
        Ixreren.getSession().save();
    }

    @Override
    public void openEditDialog(Object item) {
        // The item is passed as an untyped Object, so EditItemDialog decides how to handle it.
        EditItemDialog editDialog = new EditItemDialog();
        editDialog.setItem(item);
        editDialog.show(getSupportFragmentManager(), "EditDialog");
    }
}
