/*
 * Exercises the search screen under Robolectric: a title search started by the button or the
 * keyboard's search action, the empty-result panel, paging by ten on scroll, a failed page retried
 * on the next scroll, a new search that wins over a pending page, the filter dialog with its
 * category and price range, and voice search. The filter helper opens that dialog and returns its
 * view, and results waits until the list holds an exact number of items before reading their
 * names. Several helpers come from HomeTest and ProductTest, so those screens share the same list
 * and picker behaviour.
 */
package com.veltabex.GreenApple;

import static com.veltabex.GreenApple.HomeTest.failedPageIsAskedForAgain;
import static com.veltabex.GreenApple.HomeTest.layout;
import static com.veltabex.GreenApple.HomeTest.scrollToEnd;
import static com.veltabex.GreenApple.HomeTest.texts;
import static com.veltabex.GreenApple.ProductTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.veltabex.GreenApple.Activity.MainActivity;
import com.veltabex.GreenApple.Activity.Search;
import com.veltabex.GreenApple.Utility.TApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends ShopTest {
    @Test
    public void searchesByAPartOfTheTitleWithTheButtonOrTheKeyboardPagedByTen() {
        MainActivity main = home();
        // On the home screen this tool-bar button opens the search screen; on the search screen
        // the same id opens the filter.
        main.findViewById(R.id.lin_tool_search).performClick();
        Search search = start(waitForNextActivity(main));
        EditText title = search.findViewById(R.id.edt_title);
        title.setText("سیب");
        search.findViewById(R.id.lin_search).performClick();
        // "سیب" is part of two product titles, so exactly two results come back, in this order.
        assertEquals(Arrays.asList("سیب سبز", "سیب قرمز"), results(search, 2));

        title.setText("پنیر");
        title.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("پنیر پیتزا", "پنیر خامه ای", "پنیر لیقوان"), results(search, 3));

        title.setText("قهوه");
        search.findViewById(R.id.lin_search).performClick();
        // A title matching nothing shows the no-result panel and hides the list.
        waitFor(() -> search.findViewById(R.id.lin_no_val).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.rvfeed).getVisibility());

        title.setText("");
        search.findViewById(R.id.lin_search).performClick();
        // An empty title lists every product: the first page holds 10, a scroll to the end adds 10
        // more, and a second scroll adds the last 7, giving 27 with "سیب قرمز" at index 26.
        results(search, 10);
        scrollToEnd(search.findViewById(R.id.nestedScrollView));
        results(search, 20);
        scrollToEnd(search.findViewById(R.id.nestedScrollView));
        assertEquals("سیب قرمز", results(search, 27).get(26));
    }

    @Test
    public void aFailedPageKeepsTheResultsAndTheNextScrollAsksForItAgain() {
        Search search = start(new Intent(TApplication.applicationcontext, Search.class));
        search.findViewById(R.id.lin_search).performClick();
        results(search, 10);
        // Starts from one full page of 10 and expects 20 once the failed page is asked for again.
        failedPageIsAskedForAgain(search.findViewById(R.id.nestedScrollView), search.findViewById(R.id.rvfeed), 20);
    }

    @Test
    public void aNewSearchReplacesTheResultsThoughThePageReachesItsEndBeforeTheAnswer() {
        Search search = start(new Intent(TApplication.applicationcontext, Search.class));
        search.findViewById(R.id.lin_search).performClick();
        results(search, 10); // a full page: the next one may follow
        ((EditText) search.findViewById(R.id.edt_title)).setText("سیب");
        NestedScrollView page = search.findViewById(R.id.nestedScrollView);
        // The page is laid out first, so its height and its child's height are known when the
        // scroll offset is computed.
        layout(page);
        search.findViewById(R.id.lin_search).performClick();
        page.scrollTo(0, page.getChildAt(0).getHeight() - page.getHeight()); // the finger reaches the end in the frame of the tap
        // The list holds only the new search's two items, not a page added to the earlier ten.
        assertEquals(Arrays.asList("سیب سبز", "سیب قرمز"), results(search, 2));
    }

    @Test
    public void filterPicksACategoryAndAPriceRangeAndTheTitleTellsIt() {
        ActivityController<Search> controller = Robolectric.buildActivity(Search.class).setup();
        filter(controller.get());
        controller.recreate(); // the screen turns while the filter shows: a re-created filter has no search to report to, so it closes
        Search search = controller.get();
        // The recreated activity has no fragment under the filter's tag.
        assertNull(search.getFragmentManager().findFragmentByTag("filter_search"));
        View filter = filter(search);
        ProductTest.pick(search, filter, 0, 1); // میوه, خشکبار
        // The chosen category and subcategory are shown together in the dialog.
        assertEquals("دسته میوه زیردسته خشکبار", ((TextView) filter.findViewById(R.id.txt_cat_name)).getText().toString());

        EditText from = filter.findViewById(R.id.edt_cost_from), to = filter.findViewById(R.id.edt_cost_to);
        from.setText("100000");
        // A lower bound above the upper bound is refused with a toast and the dialog stays open.
        to.setText("50000");
        filter.findViewById(R.id.lin_set_filter).performClick();
        assertEquals("مبلغ دوم باید بزرگتر از مبلغ اول باشد", toastText());
        // With the lower bound emptied, a different toast asks for the amounts.
        from.setText("");
        filter.findViewById(R.id.lin_set_filter).performClick();
        assertEquals("لطفا در وارد نمودن مبالغ دقت فرمایید", toastText());
        from.setText("100000");
        to.setText("170000");
        filter.findViewById(R.id.lin_set_filter).performClick();
        // Category plus the range 100000 to 170000 leaves three products, and the title names both
        // filters.
        assertEquals(" فیلتر شده بر اساس دسته بندی و قیمت  ", title(search));
        assertEquals(Arrays.asList("توت خشک", "برگه زردآلو", "انجیر خشک"), results(search, 3));

        View again = filter(search);
        // Reopening keeps the earlier lower bound, now shown with a thousands separator.
        assertEquals("100,000", ((TextView) again.findViewById(R.id.edt_cost_from)).getText().toString());
        again.findViewById(R.id.lin_select_cat).performClick();
        start(waitForNextActivity(search)).findViewById(R.id.lin_select_all).performClick(); // "all" leaves no category
        assertEquals(View.GONE, again.findViewById(R.id.txt_cat_name).getVisibility());
        again.findViewById(R.id.lin_set_filter).performClick();
        assertEquals(" فیلتر شده بر اساس قیمت  ", title(search));
        // Dropping the category widens the same price range from three products to four.
        assertEquals(Arrays.asList("پنیر پیتزا", "توت خشک", "برگه زردآلو", "انجیر خشک"), results(search, 4));

        View category = filter(search);
        ProductTest.pick(search, category, 0, 1);
        category.findViewById(R.id.lin_set_filter).performClick();
        results(search, 3);
        View removing = filter(search);
        // Clearing the category from the dialog must give the same price-only result as choosing
        // "all".
        removing.findViewById(R.id.lin_cat_clear).performClick(); // "remove category" leaves no category
        removing.findViewById(R.id.lin_set_filter).performClick();
        assertEquals(" فیلتر شده بر اساس قیمت  ", title(search));
        results(search, 4);
        View reopened = filter(search);
        assertEquals(View.GONE, reopened.findViewById(R.id.txt_cat_name).getVisibility());
        // With no category, neither its label nor its clear button is shown.
        assertEquals(View.GONE, reopened.findViewById(R.id.lin_cat_clear).getVisibility());
        // Clearing every filter restores the plain title and the first page of 10.
        reopened.findViewById(R.id.lin_clear_all_filter).performClick();
        assertEquals("جستجو", title(search));
        results(search, 10);

        View price = filter(search);
        ((EditText) price.findViewById(R.id.edt_cost_from)).setText("100000");
        price.findViewById(R.id.lin_set_filter).performClick();
        assertEquals(" فیلتر شده بر اساس قیمت  ", title(search));
        // Only the lower bound is typed this time, and the same four products come back.
        assertEquals(Arrays.asList("پنیر پیتزا", "توت خشک", "برگه زردآلو", "انجیر خشک"), results(search, 4));
    }

    @Test
    public void voiceSearchSearchesTheWordsHeardOrSaysTheDeviceHasNoRecognizer() {
        Search search = start(new Intent(TApplication.applicationcontext, Search.class));
        // checkActivities(true) makes Robolectric resolve started Intents against registered
        // activities; with no recognizer registered, the screen shows the unsupported toast.
        shadowOf(search.getApplication()).checkActivities(true);
        search.findViewById(R.id.lin_voiceSearch).performClick();
        assertEquals("دستگاه شما این قابلیت را پشتیبانی نمی کند", toastText());

        shadowOf(search.getApplication()).checkActivities(false);
        search.findViewById(R.id.lin_voiceSearch).performClick();
        // With checking off, the recognizer Intent is recorded instead and its action and language
        // can be checked.
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals("fa-IR", asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        ArrayList<String> heard = new ArrayList<>(Arrays.asList("موز", "موس"));
        // The result lists two phrases; the first one becomes the title and is searched, giving
        // one product.
        shadowOf(search).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("موز", ((TextView) search.findViewById(R.id.edt_title)).getText().toString());
        assertEquals(Arrays.asList("موز"), results(search, 1));
    }

    /** Opens the filter dialog from the tool bar's filter icon. */
    static View filter(Search search) {
        search.findViewById(R.id.lin_tool_search).performClick();
        // The dialog is added through a fragment transaction, so pending transactions run first or
        // the tag lookup would return null.
        search.getFragmentManager().executePendingTransactions();
        return ((DialogFragment) search.getFragmentManager().findFragmentByTag("filter_search")).getView();
    }

    /** Waits until the results hold this many products and answers their names. */
    static List<String> results(Search search, int count) {
        RecyclerView feed = search.findViewById(R.id.rvfeed);
        // Waits until the list is shown, has an adapter and holds exactly count items; a count
        // that never comes makes the wait run out instead of returning fewer names.
        waitFor(() -> feed.getVisibility() == View.VISIBLE && feed.getAdapter() != null && feed.getAdapter().getItemCount() == count);
        return texts(feed, R.id.txt_name);
    }
}
