/*
 * Shows a feedback screen with a text box and a send button in the title bar, and hands non-empty
 * text to an email app through a chooser. onCreate inflates the layout before findViews looks up
 * the views, and findViews runs before listener, which attaches click handlers to the fields it
 * filled.
 */
package cn.meltazo.h4;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import cn.meltazo.chuangoh4.R;

public class FeedbackActivity extends BaseActivity {

	private ImageView titleImageBack;
	private TextView titleTextTitle;
	private TextView titleTextSave;
	private EditText feedbackEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findViews();
		listener();
	}
	private void findViews(){
		// Each id must exist in activity_feedback, or the lookup returns null and the following
		// setText or listener call fails.
		this.titleImageBack = (ImageView) this.findViewById(R.id.titleImageBack);
		this.titleTextTitle = (TextView) this.findViewById(R.id.titleTextTitle);
		this.titleTextTitle.setText(R.string.fankui);
		this.titleTextSave = (TextView) this.findViewById(R.id.titleTextSave);
		this.titleTextSave.setText(R.string.fasong);
		this.feedbackEdit = (EditText) this.findViewById(R.id.feedbackEdit);
	}
	private void listener(){
		this.titleImageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
		this.titleTextSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is read when the button is pressed, not when the screen opens.
				String text = feedbackEdit.getText().toString();
				// Only a fully empty string is rejected, so text made only of spaces is still
				// sent.
				if("".equals(text)){
					Toast.makeText(FeedbackActivity.this, FeedbackActivity.this.getString(R.string.fankuimorenyu), Toast.LENGTH_LONG).show();
				}else{
					sendMailByIntent(text);
				}
			}
		});
	}
	public void sendMailByIntent(String content) {  
        Uri uri = Uri.parse("mailto:support@feedback.example");  
        String[] email = {"support@feedback.example"};  
        // ACTION_SENDTO with a mailto URI matches only apps that handle mailto links, and the
        // recipient comes from the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);  
        intent.putExtra(Intent.EXTRA_SUBJECT, "H4 APP");  
        intent.putExtra(Intent.EXTRA_TEXT, content);  
        // The chooser asks the user to pick an app each time instead of using a saved default.
        startActivity(Intent.createChooser(intent, "email"));  
    }
	
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen. Other keys get default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			FeedbackActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
