/*
 * Checks that Pager drops a page belonging to a query that has since been replaced. The
 * PagingSource never completes on its own: each load stores its continuation in loads and returns
 * COROUTINE_SUSPENDED, so the test can resume loads by index in any order it chooses. The scope
 * uses the Unconfined dispatcher, so a resumption runs immediately on the calling thread and the
 * flow's value can be read right after answer().
 */
package com.alibaba.wow.navigate.ui.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.StateFlow;

/** A new search started while a later page of the old one still loads shows only the new search, as its first page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagerTest {

    /**
     * Indexes follow the order in which loads started. In the test below, 0 is the first "coffee"
     * page, 1 is the next "coffee" page, and 2 is the first "tea" page.
     */
    private final List<Continuation<? super LoadResult<String>>> loads = new ArrayList<>();

    /**
     * Resumes the i-th pending load with a success whose data is the given rows. The two leading
     * arguments are passed as null.
     */
    private void answer(int i, String... rows) {
        loads.get(i).resumeWith(new LoadResult.Success<String>(null, null, Arrays.asList(rows)));
    }

    @Test
    public void aStalePageIsNotShownOverANewFirstPage() {
        // Both trailing lambdas always return false.
        Pager<String, String> pager = new Pager<>(CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()), 1, 2,
                () -> new PagingSource<String, String>() {
                    @Override
                    public Object load(LoadParams<String> params, Continuation<? super LoadResult<String>> c) {
                        loads.add(c);
                        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                    }
                }, (a, b) -> false, p -> false);
        pager.firstPage("coffee");
        answer(0, "c1", "c2");
        pager.nextPage();
        pager.firstPage("tea");
        // The stale "coffee" page 1 answers after "tea" has started; its rows c3 and c4 must not
        // appear.
        answer(1, "c3", "c4");
        answer(2, "t1");
        // The cast assumes getFlow returns a StateFlow, so the current value can be read
        // synchronously.
        PagingData<String> shown = ((StateFlow<PagingData<String>>) pager.getFlow()).getValue();
        assertTrue(shown.isFirstPage());
        assertEquals(Collections.singletonList("t1"), shown.getData());
    }
}
