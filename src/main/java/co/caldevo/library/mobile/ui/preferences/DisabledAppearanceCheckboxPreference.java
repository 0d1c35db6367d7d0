package co.caldevo.library.mobile.ui.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.view.View;

/**
 * A checkbox that looks disabled and never toggles; a click still reaches its click listener.
 */
public class DisabledAppearanceCheckboxPreference extends CheckBoxPreference {

    public DisabledAppearanceCheckboxPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        showDisabled(view);
    }

    @Override
    protected void onClick() {
        // the click listener has had the click; the box stays as it is
    }

    static void showDisabled(View view) {
        int[] ids = {android.R.id.title, android.R.id.summary, android.R.id.icon, android.R.id.checkbox};
        for (int id : ids) {
            View child = view.findViewById(id);
            if (child != null) {
                child.setEnabled(false);
            }
        }
    }
}
