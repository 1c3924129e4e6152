/*
 * RadioGroup that tracks a string value, mValue, instead of a checked id, by matching it against
 * each child's getValue. It is its own checked-change listener, so every check change reads the
 * value from the checked child and reapplies it to all children. Every child must be an
 * NdRadioButton, since both loops cast each child to that type.
 */
package com.up91.pocket.view.componet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/** 类说明   自定义单选按钮组
 * 
 *
 */
public class NdRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener{

	private String mValue;
	
	public NdRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnCheckedChangeListener(this);
	}

	public NdRadioGroup(Context context) {
		super(context);
		this.setOnCheckedChangeListener(this);
	}

	private void setChildValue() {
		
		int n = this.getChildCount();
		for(int i = 0;i < n;i++) {
			NdRadioButton radio = (NdRadioButton) this.getChildAt(i);
			// Each child's value must be non-null; children sharing the matching value are all
			// checked.
			if (radio.getValue().equals(mValue)) {
				radio.setChecked(true);
			}else {
				radio.setChecked(false);
			}
		}
	}
	
	private void getChildValue() {
		
		int n = this.getChildCount();
		for(int i = 0;i < n;i++) {
			NdRadioButton radio = (NdRadioButton) this.getChildAt(i);
			// If several children are checked the last one wins; if none is checked mValue keeps
			// its previous value.
			if(radio.isChecked()) {
				mValue = radio.getValue();
			}
		}
	}
	

	public void setTheValue(String v) {
		// Checks the child whose value matches v and unchecks the others.
		mValue = v;
		setChildValue();
	}
	
	/**
	 * Reads the children on every call, so the result follows the current checks rather than the
	 * last setTheValue.
	 */
	public String getTheValue() {
		getChildValue();
		return mValue;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// The return value is unused; the call is made to refresh mValue from the checked child.
		getTheValue();
		setChildValue();
	}
	
}
