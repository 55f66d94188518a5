/*
 * Screen that shows the about layout with its header title set; the counter view acts as the back
 * button and simply finishes the activity.
 */
package com.b5m.lockscreen.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.b5m.lockscreen.R;

public class AboutActivity extends B5MBaseFragmentActivity implements View.OnClickListener
{

    private TextView titleView;

    @Override
    public int doGetContentViewId()
    {
        return R.layout.about_activity;
    }

    @Override
    public void doInitSubViews(View contentView)
    {
        super.doInitSubViews(contentView);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.about_title);

        // The counter image is the header's back button and the only view wired to this listener,
        // so the switch in onClick handles just its id.
        ImageView leftBtn = (ImageView) findViewById(R.id.counter);
        leftBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.counter:
        {
            this.finish();
            break;
        }
        }
    }

}
