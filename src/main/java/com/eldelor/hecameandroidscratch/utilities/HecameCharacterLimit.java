/*
 * Keeps an EditText within a weighted length limit and shows the remaining budget in a TextView,
 * in red at 3 or fewer and in green otherwise. The TextWatcher from getTextWatcher refreshes the
 * counter on every edit. After each change it deletes characters before the caret until the
 * weighted length fits. It removes and re-adds itself on mEditText, so it behaves as described
 * when attached to that same EditText.
 */
package com.eldelor.hecameandroidscratch.utilities;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class HecameCharacterLimit {
	private EditText mEditText = null;
	private TextView mTextView = null;
	/**
	 * The default is always replaced by the constructor's argument.
	 */
	private int maxCount = 28;
	
	public HecameCharacterLimit(int maxCount, EditText editText, TextView textView) {
		this.maxCount = maxCount;
		this.mEditText = editText;
		this.mTextView = textView;
		setLeftCount();
	}
	
	public TextWatcher getTextWatcher() {
	    return mTextWatcher;
	}
		

	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
	            int after) {
	        setLeftCount();
	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,
	            int count) {
	        setLeftCount();
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	        editStart = mEditText.getSelectionStart();
	        editEnd = mEditText.getSelectionEnd();
	        setLeftCount();
	        // Detaching stops the deletions below from re-entering afterTextChanged; the watcher
	        // is re-attached once the text fits.
	        mEditText.removeTextChangedListener(mTextWatcher);

	        // 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
	        // 因为是中英文混合，单个字符而言，calculateLength函数都会返回1
	        while (calculateLength(s.toString()) > maxCount && editStart > 0) {
	            // Trims one character before the caret per pass, moving the caret back each time,
	            // and stops at the start of the text.
	            s.delete(editStart - 1, editEnd);
	            editStart--;
	            editEnd--;
	        }
	        mEditText.addTextChangedListener(mTextWatcher);
	        setLeftCount();
	    }
	};

	/**
	 * Codes 1 to 126 count half and every other char counts one, and the sum is rounded half up,
	 * e.g. "ab中" is 0.5+0.5+1 = 2 and "abc" is 1.5, which gives 2.
	 */
	private long calculateLength(CharSequence text) {
	    double len = 0;
	    for (int i = 0; i < text.length(); i++) {
	        int charCode = text.charAt(i);
	        // A newline (code 10) sets the running total to 100 rather than adding to it, so a
	        // single newline pushes the text past a limit such as 28.
	        if (charCode == 10) {
	            len = 100;
	        }
	        else if (charCode > 0 && charCode < 127) {
	            len += 0.5;
	        } else {
	            len++;
	        }
	    }
	    return Math.round(len);
	}

	private void setLeftCount() {
		mTextView.setText(String.valueOf(maxCount - getInputCount()));
		
		// A limit of 28 with 25 units used leaves 3, which is shown in red.
		if (maxCount - getInputCount() <= 3) {
			mTextView.setTextColor(Color.parseColor("#FF0000"));
		} else {
			mTextView.setTextColor(Color.parseColor("#00FF00"));
		}
	}

	private long getInputCount() {
	    return calculateLength(mEditText.getText().toString());
	}
}
