// Stand-in for com.rilixtech.CountryCodePicker (the rilixtech "ccp" country code picker, 1.x): a view
// with a drop-down of countries; getSelectedCountryCode() is the chosen country's calling code
// without "+" (e.g. "91"). It starts on the country of the device's locale if listed, else India.
package com.rilixtech;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Locale;

/**
 * Offers only the twenty countries in COUNTRIES, in a plain Spinner, whereas the library's picker
 * lists every country.
 */
public class CountryCodePicker extends LinearLayout {
    /** name code, calling code, name */
    private static final String[][] COUNTRIES = {
            {"IN", "91", "India"}, {"AE", "971", "United Arab Emirates"}, {"AU", "61", "Australia"},
            {"BD", "880", "Bangladesh"}, {"CA", "1", "Canada"}, {"DE", "49", "Germany"},
            {"FR", "33", "France"}, {"GB", "44", "United Kingdom"}, {"KW", "965", "Kuwait"},
            {"LK", "94", "Sri Lanka"}, {"MU", "230", "Mauritius"}, {"MY", "60", "Malaysia"},
            {"NP", "977", "Nepal"}, {"NZ", "64", "New Zealand"}, {"OM", "968", "Oman"},
            {"QA", "974", "Qatar"}, {"SA", "966", "Saudi Arabia"}, {"SG", "65", "Singapore"},
            {"US", "1", "United States"}, {"ZA", "27", "South Africa"},
    };

    private final Spinner spinner;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] labels = new String[COUNTRIES.length];
        int start = 0;
        String here = Locale.getDefault().getCountry();
        for (int i = 0; i < COUNTRIES.length; i++) {
            labels[i] = COUNTRIES[i][2] + " (" + COUNTRIES[i][0] + ") +" + COUNTRIES[i][1];
            if (COUNTRIES[i][0].equalsIgnoreCase(here) && start == 0) {
                start = i;
            }
        }
        spinner = new Spinner(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(start);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getSelectedCountryCode() {
        return COUNTRIES[spinner.getSelectedItemPosition()][1];
    }

    public void setCountryForNameCode(String nameCode) {
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i][0].equalsIgnoreCase(nameCode)) {
                spinner.setSelection(i);
                return;
            }
        }
    }
}
