package com.jaltazo.activity.ui.base;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.beltelix.uisdk.model.IModelDelegate;
import com.beltelix.uisdk.presenter.FragmentPresenterBase;
import com.beltelix.uisdk.view.IViewDelegate;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Base fragment presenter that creates a lifecycle provider before the parent setup and keeps the
 * fragment instance across configuration changes. It also stores an integer menu id, whose default
 * is -1.
 */
public abstract class FragmentPresenter<V extends IViewDelegate, M extends IModelDelegate>
        extends FragmentPresenterBase<V, M> {
    protected LifecycleProvider<Lifecycle.Event> provider;
    /**
     * -1 is the value until setMenuId is called.
     */
    protected  int menuId=-1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        provider = AndroidLifecycle.createLifecycleProvider(this);
        super.onCreate(savedInstanceState);
        // The retained fragment keeps its fields, including provider and menuId, when the host
        // activity is recreated.
        setRetainInstance(true);
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

}
