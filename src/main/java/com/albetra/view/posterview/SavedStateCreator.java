/*
 * Creator callbacks that rebuild BasePagerView.SavedState from a Parcel and size arrays of it.
 * Both interface methods delegate to the two helper methods below.
 */
package com.albetra.view.posterview;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks {
	SavedStateCreator() {
	}

	public BasePagerView.SavedState createFromParcel(Parcel in, ClassLoader loader) {
		return this.createSavedState(in, loader);
	}

	public BasePagerView.SavedState[] newArray(int size) {
		return this.newSavedStateArray(size);
	}

	/**
	 * The class loader is passed on unchanged to the SavedState constructor.
	 */
	public BasePagerView.SavedState createSavedState(Parcel in, ClassLoader loader) {
		return new BasePagerView.SavedState(in, loader);
	}

	public BasePagerView.SavedState[] newSavedStateArray(int size) {
		return new BasePagerView.SavedState[size];
	}
}
