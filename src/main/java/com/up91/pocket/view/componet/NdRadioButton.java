package com.up91.pocket.view.componet;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.up91.pocket.R;

/**
 * 类说明 自定义单选按钮: a radio button carrying a string value (XML attribute "value") for
 * NdRadioGroup.
 */
public class NdRadioButton extends RadioButton {

	private String mValue;

	public NdRadioButton(Context context) {
		super(context);
	}

	public NdRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the XML constructor reads the "value" attribute. A button built in code keeps a
		// null value, and getValue returns null for it.
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.RadioButton);
		mValue = typeArray.getString(R.styleable.RadioButton_value);
		// The TypedArray is recycled as soon as the one attribute has been read.
		typeArray.recycle();
	}

	public String getValue() {
		return mValue;
	}
}
