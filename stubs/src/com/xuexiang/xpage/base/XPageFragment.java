/*
 * Stand-in for XPage's XPageFragment (com.xuexiang.xpage.base), which no registry here serves: a
 * page. Its view comes from onCreateContentView, then initViews and initListeners run. popToBack
 * closes it; a page opened with a request code hands setFragmentResult's code and data to the
 * opener's onFragmentResult when it closes (RESULT_CANCELED and no data if none was set).
 */
package com.xuexiang.xpage.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.xuexiang.xpage.annotation.Page;

public abstract class XPageFragment extends Fragment {

    private int mResultCode = Activity.RESULT_CANCELED;
    private Intent mResultData;

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot);

    protected void initViews() {
    }

    protected void initListeners() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListeners();
    }

    /** The name given by the page's @Page annotation, else its class's simple name. */
    public String getPageName() {
        Page page = getClass().getAnnotation(Page.class);
        return page != null && !page.name().isEmpty() ? page.name() : getClass().getSimpleName();
    }

    /** Closes this page (and its activity when it is the activity's first page). */
    public void popToBack() {
        FragmentActivity activity = getActivity();
        if (activity instanceof XPageActivity) {
            ((XPageActivity) activity).popPage(this);
        } else if (activity != null) {
            activity.finish();
        }
    }

    /** The listener of a back button: closes this page. */
    public View.OnClickListener getBackAction() {
        return v -> popToBack();
    }

    /** Sets the result handed to the opener when this page closes. */
    public void setFragmentResult(int resultCode, Intent data) {
        mResultCode = resultCode;
        mResultData = data;
    }

    int getResultCode() {
        return mResultCode;
    }

    Intent getResultData() {
        return mResultData;
    }

    /** Told the result of a page this page opened with a request code. */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    /** A key for this page while it is on top; true when handled. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public <T extends View> T findViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }
}
