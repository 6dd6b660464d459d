/*
 * Tests the categories section end to end against the session's server: creating, renaming, adding
 * subcategories, deleting with transactions moved, archiving, choosing essential categories, and
 * the free plan's lock. Each test starts signed in on an account switched to non-fixed categories,
 * with the server's list stored on the device. openCategories launches the section through an
 * ActivityController kept in shown, so tests can recreate, pause and resume it. Results are
 * checked both in the visible texts and by reading categories back from the server.
 */
package com.ixreren.android.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import api.CategoryService;
import api.ServiceFactory;
import api.SyncFlags;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.StartApp;
import com.ixreren.android.TestSession;
import com.ixreren.android.features.categories.balance.SelectEssentialCategoriesActivity;
import com.ixreren.android.features.transactions.EditTransactionActivity;
import com.ixreren.android.models.Category;
import com.ixreren.android.models.dao.CategoryDAO;
import java.time.Duration;
import java.util.List;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The categories section, opened from the dashboard's categories card, with the server kept in step. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    /**
     * Started and signed in before each test, and stopped after it.
     */
    private TestSession session;
    private Activity main;
    /**
     * Controller of the activity that openCategories last built; tests use it to recreate, pause
     * or resume that screen.
     */
    private ActivityController<? extends Activity> shown;

    @Before
    public void setUp() throws Exception {
        session = TestSession.start();
        // Called before signing in, so the sign-in load runs with every sync flag set.
        SyncFlags.markAllNeedSync(); // as the login presenter does before the first load
        main = session.signIn();
        // An account without fixed categories, switched on the server (a new user's has them).
        send("PUT", "user_accounts/" + Ixreren.getUserAccount().getRemoteID(), "{\"user_account\":{\"fixed_categories\":false}}");
        // Mirrors on the device the setting just sent to the server, so the app treats the account
        // as having non-fixed categories without another fetch.
        Ixreren.getUserAccount().setFixedCategories(false);
        // Replaces the device's categories with the server's list, which these tests expect to
        // contain Alimentação, Casa and Lazer.
        new CategoryDAO().updateAll(Ixreren.getUserAccount().getRemoteID(), serverCategories());
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Each step runs 100 ms of looper time and then sleeps 25 ms, so background work can post its
     * results.
     */
    static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    /** Opens the categories section as the dashboard card does; {@link #shown} drives it as Android does. */
    Activity openCategories() throws Exception {
        // The card's click records the intent instead of starting the activity. The loop below
        // polls for it for up to 40 idle steps.
        main.findViewById(R.id.layoutCategories).performClick();
        Intent intent = null;
        for (int i = 0; i < 40 && intent == null; i++) {
            idle(1);
            intent = shadowOf(main).getNextStartedActivity();
        }
        // The activity is built from the recorded intent's component class, with that intent, and
        // driven through setup. Keeping the controller lets the lifecycle be driven later.
        shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        idle(20);
        return shown.get();
    }

    static List<Category> serverCategories() {
        // Fetches the current category list from the server with the signed-in headers, blocking
        // until it arrives.
        return ServiceFactory.createService(CategoryService.class).listCategories(ServiceFactory.buildHeaders()).blockingGet();
    }

    static Category serverCategory(String name) {
        // Matches on the original name and returns null when no category has it, which the rename
        // and delete tests assert.
        for (Category c : serverCategories()) if (name.equals(c.getOriginalName())) return c;
        return null;
    }

    /** The visible texts under the view, one a line. */
    static String texts(View view) {
        // A hidden view contributes nothing, and neither do its children; empty texts are skipped
        // too.
        if (!view.isShown()) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The row of the first list whose name shows the text. */
    static View row(Activity list, String name) {
        // Only rows currently laid out as children of the list are searched, and the name must
        // match the categoryName text exactly.
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            TextView text = child.findViewById(R.id.categoryName);
            if (text != null && name.contentEquals(text.getText())) return child;
        }
        // Fails the test when no bound row shows the name, so a call alone serves as an assertion
        // that the row exists.
        throw new AssertionError("no row " + name);
    }

    /** Creates a category on the server as the app's own service does. */
    static Category newCategory(String name, long parentId) {
        Category category = new Category();
        category.setName(name);
        // The rename test checks that this color stays on the category after a new name is saved.
        category.setColor("5096DE");
        category.setGroupId("none");
        category.setAvailable(true);
        // A parent id of 0 is used here for top-level categories.
        category.setParentId(parentId);
        return ServiceFactory.createService(CategoryService.class).createCategory(ServiceFactory.buildHeaders(), category).blockingGet();
    }

    /** Sends JSON (or nothing) with the signed-in user's headers; returns the server's answer. */
    String send(String method, String path, String json) throws Exception {
        Request request = new Request.Builder().url(session.server.root() + "/mobile/v21/" + path)
                .headers(Headers.of(ServiceFactory.buildHeaders()))
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            // Fails on any status other than 200, giving the response body as the message.
            assertEquals(body, 200, response.code());
            return body;
        }
    }

    static JsonObject object(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * Returns null when no fragment carries the tag, which tests assert to show that a sheet did
     * not open.
     */
    static Object fragment(Activity activity, String tag) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void createsCategoryFromListToolbar() throws Exception {
        Activity list = openCategories();
        assertTrue(texts(list.getWindow().getDecorView()).contains("Alimentação"));
        // On the list screen, the toolbar item with this id starts the screen for a new category.
        list.findViewById(R.id.toolbarItemDelete).performClick();
        Activity edit = StartApp.follow(list);
        ((EditText) edit.findViewById(R.id.categoryName)).setText("viagens");
        ((RecyclerView) edit.findViewById(R.id.listColor)).getChildAt(3).performClick();
        edit.findViewById(R.id.buttonSave).performClick();
        idle(20);
        // A successful save closes the edit screen.
        assertTrue(edit.isFinishing());
        // The name was typed in lower case but is looked up as Viagens, so the server is expected
        // to store it capitalised.
        assertEquals("FFA490", serverCategory("Viagens").getColor());
        // A freshly opened list must show the new category's row, or row fails.
        row(openCategories(), "Viagens");
    }

    @Test
    public void renamesCategoryFromItsRow() throws Exception {
        newCategory("Viagens", 0);
        Activity list = openCategories();
        // Tapping the row opens the edit screen for that category.
        row(list, "Viagens").performClick();
        Activity edit = StartApp.follow(list);
        ((EditText) edit.findViewById(R.id.categoryName)).setText("férias");
        edit.findViewById(R.id.buttonSave).performClick();
        idle(20);
        assertTrue(edit.isFinishing());
        // After the rename the old name is gone from the server, and the new one is stored
        // capitalised with its color unchanged.
        assertNull(serverCategory("Viagens"));
        assertEquals("5096DE", serverCategory("Férias").getColor());
    }

    @Test
    public void addsSubcategoryFromRow() throws Exception {
        Activity list = openCategories();
        row(list, "Casa").findViewById(R.id.addSubCategory).performClick();
        idle(5);
        // The list activity's first fragment is the page whose child manager hosts the subcategory
        // dialog.
        Fragment page = ((FragmentActivity) list).getSupportFragmentManager().getFragments().get(0);
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("SubCategoryDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.subCategoryName)).setText("Aluguel");
        dialog.getDialog().findViewById(R.id.buttonSave).performClick();
        idle(20);
        // The new subcategory's parent on the server is Casa, and its name now appears on the
        // list.
        assertEquals(serverCategory("Casa").getRemoteId(), serverCategory("Aluguel").getParentId());
        assertTrue(texts(list.getWindow().getDecorView()).contains("Aluguel"));
        // a category with subcategories is not offered for deletion: a warning shows instead
        row(list, "Casa").performClick();
        Activity edit = StartApp.follow(list);
        edit.findViewById(R.id.toolbarItemDelete).performClick();
        idle(5);
        // No delete sheet opens for a category that has a subcategory; a dialog shows instead.
        assertNull(fragment(edit, "CategoryDeleteBottomSheet"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The user opens "add subcategory" on a row, then the screen is recreated (rotation): the list is back, the dialog is gone. */
    @Test
    public void subcategoryDialogClosesWhenScreenIsRecreated() throws Exception {
        Activity list = openCategories();
        row(list, "Casa").findViewById(R.id.addSubCategory).performClick();
        idle(5);
        assertNotNull(((FragmentActivity) list).getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("SubCategoryDialog"));
        // Recreating through the controller rebuilds the activity as a rotation does, so
        // shown.get() then returns a new instance.
        shown.recreate();
        idle(20);
        Activity again = shown.get();
        assertTrue(again != list && !again.isFinishing());
        row(again, "Casa");
        Fragment page = ((FragmentActivity) again).getSupportFragmentManager().getFragments().get(0);
        // After recreation the page holds no subcategory dialog, and no dialog is left showing.
        assertNull(page.getChildFragmentManager().findFragmentByTag("SubCategoryDialog"));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deletesCategoryMovingItsTransactions() throws Exception {
        long viagens = newCategory("Viagens", 0).getRemoteId();
        // Creates an account so the transaction below has one to belong to; the answer's id is
        // read from the JSON.
        long account = object(send("POST", "accounts", "{\"account\":{\"name\":\"Carteira\",\"kind\":\"checking_account\"}}")).get("id").getAsLong();
        // A settled expense of −5000 cents in Viagens that must be moved to another category when
        // Viagens is deleted.
        send("POST", "transactions", "{\"transaction\":{\"description\":\"Hotel\",\"date\":\"2026-12-01\",\"amount_in_cents\":-5000,"
                + "\"activity_type\":0,\"done\":true,\"tag_id\":" + viagens + ",\"account_id\":" + account + "}}");
        Activity list = openCategories();
        row(list, "Viagens").performClick();
        Activity edit = StartApp.follow(list);
        edit.findViewById(R.id.toolbarItemDelete).performClick();
        idle(5);
        DialogFragment sheet = (DialogFragment) fragment(edit, "CategoryDeleteBottomSheet");
        View delete = sheet.requireView().findViewById(R.id.buttonDelete);
        // Delete stays disabled until a category to receive the transactions has been chosen.
        assertFalse(delete.isEnabled());
        sheet.requireView().findViewById(R.id.lCategorySelect).performClick();
        idle(10);
        // The picker is a dialog fragment in the sheet's child manager; the loop finds the bound
        // row whose texts include Lazer.
        DialogFragment picker = (DialogFragment) sheet.getChildFragmentManager().findFragmentByTag("categoryPicker");
        RecyclerView choices = picker.requireView().findViewById(R.id.recyclerView);
        View lazer = null;
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (texts(choices.getChildAt(i)).contains("Lazer")) lazer = choices.getChildAt(i);
        }
        lazer.performClick();
        idle(5);
        assertTrue(delete.isEnabled());
        delete.performClick();
        idle(5);
        // The last dialog asks for a final confirmation; the button with this id accepts the
        // deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_accept_value).performClick();
        idle(20);
        assertTrue(edit.isFinishing());
        assertNull(serverCategory("Viagens"));
        // Reads back the transactions for the month of the expense; its tag_id must now be Lazer's
        // server id.
        String moved = send("GET", "transactions?start_date=2026-12-01&end_date=2026-12-31", null);
        assertTrue(moved, moved.contains("\"tag_id\":" + serverCategory("Lazer").getRemoteId()));
    }

    @Test
    public void choosesEssentialCategories() throws Exception {
        // The dashboard's balance card opens it; that card isn't shown here yet
        Activity essentials = Robolectric.buildActivity(SelectEssentialCategoriesActivity.class).setup().get();
        idle(10);
        RecyclerView list = essentials.findViewById(R.id.recyclerView);
        // Saving with nothing chosen shows a fragment tagged message and leaves Casa
        // non-essential.
        essentials.findViewById(R.id.layoutButton).performClick();
        idle(5);
        assertNotNull(fragment(essentials, "message"));
        assertFalse(serverCategory("Casa").isEssential());
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row's texts start with its category name; tapping the item view inside the Casa
            // row selects it.
            if (texts(list.getChildAt(i)).startsWith("Casa")) list.getChildAt(i).findViewById(R.id.item).performClick();
        }
        essentials.findViewById(R.id.layoutButton).performClick();
        idle(20);
        // The second save closes the screen and marks only Casa as essential on the server, while
        // Lazer stays non-essential.
        assertTrue(essentials.isFinishing());
        assertTrue(serverCategory("Casa").isEssential());
        assertFalse(serverCategory("Lazer").isEssential());
    }

    /** The free plan keeps the given categories and locks the user's own behind the plans screen. */
    @Test
    public void freePlanLocksOwnCategories() throws Exception {
        newCategory("Academia", 0);
        // Casa, one of the given categories, shows no PREMIUM label on its row.
        assertFalse(texts(row(openCategories(), "Casa")).contains("PREMIUM"));
        Activity essentials = Robolectric.buildActivity(SelectEssentialCategoriesActivity.class).setup().get();
        idle(10);
        RecyclerView list = essentials.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).startsWith("Academia")) list.getChildAt(i).findViewById(R.id.item).performClick();
        }
        // Tapping the user's own category Academia starts another activity instead of selecting
        // it.
        assertNotNull(shadowOf(essentials).getNextStartedActivity());
    }

    @Test
    public void refusesEmptyName() throws Exception {
        Activity list = openCategories();
        list.findViewById(R.id.toolbarItemDelete).performClick();
        Activity edit = StartApp.follow(list);
        // The server's category count, taken before saving, must be unchanged after the rejected
        // save.
        int before = serverCategories().size();
        ((EditText) edit.findViewById(R.id.categoryName)).setText("");
        edit.findViewById(R.id.buttonSave).performClick();
        idle(10);
        // An empty name sets an error on the field and keeps the screen open.
        assertNotNull(((EditText) edit.findViewById(R.id.categoryName)).getError());
        assertFalse(edit.isFinishing());
        assertEquals(before, serverCategories().size());
    }

    /** Disabling needs the account's feature flag; a disabled category moves to the archive and leaves the pickers. */
    @Test
    public void disablesCategoryWhichLeavesTransactionPicker() throws Exception {
        long account = Ixreren.getUserAccount().getRemoteID();
        // Turns on the account's flag on the server, then mirrors it on the device so the edit
        // screen offers disabling.
        send("PUT", "user_accounts/" + account, "{\"user_account\":{\"test_categories\":true}}");
        Ixreren.getUserAccount().setFeatureFlag(true);
        Activity list = openCategories();
        row(list, "Lazer").performClick();
        // The list is paused while the edit screen is on top and resumed afterwards, so it goes
        // through the same steps as when the user returns to it.
        shown.pause(); // the edit screen covers the list
        Activity edit = StartApp.follow(list);
        edit.findViewById(R.id.toolbarItemFiled).performClick();
        idle(5);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDisable).performClick();
        idle(20);
        assertTrue(edit.isFinishing());
        // Disabling sets available to false on the server and closes the edit screen.
        assertFalse(serverCategory("Lazer").isAvailable());
        shown.resume(); // back on the list, which reloads
        idle(20);
        // After resuming, Lazer is listed only in the archive list, not in the main list.
        assertTrue(texts(list.findViewById(R.id.recyclerViewArchive)).contains("Lazer"));
        assertFalse(texts(list.findViewById(R.id.recyclerView)).contains("Lazer"));
        Activity form = Robolectric.buildActivity(EditTransactionActivity.class).setup().get();
        idle(5);
        form.findViewById(R.id.layoutCategory).performClick();
        idle(10);
        // A new transaction form's category picker offers Casa but not the disabled Lazer.
        String choices = texts(((DialogFragment) fragment(form, "categoryPicker")).requireView());
        assertTrue(choices, choices.contains("Casa"));
        assertFalse(choices, choices.contains("Lazer"));
    }
}
