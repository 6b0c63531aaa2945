/*
 * Pages a list of fragments held in mList, which the constructors create empty when none is given,
 * and adds clear to strip those fragments out of the FragmentManager in one synchronous
 * transaction.
 */
package com.norrilio.ui.adapter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentPagerAdapter<F extends Fragment> extends android.support.v4.app.FragmentPagerAdapter {
    private FragmentTransaction mCurTransaction;
    private FragmentManager mFragmentManager;
    private List<F> mList;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this(fragmentManager, null);
    }

    public FragmentPagerAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager(), null);
    }

    public FragmentPagerAdapter(FragmentActivity activity, List<F> list) {
        this(activity.getSupportFragmentManager(), list);
    }

    public FragmentPagerAdapter(FragmentManager fragmentManager, List<F> list) {
        super(fragmentManager);
        mFragmentManager = fragmentManager;
        mList = list;
        if (mList == null) mList = new ArrayList<>();
    }

    public void addItem(F frragment) {
        mList.add(frragment);
    }

    public void addItem(int i, F frragment) {
        mList.add(i, frragment);
    }

    @Override
    public F getItem(int position) {
        // Out-of-range positions give null rather than throwing.
        if (position >= 0 && position < mList.size())
            return mList.get(position);
        return null;
    }

    public List<F> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void clear(ViewGroup container) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        // Each tag follows the parent adapter's naming with the default item id, which is the
        // position: container id 100 and position 2 give android:switcher:100:2.
        for (int i = 0; i < mList.size(); i++) {
            final long itemId = getItemId(i);
            // Do we already have this fragment?
            String name = makeFragmentName(container.getId(), itemId);
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            // Only fragments the manager already holds are removed; mList itself is left
            // unchanged.
            if (fragment != null) {
                mCurTransaction.remove(fragment);
            }
        }

        // Committing now runs the removals before clear returns, and the state-loss variant does
        // not throw if the activity has already saved its state.
        mCurTransaction.commitNowAllowingStateLoss();
        // 已提交的事务不能再次使用
        mCurTransaction = null;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
