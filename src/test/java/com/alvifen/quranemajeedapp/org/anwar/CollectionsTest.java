package com.alvifen.quranemajeedapp.org.anwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.quranemajeedapp.org.anwar.activities.collections.CollectionsItemViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.collections.CollectionsViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.fragments.CollectionsIndexFragment;
import com.alvifen.quranemajeedapp.org.anwar.fragments.ParahIndexFragment;
import com.alvifen.quranemajeedapp.org.anwar.fragments.SurahIndexFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    private static final String ADDED = "Added to collection successfully";

    /** Issue 8: add an ayah, a surah and a parah position, list and filter, open each, delete. */
    @Test
    public void addListOpenAndDeleteCollectionItems() {
        MainActivity home = launch();
        ViewPager pager = home.findViewById(R.id.main_pager);

        // an ayah from the reader: no collection yet, so the create dialog comes at once
        row(list(tab(home, SurahIndexFragment.class, 6)), 0).performClick();
        AyahListActivity reader = start(AyahListActivity.class, next(AyahListActivity.class));
        row((RecyclerView) reader.findViewById(R.id.ayah_recycler_view), 2).performClick();
        pick("Add to Collection");
        create("  ");
        assertEquals("Invalid Input. Please Try again", ShadowToast.getTextOfLatestToast());
        create("Duas");
        assertEquals("Add Comment", title());
        type("on mercy");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ADDED, ShadowToast.getTextOfLatestToast());

        // a surah position from the mushaf: a new collection, a duplicate name refused, no comment
        row(list(tab(home, SurahIndexFragment.class, 3)), 1).performClick();
        AyahMushafActivity surah = start(AyahMushafActivity.class, next(AyahMushafActivity.class));
        int surahPlace = scroll(surah, 300);
        surah.findViewById(R.id.text).performClick();
        pick("Add Current Position to Collection");
        pick("Create new collection");
        create("Duas");
        assertEquals("Collection with this name already exists", ShadowToast.getTextOfLatestToast());
        create("Places");
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ADDED, ShadowToast.getTextOfLatestToast());

        // a parah position into the existing collection, with a comment
        pager.setCurrentItem(2, false);
        idle();
        row(list(tab(home, ParahIndexFragment.class, -1)), 1).performClick();
        ParahMushafActivity parah = start(ParahMushafActivity.class, next(ParahMushafActivity.class));
        int parahPlace = scroll(parah, 200);
        parah.findViewById(R.id.text).performClick();
        pick("Add Current Position to Collection");
        pick("Add to existing collection");
        pick("Duas");
        type("second parah");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ADDED, ShadowToast.getTextOfLatestToast());

        // the home Collections tab lists both; open "Duas"
        pager.setCurrentItem(4, false);
        idle();
        RecyclerView collections = list(tab(home, CollectionsIndexFragment.class, -1));
        assertEquals(2, collections.getAdapter().getItemCount());
        EditText filter = tab(home, CollectionsIndexFragment.class, -1).getView().findViewById(R.id.editTextSearch);
        filter.setText("PLAC");
        assertEquals(1, collections.getAdapter().getItemCount());
        filter.setText("");
        row(collections, 0).findViewById(R.id.collection_name).performClick();
        CollectionsItemViewActivity items = start(CollectionsItemViewActivity.class, next(CollectionsItemViewActivity.class));
        RecyclerView itemList = items.findViewById(R.id.recycler_view_collections);
        assertEquals(2, itemList.getAdapter().getItemCount());
        assertTrue(label(itemList, 0).contains(" 1 ") && label(itemList, 0).endsWith("3\non mercy"));
        assertEquals("\u067e\u0627\u0631\u06c1 \u0646\u0645\u0628\u0631 2\nsecond parah", label(itemList, 1));
        EditText search = items.findViewById(R.id.editTextSearch);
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
        parah = startMushaf(ParahMushafActivity.class, parahIntent);
        assertEquals(parahPlace, ((ScrollView) parah.findViewById(R.id.content_scroll)).getScrollY());

        Intent places = new Intent(home, CollectionsItemViewActivity.class).putExtra("name", "Places");
        CollectionsItemViewActivity placeItems = start(CollectionsItemViewActivity.class, places);
        RecyclerView placeList = placeItems.findViewById(R.id.recycler_view_collections);
        assertEquals("\u0633\u0648\u0631\u06c3 \u0646\u0645\u0628\u0631 2", label(placeList, 0));
        row(placeList, 0).findViewById(R.id.collection_name).performClick();
        surah = startMushaf(AyahMushafActivity.class, next(AyahMushafActivity.class));
        assertEquals(surahPlace, ((ScrollView) surah.findViewById(R.id.content_scroll)).getScrollY());

        // delete an item, then a collection with its items from the home tab
        row(itemList, 0).findViewById(R.id.delete_collection).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Item deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, itemList.getAdapter().getItemCount());
        row(collections, 0).findViewById(R.id.delete_collection).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Collection deleted", ShadowToast.getTextOfLatestToast());
        collections = list(tab(home, CollectionsIndexFragment.class, -1));
        assertEquals(1, collections.getAdapter().getItemCount());
        items = start(CollectionsItemViewActivity.class, new Intent(home, CollectionsItemViewActivity.class).putExtra("name", "Duas"));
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
        ViewPager pager = home.findViewById(R.id.main_pager);
        pager.setCurrentItem(4, false);
        idle();
        Fragment tab = tab(home, CollectionsIndexFragment.class, -1);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.info_card).getVisibility());
        GridView links = tab.getView().findViewById(R.id.links_gridview);
        links.performItemClick(null, 0, 0);
        create(" ");
        assertEquals("Invalid Input. Please Try again", ShadowToast.getTextOfLatestToast());
        create("Ali's list");
        links.performItemClick(null, 0, 0);
        create("Ali's list");
        assertEquals("Collection with this name already exists", ShadowToast.getTextOfLatestToast());
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, list(tab).getAdapter().getItemCount());

        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_main_collections));
        CollectionsViewActivity screen = start(CollectionsViewActivity.class, next(CollectionsViewActivity.class));
        RecyclerView names = screen.findViewById(R.id.recycler_view_collections);
        assertEquals("Ali's list", ((TextView) row(names, 0).findViewById(R.id.collection_name)).getText().toString());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        create("");
        assertEquals("Invalid Input. Please Try again", ShadowToast.getTextOfLatestToast());
        create("ali's list");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        create("Ali's list");
        assertEquals("Collection with this name already exists", ShadowToast.getTextOfLatestToast());
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, names.getAdapter().getItemCount());
        EditText filter = screen.findViewById(R.id.editTextSearch);
        filter.setText("ALI'S L");
        assertEquals(2, names.getAdapter().getItemCount());
        filter.setText("xyz");
        assertEquals(0, names.getAdapter().getItemCount());
        filter.setText("");

        // the add flow strips quotes, so "Ali's list" typed there becomes a new "Alis list"
        Intent intent = new Intent(home, AyahMushafActivity.class).putExtra("surahNumber", "112").putExtra("ayahNumber", "1");
        AyahMushafActivity surah = start(AyahMushafActivity.class, intent.putExtra("type", "QURAN_SURAH"));
        surah.findViewById(R.id.text).performClick();
        pick("Add Current Position to Collection");
        pick("Create new collection");
        create("Ali's list");
        button(DialogInterface.BUTTON_NEGATIVE);
        screen = start(CollectionsViewActivity.class, new Intent(home, CollectionsViewActivity.class));
        names = screen.findViewById(R.id.recycler_view_collections);
        assertEquals(3, names.getAdapter().getItemCount());
        assertEquals("Alis list", ((TextView) row(names, 2).findViewById(R.id.collection_name)).getText().toString());

        row(names, 0).findViewById(R.id.collection_name).performClick();
        CollectionsItemViewActivity items = start(CollectionsItemViewActivity.class, next(CollectionsItemViewActivity.class));
        assertEquals("Ali's list", items.getSupportActionBar().getSubtitle().toString());
        assertEquals(View.VISIBLE, items.findViewById(R.id.no_items_card).getVisibility());
        row(names, 2).findViewById(R.id.delete_collection).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Collection deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, names.getAdapter().getItemCount());
    }

    // ---- helpers

    static MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return start(MainActivity.class, intent);
    }

    /** The live fragment of the given class (for SurahIndexFragment: the one with that many links). */
    static Fragment tab(MainActivity home, Class<?> cls, int links) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null && (links < 0
                    || ((GridView) f.getView().findViewById(R.id.links_gridview)).getAdapter().getCount() == links))
                return f;
        }
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.recycler_view);
    }

    /** Scrolls the mushaf text and returns the position reached (must be past the top). */
    private static int scroll(Activity mushaf, int y) {
        tall(mushaf);
        idle();
        ScrollView view = mushaf.findViewById(R.id.content_scroll);
        view.scrollTo(0, y);
        assertEquals(y, view.getScrollY());
        return y;
    }

    /**
     * Robolectric's legacy graphics (the only mode on every host) does not wrap text, so a mushaf's text is
     * a few lines high; give it the height real wrapping gives so that it can scroll.
     */
    private static void tall(Activity mushaf) {
        ((TextView) mushaf.findViewById(R.id.text)).setMinHeight(20000);
    }

    /** Starts a mushaf screen with tall text, so that its posted scroll to the saved place can land. */
    private static <T extends Activity> T startMushaf(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).create();
        tall(controller.get());
        controller.start().postCreate(null).resume().visible();
        idle();
        return controller.get();
    }

    private static String label(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.collection_name)).getText().toString();
    }

    /** Picks the list item with this text in the latest dialog. */
    static void pick(String option) {
        AlertDialog dialog = dialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (option.equals(dialog.getListView().getAdapter().getItem(i).toString())) {
                dialog.getListView().performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Types a name into the latest create dialog and presses Create. */
    private static void create(String name) {
        assertEquals("Create Collection", title());
        type(name);
        button(DialogInterface.BUTTON_POSITIVE);
    }

    private static String title() {
        return ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    static Intent next(Class<?> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static View row(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void button(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    static void type(String text) {
        ((EditText) find(dialog().getWindow().getDecorView(), EditText.class, null)).setText(text);
    }

    /** The first view of that class (with that text, if given) under root. */
    static View find(View view, Class<?> cls, String text) {
        if (cls.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString())))
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), cls, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
