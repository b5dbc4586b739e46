/*
 * Holds a fixed placeholder string for the home screen in LiveData, set once at construction;
 * getText hands it to observers as read-only LiveData.
 */
package com.bririlin.jintian.driver.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public HomeViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is home fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
