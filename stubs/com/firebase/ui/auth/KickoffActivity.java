// Stand-in for com.firebase.ui.auth.KickoffActivity (FirebaseUI Auth's sign-in screen). Instead of
// Google / Facebook / e-mail sign-in, the user types name, e-mail and phone; on OK that user becomes
// FirebaseAuth's current user and the result intent carries the IdpResponse. Back or Cancel returns
// RESULT_CANCELED with no response. Views are made in code; their tags are "name", "email", "phone",
// "ok" and "cancel".
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

public class KickoffActivity extends Activity {
    static final String EXTRA_PROVIDERS = "extra_providers";
    static final String EXTRA_LOGO = "extra_logo";
    static final String EXTRA_THEME = "extra_theme";

    private String providerId;
    private EditText name;
    private EditText email;
    private EditText phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        String[] providers = getIntent().getStringArrayExtra(EXTRA_PROVIDERS);
        // Only the first listed provider is used and the others are ignored, whereas FirebaseUI
        // lets the user pick among all configured providers.
        providerId = providers != null && providers.length > 0 ? providers[0] : AuthUI.EMAIL_PROVIDER;

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(pad, pad, pad, pad);

        int logo = getIntent().getIntExtra(EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            form.addView(logoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4 * pad));
        }
        TextView title = new TextView(this);
        title.setText("Sign in with " + providerName(providerId));
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        form.addView(title);

        name = field(form, "name", "Name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        email = field(form, "email", "E-mail", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        phone = field(form, "phone", "Phone", InputType.TYPE_CLASS_PHONE);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setTag("cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setTag("ok");
        ok.setOnClickListener(v -> submit());
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, half);
        buttons.addView(ok, new LinearLayout.LayoutParams(half));
        form.addView(buttons);

        ScrollView scroll = new ScrollView(this);
        scroll.addView(form);
        setContentView(scroll);
    }

    private EditText field(LinearLayout form, String tag, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setTag(tag);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine(true);
        form.addView(field, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return field;
    }

    private static String providerName(String providerId) {
        if (AuthUI.GOOGLE_PROVIDER.equals(providerId)) {
            return "Google";
        } else if (AuthUI.FACEBOOK_PROVIDER.equals(providerId)) {
            return "Facebook";
        }
        return "e-mail";
    }

    private void submit() {
        String n = name.getText().toString().trim();
        String e = email.getText().toString().trim();
        String p = phone.getText().toString().replaceAll("[\\s-]", "");
        boolean ok = true;
        if (TextUtils.isEmpty(n)) {
            name.setError("Enter your name");
            ok = false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(e).matches()) {
            email.setError("Enter a valid e-mail address");
            ok = false;
        }
        if (!p.isEmpty() && !p.matches("\\+?[0-9]{7,15}")) {
            phone.setError("Enter a valid phone number");
            ok = false;
        }
        if (!ok) {
            return;
        }
        String phoneNumber = p.isEmpty() ? null : p;
        // The typed details become the signed-in user with no password, account lookup or
        // verification, whereas FirebaseUI signs in through the chosen provider.
        FirebaseAuth.getInstance().signedIn(n, e, phoneNumber, providerId);
        setResult(RESULT_OK, new IdpResponse(providerId, e, phoneNumber).toIntent());
        finish();
    }
}
