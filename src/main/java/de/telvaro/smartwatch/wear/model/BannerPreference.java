/*
 * A preference row whose layout holds a button; tapping it fires an ACTION_VIEW intent with a
 * market: URI, started from the context given at construction.
 */
package de.telvaro.smartwatch.wear.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.caldevo.watch.face.speedometer.android.wear.R;

public class BannerPreference extends Preference implements View.OnClickListener
{
    private Context mContext;
    private Button  mGoProButton;

    public BannerPreference(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View view = super.getView(convertView, parent);
        // The button is bound again on each getView call because a recycled convertView may be
        // passed in. The layout must contain a view with id button1.
        this.mGoProButton = (Button)view.findViewById(R.id.button1);
        this.mGoProButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        this.mContext.startActivity(new Intent()
                .setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse("market://details?id=co.caldevo.speeds.pro.watch.face")));
    }
}
