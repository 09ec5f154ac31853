/*
 * Takes a movie search keyword and opens MovieSearchListActivity with it in the extra "keyWord",
 * either from the submit button or from the Enter key. A clear icon is visible only while the
 * field holds text. The screen handles no logic events.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.lorvenix.R;

public class SearchTabActivity extends BaseActivity implements View.OnClickListener,
		View.OnKeyListener {
	private EditText keyword;
	private Button submit;
	private ImageView clearBth;

	@Override
	protected void deleteInterestedThing() {
		// Hides the input method when the screen's listeners are removed, as the back button also
		// does before finishing.
		hideInputMode(submit);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_search_tab;
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventType, Object[] args) {

	}

	@Override
	public void doFindView() {
		keyword = (EditText) findViewById(R.id.search_input);
		keyword.setOnKeyListener(this);
		submit = (Button) findViewById(R.id.submit);
		clearBth = (ImageView) findViewById(R.id.key_word_clear);
		keyword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// INVISIBLE rather than GONE keeps the icon's space, so the layout doesn't shift
				// as text comes and goes.
				if (arg0 != null && arg0.toString().length() > 0) {
					clearBth.setVisibility(View.VISIBLE);
				} else
					clearBth.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void doInit() {
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);
		submit.setOnClickListener(this);
		clearBth.setOnClickListener(this);
		mTitleContent.setText("找电影");
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			hideInputMode(submit);
			finish();
		}else if(v == clearBth){
			keyword.setText("");
		}else if(v == submit){
			search();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (v == keyword) {
			// Acts only on key release, so one Enter press runs one search rather than one for the
			// press and one for the release.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					search();
					break;

				default:
					break;
				}
			}
		}

		// Returning false lets the EditText still handle every key in its default way, Enter
		// included.
		return false;
	}

	public void search() {
		String keyWordString = keyword.getText().toString();
		// Any non-empty text counts, even spaces only; empty text just shows a prompt and stays on
		// this screen.
		if(keyWordString != null && keyWordString.length() > 0){
			Intent searchIntent = new Intent(this, MovieSearchListActivity.class);
			searchIntent.putExtra("keyWord", keyword.getText().toString());
			startActivity(searchIntent);
		}else {
			toast("请输入搜索关键字");
		}
	}
}
