/*
 * Tests the transactions list and the sheets around it against the server from TxFlow. It covers
 * the filter sheet and its filter bar, the details sheet's paid toggle online and offline, the
 * long press with its options and duplicate action, and image attachments: picked in the editor,
 * uploaded, then viewed in ImageActivity. The list field holds the fragment from the latest
 * openList call, and row, rows and the sheet lookups read from it, so each test opens the list
 * after saving its transactions. Helpers fill the editor without saving, simulate a finger long
 * press, and answer the editor's image request.
 */
package com.ixreren.android.transactions;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreren.android.R;
import com.ixreren.android.StartApp;
import com.ixreren.android.activities.transactions.ImageActivity;
import com.ixreren.android.models.Attachment;
import com.ixreren.android.models.Tag;
import com.ixreren.android.models.Transaction;
import com.ixreren.android.models.dao.TransactionDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import app.tags.TagRepository;
import app.transactions2.TransactionsListFragment;
import bottomsheet.TransactionDetailsDialog;

/** The transactions list's filter sheet, the details sheet (paid/unpaid), the long press's options, duplicate, and attachments from the editor to ImageActivity. */
@RunWith(RobolectricTestRunner.class)
public class TransactionJobsTest extends TxFlow {

    /**
     * Set by openList and null until then, so row and rows need openList first.
     */
    private TransactionsListFragment list;

    /**
     * Fills the editor but does not save, so callers can save or attach files first. The earning
     * type is chosen before the amount is typed.
     */
    private Activity add(String amount, String description, boolean earning) throws Exception {
        Activity editor = newTransaction();
        if (earning) {
            editor.findViewById(R.id.typeEarning).performClick();
            idle(5);
        }
        type(editor, R.id.inputAmount, amount);
        type(editor, R.id.inputDescription, description);
        return editor;
    }

    private void openList() throws Exception {
        // true opens the list in list mode, not the summary view it first shows.
        list = openList(true);
    }

    private View rows() throws Exception {
        RecyclerView rows = list.getView().findViewById(R.id.transactionsList);
        // Waits up to 60 idles for the adapter to have items, then 5 more. It returns the list
        // laid out so its rows can be searched.
        for (int i = 0; i < 60 && rows.getAdapter().getItemCount() == 0; i++) idle(1);
        idle(5);
        return laidOut(rows);
    }

    private View row(String description) throws Exception {
        return row(list, description);
    }

    @Test
    public void filterSheetNarrowsTheList() throws Exception {
        // One expense and one earning give the type filter something to remove.
        save(add("10,00", "Padaria", false));
        save(add("2.000,00", "Salário", true));
        openList();
        assertNotNull(find(rows(), "Padaria"));

        tapBarButton(list, R.id.action_filter);
        idle(5);
        DialogFragment sheet = (DialogFragment) list.getChildFragmentManager().findFragmentByTag("filterBottomSheet");
        ((View) find(laidOut(sheet.getView().findViewById(R.id.recyclerViewType)), "Receitas").getParent()).performClick();
        // Choosing Receitas and applying leaves only the earning, Salário.
        sheet.getView().findViewById(R.id.buttonApplyFilters).performClick();
        idle(10);
        View filtered = rows();
        assertNotNull(find(filtered, "Salário"));
        assertNull(find(filtered, "Padaria"));

        // Clearing the filters brings the expense back.
        list.getView().findViewById(R.id.btnClearFilters).performClick();
        assertNotNull(find(rows(), "Padaria"));
    }

    /** The user picks a tag, then a status, in the filter sheet: the filter bar names both. */
    @Test
    public void filterBarNamesTheTagsAndTheStatus() throws Exception {
        Tag tag = new Tag();
        tag.setName("Viagem");
        new TagRepository().createTag(tag).blockingFirst();  // as the tags screen stores it
        save(add("10,00", "Padaria", false));
        openList();

        tapBarButton(list, R.id.action_filter);
        DialogFragment sheet = (DialogFragment) list.getChildFragmentManager().findFragmentByTag("filterBottomSheet");
        // A tag and then a status are chosen. The bar names the kinds, Tag and Situação, not the
        // values Viagem or Pagas.
        tapRow(sheet.getView().findViewById(R.id.recyclerViewTags), "Viagem");
        tapRow(sheet.getView().findViewById(R.id.recyclerViewStatus), "Pagas");
        sheet.getView().findViewById(R.id.buttonApplyFilters).performClick();
        TextView filter = list.getView().findViewById(R.id.filterDefinition);
        // Polls until the bar has any text.
        for (int i = 0; i < 100 && filter.length() == 0; i++) idle(1);
        assertEquals("Filtro: Tag, Situação", filter.getText().toString());
    }

    @Test
    public void detailsSheetMarksPaidAndUnpaid() throws Exception {
        save(add("10,00", "Padaria", false));
        openList();
        row("Padaria").performClick();
        idle(5);
        Dialog details = ShadowDialog.getLatestDialog();
        // The starting paid state is read rather than assumed, so the test holds whichever way
        // saving set it.
        boolean paid = onServer("Padaria").isDone();
        details.findViewById(R.id.doneButton).performClick();
        // Waits up to 400 idles for the server value to flip. Both the server row and the local
        // row must then hold the new value.
        for (int i = 0; i < 400 && onServer("Padaria").isDone() == paid; i++) idle(1);
        assertEquals(!paid, onServer("Padaria").isDone());
        assertEquals(!paid, new TransactionDAO().select("description = ?", new String[]{"Padaria"}).get(0).isDone());

        // Offline the change stays in the local database, unsynced, until the next sync.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored after the offline step.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        details.findViewById(R.id.doneButton).performClick();
        // Waits for the local row to return to the starting value, then restores the network. The
        // server still holds the flipped value.
        for (int i = 0; i < 400 && new TransactionDAO().select("description = ?", new String[]{"Padaria"}).get(0).isDone() != paid; i++) idle(1);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        Transaction local = new TransactionDAO().select("description = ?", new String[]{"Padaria"}).get(0);
        assertEquals(paid, local.isDone());
        assertEquals(!paid, onServer("Padaria").isDone());
    }

    @Test
    public void duplicateOpensTheEditorOnACopy() throws Exception {
        save(add("10,00", "Padaria", false));
        openList();
        row("Padaria").performLongClick();
        idle(5);
        DialogFragment options = (DialogFragment) list.getChildFragmentManager().findFragmentByTag("optionsDialog");
        // Duplicate starts the editor from the main activity on a copy. Saving it gives two
        // Padaria rows, both on the server and locally.
        options.getView().findViewById(R.id.duplicate).performClick();
        Activity editor = StartApp.follow(main);
        idle(10);
        save(editor);
        int copies = 0;
        for (Transaction t : serverTransactions()) if ("Padaria".equals(t.getDescription())) copies++;
        assertEquals(2, copies);
        assertEquals(2, new TransactionDAO().select("description = ?", new String[]{"Padaria"}).size());
    }

    /** A long press with the finger: down, held past the long-press time, then lifted. */
    private static void longPress(View view) throws InterruptedException {
        // Both events share the same down time. Between them the main looper advances by the
        // long-press timeout plus the tap timeout plus 100 ms, so the long press fires before the
        // up event.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle(5);
    }

    /** The user long-presses a row of the list as it first shows (the summary), then in list mode, and lifts the finger: the options open, and the details sheet does not. */
    @Test
    public void longPressOpensTheOptionsAndNotTheDetails() throws Exception {
        save(add("10,00", "Padaria", false));
        // Runs twice, first in the summary view and then in list mode. Each pass opens the list
        // afresh and dismisses the options before the next.
        for (boolean listMode : new boolean[]{false, true}) {
            list = openList(listMode);
            longPress(row("Padaria"));
            DialogFragment options = (DialogFragment) list.getChildFragmentManager().findFragmentByTag("optionsDialog");
            assertTrue(options != null && options.getDialog().isShowing());
            // Every shown dialog is checked, so a details sheet opened by the same touch fails the
            // test.
            for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse("the details sheet opened too", shown instanceof TransactionDetailsDialog);
            options.dismiss();
            idle(5);
        }
    }

    /** The editor's attachment list (AttachmentAdapter): the files, then the "add" row. */
    private static ViewGroup attachments(Activity editor) {
        // Laid out so its rows exist; the last child is the add row.
        return (ViewGroup) laidOut(editor.findViewById(R.id.recyclerAttachments));
    }

    /** Answers the editor's image request (ACTION_GET_CONTENT) with a picture; returns the first attachment row's text. */
    private static String pickImage(Activity editor, int result) throws Exception {
        // The editor's request is peeked, not consumed, and must be ACTION_GET_CONTENT.
        Intent pick = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = new File(editor.getCacheDir(), "recibo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a fresh 8x8 PNG to the cache directory on each call.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result code is passed through. RESULT_OK adds the file, while RESULT_CANCELED leaves
        // the first row as the add row.
        shadowOf(editor).receiveResult(pick, result, new Intent().setData(Uri.fromFile(image)));
        idle(5);
        return ((TextView) attachments(editor).getChildAt(0).findViewById(R.id.imageName)).getText().toString();
    }

    @Test
    public void attachesAnImageAndImageActivityShowsIt() throws Exception {
        Activity editor = add("80,00", "Farmácia", false);
        ViewGroup rows = attachments(editor);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        String name = pickImage(editor, Activity.RESULT_OK);
        // The stored name ends in .jpg, even though a PNG was picked.
        assertTrue(name, name.endsWith(".jpg"));
        save(editor);
        Transaction saved = onServer("Farmácia");
        assertEquals(name, saved.getListAttachments().get(0).getFileName());
        // The adapter uploaded the picked bytes to the storage, at attachments/<uuid>/<name>.
        try (InputStream in = new URL(session.server.root() + "/storage/" + Attachment.BUCKET + "/attachments/" + saved.getUuid() + "/" + name).openStream()) {
            // The bytes downloaded from storage must equal the picked file's bytes exactly.
            assertArrayEquals(Files.readAllBytes(new File(editor.getCacheDir(), "recibo.png").toPath()), in.readAllBytes());
        }

        // The attachment is then opened from the details sheet. ImageActivity's first pager page
        // must carry the file name as its content description and hold a drawable.
        openList();
        row("Farmácia").performClick();
        idle(5);
        find(ShadowDialog.getLatestDialog().findViewById(R.id.attachmentsLayout), name).performClick();
        Activity viewer = StartApp.follow(main);
        assertEquals(ImageActivity.class, viewer.getClass());
        idle(20);
        ImageView page = (ImageView) ((ViewGroup) viewer.findViewById(R.id.photoPager)).getChildAt(0);
        assertEquals(name, page.getContentDescription());
        assertNotNull(page.getDrawable());
    }

    @Test
    public void detailsSheetAddsAnAttachmentToASavedTransaction() throws Exception {
        save(add("10,00", "Padaria", false));
        openList();
        row("Padaria").performClick();
        idle(5);
        ShadowDialog.getLatestDialog().findViewById(R.id.viewClickAttachments).performClick();
        Activity editor = StartApp.follow(main);
        // A canceled pick comes first, so the first row still reads Adicionar anexo. The second
        // pick is accepted and adds the file.
        assertEquals("Adicionar anexo", pickImage(editor, Activity.RESULT_CANCELED));
        String name = pickImage(editor, Activity.RESULT_OK);
        save(editor);
        assertTrue(editor.isFinishing());
        assertEquals(name, onServer("Padaria").getListAttachments().get(0).getFileName());
        // The local row has one attachment, matching the server.
        assertEquals(1, new TransactionDAO().select("description = ?", new String[]{"Padaria"}).get(0).getListAttachments().size());

        // Marking it paid sends the attachment list again: the server keeps one copy.
        row("Padaria").performClick();
        idle(5);
        // Marking the transaction paid sends the attachment list again, and the server must still
        // hold exactly one.
        boolean paid = onServer("Padaria").isDone();
        ShadowDialog.getLatestDialog().findViewById(R.id.doneButton).performClick();
        for (int i = 0; i < 400 && onServer("Padaria").isDone() == paid; i++) idle(1);
        assertEquals(1, onServer("Padaria").getListAttachments().size());
    }
}
