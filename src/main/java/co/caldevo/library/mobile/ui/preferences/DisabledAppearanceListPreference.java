package co.caldevo.library.mobile.ui.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.view.View;

/**
 * A list entry that looks disabled and opens no list: a click goes to the listener given to
 * {@link #setOnDisabledClickedListener(View.OnClickListener)}.
 */
public class DisabledAppearanceListPreference extends ListPreference {

    private View.OnClickListener mOnDisabledClickedListener;

    public DisabledAppearanceListPreference(Context context) {
        super(context);
    }

    public void setOnDisabledClickedListener(View.OnClickListener listener) {
        mOnDisabledClickedListener = listener;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        DisabledAppearanceCheckboxPreference.showDisabled(view);
    }

    @Override
    protected void onClick() {
        if (mOnDisabledClickedListener != null) {
            mOnDisabledClickedListener.onClick(null);
        }
    }
}
