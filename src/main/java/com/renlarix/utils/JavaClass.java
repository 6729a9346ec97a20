package com.renlarix.utils;

import android.view.View;

import com.renlarix.data.CategoryBean;
import com.renlarix.main.BaseActivity;

import io.reactivex.FlowableSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.reactivestreams.Subscription;

/**
 * Every overridden screen method is left empty or returns a placeholder, so only init and
 * onDestroy have any effect.
 */
public class JavaClass extends BaseActivity {
    private Subscription subscription;

    @Override
    public void init() {
        // The query runs on the io scheduler and results arrive on the main thread; the subscriber
        // requests no items and keeps the Subscription to cancel it at destroy.
        dbHelper.categoryDao().getAllCategoriesRx()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<List<CategoryBean>>() {
                    // A FlowableSubscriber that never calls request on s receives no onNext calls.
                    @Override
                    public void onSubscribe(Subscription s) {
                        subscription = s;
                    }

                    @Override
                    public void onNext(List<CategoryBean> categoryBeans) {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.cancel();
        }
    }

    @Override
    public void hideProgressBar() {

    }

    @Override
    public void buttonClicks() {

    }

    @NotNull
    @Override
    public View getInternetErrorView() {
        // Returns null despite the NotNull annotation, so callers trusting the annotation can fail
        // here.
        return null;
    }

    @Override
    public int setContentView() {
        // Zero is not a valid layout resource id.
        return 0;
    }
}
