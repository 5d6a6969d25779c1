// Stand-in for the ad service: a banner view, which the chat screens declare and never show.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}
