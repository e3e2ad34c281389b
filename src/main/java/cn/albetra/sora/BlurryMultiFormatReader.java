/*
 * Picks and runs a one-dimensional barcode reader for a luminance image, based on the
 * possible-formats hint. setHints rebuilds the reader list. decode sets the hints on every call,
 * while decodeWithState reuses the list from the last setHints and builds the default list only
 * when none exists yet. Only the first reader in the list is tried, and its NotFoundException goes
 * straight to the caller.
 */
package cn.albetra.sora;

import cn.albetra.sora.oned.BlurryMultiFormatOneDReader;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class BlurryMultiFormatReader implements BlurryReader {
	private Map mHints;
	private Collection mReaders;

	public final Result decode(LuminanceSource image, Map hints)
			throws NotFoundException {
		setHints(hints);
		return decodeInternal(image);
	}

	public final Result decodeWithState(LuminanceSource image)
			throws NotFoundException {
		if (mReaders == null) {
			setHints(null);
		}
		return decodeInternal(image);
	}

	public final void setHints(Map hints) {
		mHints = hints;
		// The list is rebuilt on each call. If the formats hint does not contain EAN_13, the list
		// stays empty and decodeInternal throws NotFoundException.
		mReaders = new ArrayList();
		Collection formats = hints == null ? null
				: (Collection) hints
						.get(DecodeHintType.POSSIBLE_FORMATS);
		if (formats != null) {
			if (formats.contains(BarcodeFormat.EAN_13)) {
				mReaders.add(new BlurryMultiFormatOneDReader());
			}
		} else {
			mReaders.add(new BlurryMultiFormatOneDReader());
		}
	}

	private Result decodeInternal(LuminanceSource image)
			throws NotFoundException {
		// Any readers after the first are never consulted.
		Iterator iterator = mReaders.iterator();
		if (iterator.hasNext()) {
			BlurryReader reader = (BlurryReader) iterator.next();
			return reader.decode(image, mHints);
		} else {
			throw NotFoundException.getNotFoundInstance();
		}
	}
}
