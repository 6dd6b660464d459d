/*
 * App widget provider that binds four buttons on each update. One button opens MainActivity, and
 * the other three open EditTransactionActivity with the action ADD_EXPENSE, ADD_EARNING or
 * ADD_TRANSFER. Each button gets its own immutable PendingIntent with a distinct request code. The
 * resulting RemoteViews are then pushed to the widget ids.
 */
package com.ixreren.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixreren.android.R;
import com.ixreren.android.features.main.MainActivity;
import com.ixreren.android.features.transactions.EditTransactionActivity;

public class AddWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context p_context, AppWidgetManager p_appWidgetManager, int[] p_appWidgetIds) {
        final int N = p_appWidgetIds.length;

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            // The views do not depend on i, and updateAppWidget receives the whole id array. Each
            // pass therefore gives every widget the same layout and click bindings, so three
            // widgets receive three identical updates.
            RemoteViews views = new RemoteViews(p_context.getPackageName(), R.layout.add_widget);

            Intent openAppIntent = new Intent(p_context, MainActivity.class);
            Intent newExpConfIntent =
                    new Intent(p_context, EditTransactionActivity.class);
            Intent newEarnConfIntent =
                    new Intent(p_context, EditTransactionActivity.class);
            Intent newTransConfIntent =
                    new Intent(p_context, EditTransactionActivity.class);

            newExpConfIntent.setAction("ADD_EXPENSE").putExtra("start", true); // to prevent it from ignoring equal Intent filters
            newEarnConfIntent.setAction("ADD_EARNING").putExtra("start", true);
            newTransConfIntent.setAction("ADD_TRANSFER").putExtra("start", true);

            // The distinct request codes 1231 to 1234 keep the four PendingIntents separate.
            // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing PendingIntent.
            // FLAG_IMMUTABLE stops the launcher from altering the intent.
            PendingIntent pendingOpenAppIntent = PendingIntent.getActivity(p_context, 1231, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            PendingIntent pendingNewExp = PendingIntent.getActivity(p_context, 1232, newExpConfIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pendingNewEarn = PendingIntent.getActivity(p_context, 1233, newEarnConfIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pendingNewTrans = PendingIntent.getActivity(p_context, 1234, newTransConfIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Attach an on-click listener to the "Open App" button
            views.setOnClickPendingIntent(R.id.openAppButton, pendingOpenAppIntent);

            // Attach an on-click listener to each add button
            views.setOnClickPendingIntent(R.id.addExpenseButton, pendingNewExp);
            views.setOnClickPendingIntent(R.id.addEarningButton, pendingNewEarn);
            views.setOnClickPendingIntent(R.id.addTransferButton, pendingNewTrans);

            // Tell the AppWidgetManager to perform an update on all of this provider's app widgets
            AppWidgetManager.getInstance(p_context).updateAppWidget(p_appWidgetIds, views);
        }
    }
}
