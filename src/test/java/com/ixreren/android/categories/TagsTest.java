/*
 * Robolectric tests of the tag list screen that drive it through its views, menu and dialogs, then
 * check the server's tags through blocking TagService calls. Each test gets a fresh TestSession in
 * setUp, signed in with main as the dashboard, and the session is stopped in tearDown. Tests reach
 * TagsListActivity either by clicking through main's settings or by launching MainActivity with
 * the tags section extra and following the activity it starts. The view helpers all read the tags
 * field, so a test must assign it before calling newTagButton, enterName or row.
 */
package com.ixreren.android.categories;

import static com.ixreren.android.budgets.Flows.idleUntil;
import static com.ixreren.android.categories.CategoriesTest.idle;
import static com.ixreren.android.categories.CategoriesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreren.android.R;
import com.ixreren.android.StartApp;
import com.ixreren.android.TestSession;
import com.ixreren.android.features.main.MainActivity;
import com.ixreren.android.features.tags.TagsListActivity;
import com.ixreren.android.models.Tag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import api.ServiceFactory;
import api.TagService;

/** The tags section (the preferences' Tags row, MainActivity's "tags" section), with the server kept in step. */
@RunWith(RobolectricTestRunner.class)
public class TagsTest {
    /**
     * Started fresh before each test and stopped after it; it also supplies the signed-in
     * dashboard.
     */
    private TestSession session;
    /**
     * The activity signIn returns; openTagsFromPreferences clicks through its views, while
     * openTags builds its own MainActivity.
     */
    private Activity main;
    /**
     * The tag list screen under test, shared by the view helpers below.
     */
    private Activity tags;

    @Before
    public void setUp() throws Exception {
        session = TestSession.start();
        main = session.signIn();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private Activity openTags() throws Exception {
        // The app_section extra asks MainActivity for its tags section; setup takes it through
        // create, start and resume so that it has started the next activity by the time follow
        // looks for it.
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("app_section", "tags")).setup().get();
        Activity shown = StartApp.follow(main);
        assertTrue(shown instanceof TagsListActivity);
        idle(10);
        return shown;
    }

    /** Settings (the dashboard's avatar), the gear, then the Tags row of the preferences it shows. */
    private Activity openTagsFromPreferences() throws Exception {
        main.findViewById(R.id.imageAvatar).performClick();
        idle(15);
        main.findViewById(R.id.configButton).performClick();
        idle(15);
        ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("SettingsFragment").requireView()
                .findViewById(R.id.layoutContainerFragment).findViewById(R.id.settingsTag).performClick();
        // The Tags row starts an activity from main; follow returns it, and the assertion fails
        // the test if it is not the tag list.
        Activity shown = StartApp.follow(main);
        assertTrue(shown instanceof TagsListActivity);
        idle(10);
        return shown;
    }

    private static List<Tag> serverTags() {
        // Blocks for the first list the server emits, using the session's headers; callers read
        // index 0, so they rely on a tag being present.
        return ServiceFactory.createService(TagService.class).listTags(ServiceFactory.buildHeaders()).blockingFirst();
    }

    private static void serverTag(String name) {
        Tag tag = new Tag();
        tag.setName(name);
        // Creates the tag on the server without the screen; blockingFirst waits for the response,
        // so the tag exists before the screen opens.
        ServiceFactory.createService(TagService.class).createTag(ServiceFactory.buildHeaders(), tag).blockingFirst();
    }

    private void newTagButton() throws InterruptedException {
        // Clicks the options-menu item through the Robolectric shadow; callers idle afterwards
        // themselves.
        shadowOf(tags).clickMenuItem(R.id.newTagButton);
    }

    private void enterName(String name) throws Exception {
        // The name dialog is looked up by the fragment tag input; if none is shown, the next line
        // fails with a null pointer exception.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) tags).getSupportFragmentManager().findFragmentByTag("input");
        ((EditText) dialog.getDialog().findViewById(R.id.inputText)).setText(name);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(20);
    }

    /**
     * Only the children currently laid out are searched, and contains matches substrings, so the
     * first row whose texts include the name is returned.
     */
    private View row(String name) {
        RecyclerView list = tags.findViewById(R.id.listTags);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        // The message carries the whole list's texts to show what was on screen instead.
        throw new AssertionError("no tag " + name + " in " + texts(list));
    }

    @Test
    public void createsRenamesAndDeletesTag() throws Exception {
        tags = openTagsFromPreferences();
        // A new account starts with no tags, so the empty-list text shows.
        assertTrue(texts(tags.getWindow().getDecorView()).contains("Você ainda não tem tags"));
        newTagButton();
        idle(5);
        enterName("viagem");
        // The dialog's OK reaches the server: the only tag there now carries the typed name.
        assertEquals("viagem", serverTags().get(0).getName());
        // The row's edit icon opens the same input dialog, so enterName serves for the rename too.
        row("viagem").findViewById(R.id.edit).performClick();
        idle(5);
        enterName("férias");
        assertEquals("férias", serverTags().get(0).getName());
        // Delete asks for confirmation in a dialog under the same input tag, whose positive button
        // is clicked next.
        row("férias").findViewById(R.id.delete).performClick();
        idle(5);
        ((AlertDialog) ((DialogFragment) ((FragmentActivity) tags).getSupportFragmentManager().findFragmentByTag("input"))
                .getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(20);
        // After the delete the server holds no tag and the screen shows the empty-list text again.
        assertTrue(serverTags().isEmpty());
        assertTrue(texts(tags.getWindow().getDecorView()).contains("Você ainda não tem tags"));
    }

    /** The free plan shows the three oldest tags and opens the plans screen instead of a fourth. */
    @Test
    public void freePlanStopsAtThreeTags() throws Exception {
        // Four tags go to the server before the screen opens, one more than the three the free
        // plan shows.
        serverTag("a");
        serverTag("b");
        serverTag("c");
        serverTag("d");
        tags = openTags();
        // Splitting on newlines gives whole entries, so contains checks exact equality and the
        // name c does not match inside other text.
        List<String> shown = java.util.Arrays.asList(texts(tags.findViewById(R.id.listTags)).split("\n"));
        // The screen lists the stored tags; when the main screen's sync of them hadn't ended yet, the
        // user pulls the list to get the server's.
        for (int i = 0; i < 40 && !shown.contains("c"); i++) {
            // Every tenth pass (i = 9, 19, 29 and 39) pulls the list to refresh; after 40 passes
            // the assertion below runs regardless.
            if (i % 10 == 9) com.ixreren.android.budgets.Flows.pull(tags.findViewById(R.id.swipeLayout));
            idle(5);
            shown = java.util.Arrays.asList(texts(tags.findViewById(R.id.listTags)).split("\n"));
        }
        // The three oldest, a to c, show; d must not, and the shown entries go in the failure
        // message.
        assertTrue(shown.toString(), shown.contains("c") && !shown.contains("d"));
        newTagButton();
        idle(5);
        // At the limit the new-tag item opens no name dialog but starts another activity, and the
        // server still holds all four tags.
        assertNull(((FragmentActivity) tags).getSupportFragmentManager().findFragmentByTag("input"));
        Intent next = shadowOf(tags).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(4, serverTags().size());
    }

    /** A free user taps "new tag" as the screen opens, before its list is in: nothing happens; once it is, the name is asked. */
    @Test
    public void newTagTappedBeforeTheListIsInIsIgnored() throws Exception {
        // Only MainActivity is fully set up; the activity it starts is taken from its shadow and
        // built by hand below.
        Activity home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("app_section", "tags")).setup().get();
        // The screen is up and its load of the stored tags is under way, not yet on the screen.
        ActivityController<TagsListActivity> screen = Robolectric.buildActivity(TagsListActivity.class,
                shadowOf(home).getNextStartedActivity()).create().start().resume();
        // visible is held back until after the first tap, so the tap lands while the list is still
        // loading.
        tags = screen.get();
        newTagButton();
        // The early tap gives neither the name dialog nor a started activity.
        assertNull(((FragmentActivity) tags).getSupportFragmentManager().findFragmentByTag("input"));
        assertNull(shadowOf(tags).getNextStartedActivity());
        screen.visible();
        // Waits for the empty-list text, so the second tap comes only after the list is in.
        idleUntil(() -> texts(tags.getWindow().getDecorView()).contains("Você ainda não tem tags"));
        assertTrue(texts(tags.getWindow().getDecorView()).contains("Você ainda não tem tags"));
        newTagButton();
        idle(5);
        // With the list loaded and empty, the same tap now opens the name dialog.
        assertNotNull(((FragmentActivity) tags).getSupportFragmentManager().findFragmentByTag("input"));
    }
}
