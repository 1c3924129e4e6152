/*
 * A text span that multiplies the paint's current text size by a stored proportion and sets a
 * fixed colour, for both measuring and drawing. It round-trips through a Parcel as a float
 * followed by an int.
 */
package com.up91.pocket.html;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class ColorAndSizeSpan extends MetricAffectingSpan implements
		ParcelableSpan {
	private final float mProportion;
	private final int mColor;

	public ColorAndSizeSpan(float proportion, int color) {
		mProportion = proportion;
		mColor = color;
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them, float then int, so size and
	 * colour do not get swapped.
	 */
	public ColorAndSizeSpan(Parcel src) {
		mProportion = src.readFloat();
		mColor = src.readInt();
	}

	public int getSpanTypeId() {
		return 99;
	}

	// The framework's hidden ParcelableSpan members, answered as the public ones are.
	public int getSpanTypeIdInternal() {
		return getSpanTypeId();
	}

	public void writeToParcelInternal(Parcel dest, int flags) {
		writeToParcel(dest, flags);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(mProportion);
		dest.writeInt(mColor);
	}

	public float getSizeChange() {
		return mProportion;
	}

	public int getForegroundColor() {
		return mColor;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// For example, a proportion of 1.5 on 20px text gives 30px, and 1 leaves the size
		// unchanged.
		ds.setTextSize(ds.getTextSize() * mProportion);
		ds.setColor(mColor);
	}

	@Override
	public void updateMeasureState(TextPaint ds) {
		// Scaling here as well means layout measures the text at the same size it is drawn.
		ds.setTextSize(ds.getTextSize() * mProportion);
		ds.setColor(mColor);
	}
}
