/*
 * Collects a name, an optional phone number and a message from three text fields and hands them to
 * an email app as one plain-text message. sendFeedback is bound to a view's click. It checks that
 * the name and message are not blank, builds the body and passes it to shareToGMail, then clears
 * the fields two seconds later on the main thread. shareToGMail builds an ACTION_SEND intent and
 * pins it to a Gmail activity when one can handle it; otherwise the system chooses the handler.
 * validateBlankField shakes and focuses an empty field.
 */
package com.garvovo.kidsmath.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garvovo.kidsmath.R;

import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class FeedbackActivity extends BaseActivity {

    /**
     * Filled by getWidgetReference, which onCreate calls right after setContentView; sendFeedback
     * relies on them being set.
     */
    private EditText mEditTextName;
    private EditText mEditTextMobile;
    private EditText mEditTextMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getWidgetReference();
    }

    private void getWidgetReference() {
        mEditTextName = findViewById(R.id.a_feedaback_et_name);
        mEditTextMobile = findViewById(R.id.a_feedaback_et_mobile);
        mEditTextMessage = findViewById(R.id.a_feedaback_et_message);
    }

    public void sendFeedback(View view) {
        hideKeyboard(view);

        String strName = mEditTextName.getText().toString().trim();
        String strMobile = mEditTextMobile.getText().toString().trim();
        String strMessage = mEditTextMessage.getText().toString().trim();
        // The || short-circuits, so when the name is blank only the name field shakes and gets
        // focus, and the message is checked only once a name is present. The phone number is never
        // checked and may be empty.
        if (!validateBlankField(mEditTextName)
                || !validateBlankField(mEditTextMessage)) {
            return;
        }

        shareToGMail(new String[]{"support@mathapp.example"}, getString(R.string.app_name), "Name : " + strName + "\nPhone no : " + strMobile + "\nMessage : " + strMessage);

        // The fields are cleared after 2000 ms whether or not an email app was found, so the text
        // stays visible while the send screen starts.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditTextName.setText("");
                mEditTextMobile.setText("");
                mEditTextMessage.setText("");
            }
        }, 2000);
    }

    public void shareToGMail(String[] to, String subject, String message) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        // Prefer the Gmail app when it can handle the intent
        ResolveInfo best = null;
        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
        // Every match is checked, so if several activities look like Gmail (a package ending in
        // .gm or a class name containing gmail), the last one in the list wins.
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                best = info;
            }
        }

        // With no Gmail match the intent stays implicit and the system picks among the remaining
        // handlers; if no app handles ACTION_SEND at all, startActivity throws
        // ActivityNotFoundException.
        if (best != null) {
            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        }
        startActivity(emailIntent);
    }

    public boolean validateBlankField(EditText editText) {
        // The text is trimmed first, so a field holding only spaces counts as blank.
        if (editText.getText().toString().trim().length() == 0) {
            editText.requestFocus();
            YoYo.with(Techniques.Shake).duration(500).playOn(editText);
            return false;
        }
        return true;
    }
}
