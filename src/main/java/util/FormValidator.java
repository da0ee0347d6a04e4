package util;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Checks of the order forms' text fields. Each check clears the field's error first and, when the
 * text does not pass, puts the reason on the field with setError and answers false.
 */
public class FormValidator {

    /** A mobile number: 10 to 13 digits, optionally after a "+"; spaces and dashes are ignored. */
    private static final String PHONE_PATTERN = "\\+?[0-9]{10,13}";

    /** True when the field holds text other than blanks; otherwise the field shows "Required". */
    public static boolean hasText(EditText field) {
        field.setError(null);
        if (field.getText().toString().trim().length() == 0) {
            field.setError("Required");
            return false;
        }
        return true;
    }

    /**
     * True for a well-formed e-mail address. An empty field passes only when it is not required.
     */
    public static boolean isValidEmail(EditText field, boolean required) {
        String text = field.getText().toString().trim();
        field.setError(null);
        if (text.length() == 0) {
            return required ? hasText(field) : true;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            field.setError("Invalid Email");
            return false;
        }
        return true;
    }

    /**
     * True for a mobile number of 10 to 13 digits. An empty field passes only when it is not
     * required.
     */
    public static boolean isValidPhone(EditText field, boolean required) {
        String text = field.getText().toString().trim();
        field.setError(null);
        if (text.length() == 0) {
            return required ? hasText(field) : true;
        }
        if (!text.replace(" ", "").replace("-", "").matches(PHONE_PATTERN)) {
            field.setError("Invalid Mobile Number");
            return false;
        }
        return true;
    }
}
