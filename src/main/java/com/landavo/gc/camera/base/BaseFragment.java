/*
 * Base for fragments: it caches the context and host activity on attach and inflates getLayoutId.
 * It calls initKotlinWidget once the view exists, so synthetic view properties resolve. EventBus
 * registration is opt-in and is undone in onDestroy.
 */
package com.landavo.gc.camera.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected FragmentActivity mActivity;

    protected abstract int getLayoutId();

    protected abstract void initKotlinWidget();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // requireActivity throws if the fragment is not hosted by a FragmentActivity.
        mActivity = requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initKotlinWidget();
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
