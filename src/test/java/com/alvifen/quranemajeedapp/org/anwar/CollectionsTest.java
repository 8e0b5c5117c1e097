/*
 * Robolectric tests for named collections of ayat and mushaf positions, driven through the
 * AppDriver helpers. Items are added from the ayah reader's options or from the mushaf text
 * options. Each add goes through a "Create Collection" dialog or a pick of an existing collection,
 * and then an optional comment dialog. The tests read the results back on home tab 4, on
 * CollectionsViewActivity and on CollectionsItemViewActivity, and open each item to check that it
 * returns to its saved place. The create() helper asserts that the latest dialog is a create
 * dialog before typing into it, so it must be called only while one is showing.
 */
package com.alvifen.quranemajeedapp.org.anwar;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.alvifen.quranemajeedapp.org.anwar.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.activities.collections.CollectionsItemViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.collections.CollectionsViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahMushafActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    /**
     * The toast that confirms a successful add, whether or not a comment was entered.
     */
    private static final String ADDED = "Added to collection successfully";

    /** Collections: add an ayah, a surah and a parah position, list and filter, open each, delete. */
    @Test
    public void addListOpenAndDeleteCollectionItems() {
        MainActivity home = launch();

        // an ayah from the reader: no collection yet, so the create dialog comes at once
        tapRow(list(home, 0), 0);
        AyahListActivity reader = start(next(AyahListActivity.class));
        tapRow(reader.findViewById(R.id.ayah_recycler_view), 2);
        pick("Add to Collection");
        // A whitespace-only name is refused with a toast. The next create() still finds a create
        // dialog as the latest one.
        create("  ");
        assertEquals("Invalid Input. Please Try again", ShadowToast.getTextOfLatestToast());
        create("Duas");
        // After a valid name a comment dialog follows, and the add completes once a comment is
        // entered.
        assertEquals("Add Comment", title());
        enter("on mercy");
        assertEquals(ADDED, ShadowToast.getTextOfLatestToast());

        // a surah position from the mushaf: a new collection, a duplicate name refused, no comment
        tapRow(list(home, 1), 1);
        AyahMushafActivity surah = start(next(AyahMushafActivity.class));
        // Records offset 300 so it can be compared when the item is reopened.
        int surahPlace = scroll(surah, 300);
        surah.findViewById(R.id.text).performClick();
        pick("Add Current Position to Collection");
        pick("Create new collection");
        create("Duas");
        // The name "Duas" is already taken, so it is refused.
        assertEquals("Collection with this name already exists", ShadowToast.getTextOfLatestToast());
        create("Places");
        // Declining the comment still adds the item.
        button(BUTTON_NEGATIVE);
        assertEquals(ADDED, ShadowToast.getTextOfLatestToast());

        // a parah position into the existing collection, with a comment
        tapRow(list(home, 2), 1);
        ParahMushafActivity parah = start(next(ParahMushafActivity.class));
        int parahPlace = scroll(parah, 200);
        parah.findViewById(R.id.text).performClick();
        pick("Add Current Position to Collection");
        // Chooses an existing collection by its name from the list.
        pick("Add to existing collection");
        pick("Duas");
        enter("second parah");
        assertEquals(ADDED, ShadowToast.getTextOfLatestToast());

        // the home Collections tab lists both; open "Duas"
        View collectionsTab = tab(home, 4);
        RecyclerView collections = collectionsTab.findViewById(R.id.recycler_view);
        assertEquals(2, collections.getAdapter().getItemCount());
        // The filter ignores case: "PLAC" leaves only "Places".
        filter(collectionsTab, "PLAC");
        assertEquals(1, collections.getAdapter().getItemCount());
        filter(collectionsTab, "");
        row(collections, 0).findViewById(R.id.collection_name).performClick();
        CollectionsItemViewActivity items = start(next(CollectionsItemViewActivity.class));
        RecyclerView itemList = items.findViewById(R.id.recycler_view_collections);
        assertEquals(2, itemList.getAdapter().getItemCount());
        // The ayah item's label holds the surah number 1 between spaces and ends with ayah 3, then
        // the comment on a new line.
        assertTrue(label(itemList, 0).contains(" 1 ") && label(itemList, 0).endsWith("3\non mercy"));
        // The parah item's label is a fixed escaped prefix, the parah number 2, then the comment
        // on a new line.
        assertEquals("\u067e\u0627\u0631\u06c1 \u0646\u0645\u0628\u0631 2\nsecond parah", label(itemList, 1));
        EditText search = items.findViewById(R.id.editTextSearch);
        // The search also matches comment text and ignores case.
        search.setText("SECOND");
        assertEquals(1, itemList.getAdapter().getItemCount());
        search.setText("");
        assertEquals(2, itemList.getAdapter().getItemCount());

        // each item opens its target at its place
        row(itemList, 0).findViewById(R.id.collection_name).performClick();
        Intent ayah = next(AyahListActivity.class);
        assertEquals("1", ayah.getStringExtra("surahNumber"));
        assertEquals("3", ayah.getStringExtra("ayahNumber"));
        row(itemList, 1).findViewById(R.id.collection_name).performClick();
        Intent parahIntent = next(ParahMushafActivity.class);
        assertEquals("2", parahIntent.getStringExtra("parahNumber"));
        parah = start(parahIntent);
        assertEquals(parahPlace, ((ScrollView) parah.findViewById(R.id.content_scroll)).getScrollY());

        // Opens the "Places" item screen directly by its name extra.
        Intent places = new Intent(home, CollectionsItemViewActivity.class).putExtra("name", "Places");
        CollectionsItemViewActivity placeItems = start(places);
        RecyclerView placeList = placeItems.findViewById(R.id.recycler_view_collections);
        // The surah item has no comment, so its label is only the prefix and the number 2.
        assertEquals("\u0633\u0648\u0631\u06c3 \u0646\u0645\u0628\u0631 2", label(placeList, 0));
        row(placeList, 0).findViewById(R.id.collection_name).performClick();
        surah = start(next(AyahMushafActivity.class));
        assertEquals(surahPlace, ((ScrollView) surah.findViewById(R.id.content_scroll)).getScrollY());

        // delete an item, then a collection with its items from the home tab
        row(itemList, 0).findViewById(R.id.delete_collection).performClick();
        button(BUTTON_POSITIVE);
        assertEquals("Item deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, itemList.getAdapter().getItemCount());
        row(collections, 0).findViewById(R.id.delete_collection).performClick();
        button(BUTTON_POSITIVE);
        assertEquals("Collection deleted", ShadowToast.getTextOfLatestToast());
        // Row 0, "Duas", was deleted, so the tab's list is looked up again and shows only the
        // remaining collection.
        collections = list(home, 4);
        assertEquals(1, collections.getAdapter().getItemCount());
        items = start(new Intent(home, CollectionsItemViewActivity.class).putExtra("name", "Duas"));
        // Reopening "Duas" shows the no-items card, because its items went with the collection.
        assertEquals(View.VISIBLE, items.findViewById(R.id.no_items_card).getVisibility());
    }

    /**
     * The other two create dialogs (home tab link, CollectionsViewActivity menu) refuse empty and duplicate
     * names; names keep a quote there, the add flow strips it; the collections screen filters, opens and
     * deletes.
     */
    @Test
    public void homeTabAndCollectionsScreen() {
        MainActivity home = launch();
        View tab = tab(home, 4);
        // With no collections the tab shows its info card.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.info_card).getVisibility());
        link(tab, "Create Collection");
        create(" ");
        assertEquals("Invalid Input. Please Try again", ShadowToast.getTextOfLatestToast());
        create("Ali's list");
        // scrolling the list that the first collection filled is safe
        RecyclerView tabList = tab.findViewById(R.id.recycler_view);
        // Measures and lays out the list at 1080 by 10 px so it is shorter than its content and
        // scrollBy really scrolls. The test only requires that the scroll completes without
        // throwing.
        tabList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        tabList.layout(0, 0, 1080, 10);
        tabList.scrollBy(0, 30);
        link(tab, "Create Collection");
        create("Ali's list");
        assertEquals("Collection with this name already exists", ShadowToast.getTextOfLatestToast());
        // Closes the refused dialog; the list still holds one collection.
        button(BUTTON_NEGATIVE);
        assertEquals(1, tabList.getAdapter().getItemCount());

        menu(home, R.id.action_main_collections);
        CollectionsViewActivity screen = start(next(CollectionsViewActivity.class));
        RecyclerView names = screen.findViewById(R.id.recycler_view_collections);
        assertEquals("Ali's list", label(names, 0));
        menu(screen, R.id.action_add);
        create("");
        assertEquals("Invalid Input. Please Try again", ShadowToast.getTextOfLatestToast());
        // "ali's list" is accepted, so name comparison here is case-sensitive, unlike the filter.
        create("ali's list");
        menu(screen, R.id.action_add);
        create("Ali's list");
        assertEquals("Collection with this name already exists", ShadowToast.getTextOfLatestToast());
        button(BUTTON_NEGATIVE);
        assertEquals(2, names.getAdapter().getItemCount());
        EditText filter = screen.findViewById(R.id.editTextSearch);
        // The filter ignores case, so "ALI'S L" matches both names.
        filter.setText("ALI'S L");
        assertEquals(2, names.getAdapter().getItemCount());
        filter.setText("xyz");
        assertEquals(0, names.getAdapter().getItemCount());
        filter.setText("");

        // the add flow strips quotes, so "Ali's list" typed there becomes a new "Alis list"
        Intent intent = new Intent(home, AyahMushafActivity.class).putExtra("surahNumber", "112").putExtra("ayahNumber", "1");
        // The surah mushaf is started by hand at surah 112, with type "QURAN_SURAH".
        AyahMushafActivity surah = start(intent.putExtra("type", "QURAN_SURAH"));
        surah.findViewById(R.id.text).performClick();
        pick("Add Current Position to Collection");
        pick("Create new collection");
        create("Ali's list");
        // Skips the comment, so the item is added with the new collection.
        button(BUTTON_NEGATIVE);
        screen = start(new Intent(home, CollectionsViewActivity.class));
        names = screen.findViewById(R.id.recycler_view_collections);
        assertEquals(3, names.getAdapter().getItemCount());
        // The stripped name is a third collection, listed last.
        assertEquals("Alis list", label(names, 2));

        row(names, 0).findViewById(R.id.collection_name).performClick();
        CollectionsItemViewActivity items = start(next(CollectionsItemViewActivity.class));
        // The item screen shows the collection's name as its subtitle, and has no items because
        // nothing was added to it.
        assertEquals("Ali's list", items.getSupportActionBar().getSubtitle().toString());
        assertEquals(View.VISIBLE, items.findViewById(R.id.no_items_card).getVisibility());
        row(names, 2).findViewById(R.id.delete_collection).performClick();
        // Deleting row 2, "Alis list", leaves the two names made in the dialogs.
        button(BUTTON_POSITIVE);
        assertEquals("Collection deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, names.getAdapter().getItemCount());
    }

    // ---- helpers

    /** Scrolls the mushaf text and returns the position reached (must be past the top). */
    private static int scroll(Activity mushaf, int y) {
        ScrollView view = mushaf.findViewById(R.id.content_scroll);
        view.scrollTo(0, y);
        // Fails if the content is too short for y, since scrollTo would clamp. Returning y lets
        // callers keep the expected offset.
        assertEquals(y, view.getScrollY());
        return y;
    }

    private static String label(RecyclerView list, int position) {
        // The visible text of the row's collection_name view.
        return text(row(list, position).findViewById(R.id.collection_name));
    }

    /** Types a name into the latest create dialog and presses Create. */
    private static void create(String name) {
        // Guards against typing into some other dialog, such as the comment dialog.
        assertEquals("Create Collection", title());
        enter(name);
    }

    private static String title() {
        // An AlertDialog shows its title in the appcompat alertTitle view.
        return text(dialog().findViewById(androidx.appcompat.R.id.alertTitle));
    }
}
