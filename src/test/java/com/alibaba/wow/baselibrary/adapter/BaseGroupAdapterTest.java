/*
 * Checks which row positions BaseGroupAdapter reports to RecyclerView observers when a footer is
 * removed or a group is added. Each test builds an adapter whose bindings and bind methods do
 * nothing, since only the row arithmetic is under test. It fills the adapter with one group, A
 * holding a1, and adds a footer. It then registers an observer, so that only the change under test
 * is recorded. Rows count group headers, children and the footer in that order.
 */
package com.alibaba.wow.baselibrary.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.alibaba.wow.baselibrary.model.GroupData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A grouped list tells its RecyclerView which rows changed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseGroupAdapterTest {

    @Test
    public void removingTheFooterReportsTheFooterRow() {
        // Anonymous subclass with null bindings and empty binds: no view holders are ever created
        // here, since nothing is attached to a RecyclerView.
        BaseGroupAdapter<String, GroupData<String>, ViewBinding> adapter =
                new BaseGroupAdapter<String, GroupData<String>, ViewBinding>() {
                    @Override protected ViewBinding createGroupBinding(LayoutInflater inflater, ViewGroup parent) { return null; }
                    @Override protected ViewBinding createChildBinding(LayoutInflater inflater, ViewGroup parent) { return null; }
                    @Override protected void bindGroup(BaseBindViewHolder<ViewBinding> holder, GroupData<String> group, int groupPosition) { }
                    @Override protected void bindChild(BaseBindViewHolder<ViewBinding> holder, GroupData<String> group, String item,
                                                       int groupPosition, int childPosition) { }
                };
        // Group A with one child, a1; both count as rows, so the group is laid out expanded.
        adapter.setData(Collections.singletonList(new GroupData<String>("A", Collections.singletonList("a1")) { }));
        adapter.addFooter(new View(RuntimeEnvironment.getApplication())); // rows: A, a1, footer
        // One-element array so the anonymous observer can write to it; -1 stays if no removal is
        // reported.
        int[] removedAt = {-1};
        // Registered after setData and addFooter, so their own notifications are not recorded.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removedAt[0] = positionStart;
            }
        });
        // Rows are 0 A, 1 a1 and 2 footer, so the removal has to start at position 2.
        adapter.removeFooter();
        assertEquals(2, removedAt[0]);
    }

    @Test
    public void addingAnExpandedGroupReportsItsRowsBeforeTheFooter() {
        BaseGroupAdapter<String, GroupData<String>, ViewBinding> adapter =
                new BaseGroupAdapter<String, GroupData<String>, ViewBinding>() {
                    @Override protected ViewBinding createGroupBinding(LayoutInflater inflater, ViewGroup parent) { return null; }
                    @Override protected ViewBinding createChildBinding(LayoutInflater inflater, ViewGroup parent) { return null; }
                    @Override protected void bindGroup(BaseBindViewHolder<ViewBinding> holder, GroupData<String> group, int groupPosition) { }
                    @Override protected void bindChild(BaseBindViewHolder<ViewBinding> holder, GroupData<String> group, String item,
                                                       int groupPosition, int childPosition) { }
                };
        adapter.setData(Collections.singletonList(new GroupData<String>("A", Collections.singletonList("a1")) { }));
        adapter.addFooter(new View(RuntimeEnvironment.getApplication())); // rows: A, a1, footer
        // Holds the reported start and count; -1 stays if no insertion is reported.
        int[] inserted = {-1, -1};
        // Registered after the set-up, so only the insertion of group B is captured.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        adapter.addGroup(new GroupData<String>("B", Collections.singletonList("b1")) { }); // rows: A, a1, B, b1, footer
        // B goes to row 2 and b1 to row 3, ahead of the footer, so the range starts at 2 and holds
        // 2 rows (header plus child). Both values are joined into one string so a single assertion
        // shows them together.
        assertEquals("2+2", inserted[0] + "+" + inserted[1]);
    }
}
